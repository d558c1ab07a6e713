/*
 * Backs ReportsReviewRepository with the web API only, and dbService is fixed at null.
 */
package com.torlevel.android.data.review

import com.torlevel.android.data.review.model.request.ReportsReviewRequest
import com.torlevel.android.data.review.remote.ReportsReviewApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiError
import io.reactivex.Completable

class ReportsReviewDataStore(api: ReportsReviewApi):
    ReportsReviewRepository {

    override val dbService: Nothing? = null

    override val webService: ReportsReviewApi = api

    /**
     * ignoreElement drops the response after apiError has run, so subscribers see only completion
     * or an error.
     */
    override fun postReportsReview(reportsReviewRequest: ReportsReviewRequest): Completable {
        return webService.postReportsReview(reportsReviewRequest)
            .lift(apiError())
            .ignoreElement()
    }
}

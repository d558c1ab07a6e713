/*
 * Declares the repository contract for posting a reports review, with optional local and web
 * services.
 */
package com.torlevel.android.data.review

import com.torlevel.android.data.review.model.request.ReportsReviewRequest
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Completable
import retrofit2.http.Body

interface ReportsReviewRepository: BaseRepository{
    /**
     * Implementations may return null here when no local database backs them.
     */
    val dbService: LocalDb?

    val webService: WebApi?

    fun postReportsReview(@Body reportsReviewRequest: ReportsReviewRequest): Completable
}

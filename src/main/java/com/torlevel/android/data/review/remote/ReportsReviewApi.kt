/*
 * Wraps a ReportsReviewApiClient so it can be passed around as a WebApi, forwarding each report
 * submission to the client unchanged.
 */
package com.torlevel.android.data.review.remote

import com.torlevel.android.data.review.model.request.ReportsReviewRequest
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Single

import retrofit2.Response

class ReportsReviewApi(private val apiClient: ReportsReviewApiClient) : WebApi,
    ReportsReviewApiClient {
    /**
     * Does no work itself: whatever the client returns, including failures inside the Single,
     * reaches the caller as is.
     */
    override fun postReportsReview(reportsReviewRequest: ReportsReviewRequest): Single<Response<ApiResponse<Model>>> {
        return apiClient.postReportsReview(reportsReviewRequest)
    }
}

/*
 * Retrofit interface that posts a review report as the request body and returns the HTTP response
 * wrapped in a Single.
 */
package com.torlevel.android.data.review.remote

import com.torlevel.android.data.review.model.request.ReportsReviewRequest
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ReportsReviewApiClient {
    /**
     * Without a leading slash, the path is resolved against the base URL's path.
     */
    @POST("reportReview")
    fun postReportsReview(@Body repostsReview: ReportsReviewRequest): Single<Response<ApiResponse<Model>>>
}

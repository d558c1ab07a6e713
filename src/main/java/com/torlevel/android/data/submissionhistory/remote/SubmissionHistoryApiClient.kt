/*
 * Retrofit definition for the submission log endpoint.
 */
package com.torlevel.android.data.submissionhistory.remote

import com.torlevel.android.data.submissionhistory.model.SubmissionItem
import com.zenbevex.nucleo.data.model.ApiResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET

interface SubmissionHistoryApiClient {

    /**
     * The Response wrapper keeps the HTTP status available to apiErrorOperator in the data store.
     */
    @GET("shops/status/logs")
    fun getSubmissionHistory(): Single<Response<ApiResponse<List<SubmissionItem>>>>
}

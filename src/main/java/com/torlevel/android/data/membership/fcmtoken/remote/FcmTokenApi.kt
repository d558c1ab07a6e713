/*
 * Wraps an injected FcmTokenApiClient so it also counts as a WebApi, and hands the data store the
 * raw Retrofit response.
 */
package com.torlevel.android.data.membership.fcmtoken.remote

import com.torlevel.android.data.membership.fcmtoken.model.request.FcmTokenRequest
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body

class FcmTokenApi (private val apiClient: FcmTokenApiClient) : WebApi, FcmTokenApiClient {

    /**
     * Forwards the request unchanged, so callers get exactly the Single the wrapped client
     * returns.
     */
    override fun updateFCMToken(
        @Body fcmTokenRequest: FcmTokenRequest
    ):Single<Response<ApiResponse<Model>>>{
        return apiClient.updateFCMToken(fcmTokenRequest = fcmTokenRequest)
    }
}

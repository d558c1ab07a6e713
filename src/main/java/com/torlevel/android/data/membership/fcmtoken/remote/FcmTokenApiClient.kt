/*
 * Retrofit interface that sends the token update as a PUT to users/session, with the request as
 * the body and the full HTTP response wrapped in a Single.
 */
package com.torlevel.android.data.membership.fcmtoken.remote

import com.torlevel.android.data.membership.fcmtoken.model.request.FcmTokenRequest
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.PUT

interface FcmTokenApiClient {

    @PUT("users/session")
    fun updateFCMToken(
        @Body fcmTokenRequest: FcmTokenRequest
    ):Single<Response<ApiResponse<Model>>>



}

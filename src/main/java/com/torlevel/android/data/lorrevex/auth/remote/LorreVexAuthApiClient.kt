/*
 * Retrofit interface for the LorreVex authentication call, a POST to buyers/auth/lorrevex with the
 * request as body, giving the whole Response with an ApiResponse around the item.
 */
package com.torlevel.android.data.lorrevex.auth.remote

import com.torlevel.android.data.lorrevex.auth.model.request.LorreVexAuthRequest
import com.torlevel.android.data.lorrevex.auth.model.response.LorreVexAuthItem
import com.zenbevex.nucleo.data.model.ApiResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface LorreVexAuthApiClient {

    //Auth
    @POST("buyers/auth/lorrevex")
    fun authenticateLorreVex(@Body lorreVexAuthRequest: LorreVexAuthRequest)
            : Single<Response<ApiResponse<LorreVexAuthItem>>>
}

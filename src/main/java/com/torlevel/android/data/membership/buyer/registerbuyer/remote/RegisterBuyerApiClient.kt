/*
 * Declares the Retrofit endpoints for buyer registration. Both POST the request as the body and
 * return the raw Response, so callers can check the HTTP status before reading the ApiResponse.
 */
package com.torlevel.android.data.membership.buyer.registerbuyer.remote

import com.torlevel.android.data.membership.buyer.registerbuyer.model.request.RegisterBuyerRequest
import com.torlevel.android.data.membership.buyer.registerbuyer.model.response.RegisterBuyerItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface RegisterBuyerApiClient {

    @POST("buyers")
    fun registerBuyer(@Body registerBuyerRequest: RegisterBuyerRequest): Single<Response<ApiResponse<RegisterBuyerItem>>>

    /**
     * The version goes into the path string as a query parameter.
     */
    @POST("buyers?ver=2")
    fun registerBuyerSimplify(@Body registerBuyerRequest: RegisterBuyerRequest): Single<Response<ApiResponse<RegisterBuyerItem>>>

}

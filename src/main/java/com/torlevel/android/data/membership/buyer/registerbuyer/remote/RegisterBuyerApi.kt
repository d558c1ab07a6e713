/*
 * Passes buyer registration calls unchanged to an injected RegisterBuyerApiClient, and also
 * presents them as a WebApi so the same calls fit the shared data-layer contract.
 */
package com.torlevel.android.data.membership.buyer.registerbuyer.remote

import com.torlevel.android.data.membership.buyer.registerbuyer.model.request.RegisterBuyerRequest
import com.torlevel.android.data.membership.buyer.registerbuyer.model.response.RegisterBuyerItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response

class RegisterBuyerApi(private val apiClient: RegisterBuyerApiClient) : RegisterBuyerApiClient, WebApi {

    override fun registerBuyer(registerBuyerRequest: RegisterBuyerRequest): Single<Response<ApiResponse<RegisterBuyerItem>>> =
            apiClient.registerBuyer(registerBuyerRequest)

    /**
     * Sends the same request body as registerBuyer to the ver=2 variant of the endpoint and
     * returns the same result type.
     */
    override fun registerBuyerSimplify(registerBuyerRequest: RegisterBuyerRequest): Single<Response<ApiResponse<RegisterBuyerItem>>> =
            apiClient.registerBuyerSimplify(registerBuyerRequest)

}

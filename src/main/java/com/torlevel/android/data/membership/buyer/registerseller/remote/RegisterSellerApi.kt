/*
 * Wraps a RegisterSellertApiClient and implements that same interface, forwarding each call and
 * argument unchanged so callers can use it as a WebApi. Every method returns the client's Single
 * as it is. Nothing here adds threading, error mapping or caching. HTTP status handling is left to
 * the subscriber, who reads it from the Response wrapper.
 */
package com.torlevel.android.data.membership.buyer.registerseller.remote

import com.torlevel.android.data.membership.buyer.registerseller.model.request.RegisterSellerRequest
import com.torlevel.android.data.membership.buyer.registerseller.model.response.CommissionOptionData
import com.torlevel.android.data.membership.buyer.registerseller.model.response.RegisterSellerItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response

/**
 * Because this class implements RegisterSellertApiClient itself, it can stand wherever the client
 * interface is expected. The wrapped client is its only source of data.
 */
class RegisterSellerApi(private val apiClient: RegisterSellertApiClient) : WebApi, RegisterSellertApiClient {
    override fun registerSeller(registerSellerRequest : RegisterSellerRequest): Single<Response<ApiResponse<RegisterSellerItem>>> {
      return apiClient.registerSeller(registerSellerRequest)
    }

    /**
     * This differs from registerSeller only in the endpoint the client targets; the request body
     * type is the same.
     */
    override fun registerSellerV2(registerSellerRequest: RegisterSellerRequest): Single<Response<ApiResponse<RegisterSellerItem>>> {
        return apiClient.registerSellerV2(registerSellerRequest)
    }

    override fun getCommissionOptionsList(): Single<Response<ApiResponse<List<CommissionOptionData>>>> {
    return apiClient.getCommissionOptionsList()
}

    override fun revisionRegisterSeller(registerSellerRequest: RegisterSellerRequest): Single<Response<ApiResponse<Model>>> {
    return apiClient.revisionRegisterSeller(registerSellerRequest)
    }

    /**
     * The id goes through unchanged and becomes the path segment of the revision request.
     */
    override fun getRevisionData(revisivionId: String): Single<Response<ApiResponse<RegisterSellerItem>>> {
    return apiClient.getRevisionData(revisivionId)
    }
}

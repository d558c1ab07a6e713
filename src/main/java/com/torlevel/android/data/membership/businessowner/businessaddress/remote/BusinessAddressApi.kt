/*
 * Implements BusinessAddressApiClient by forwarding every call unchanged to another
 * BusinessAddressApiClient, and also marks itself as a WebApi. Each method hands back the
 * delegate's Single as it is, so no request runs until a caller subscribes. The Retrofit Response,
 * including any non-2xx status, reaches the caller without being unwrapped or checked.
 */
package com.torlevel.android.data.membership.businessowner.businessaddress.remote

import com.torlevel.android.data.membership.businessowner.businessaddress.model.request.BusinessAddressRequest
import com.torlevel.android.data.membership.businessowner.businessaddress.model.request.BusinessAddressRequestWithBuilding
import com.torlevel.android.data.membership.businessowner.businessaddress.model.response.BusinessAddressItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response

/**
 * The injected delegate is the only state. The class adds no caching, retry or threading, so
 * callers must apply their own schedulers.
 */
class BusinessAddressApi(
    private val apiClientBusiness: BusinessAddressApiClient
) : WebApi, BusinessAddressApiClient {
    override fun addBusinessAddress(businessAddressRequest: BusinessAddressRequest): Single<Response<ApiResponse<Model>>> {
        return apiClientBusiness.addBusinessAddress(businessAddressRequest)
    }

    override fun getBusinessAddresses(limit: Int): Single<Response<ApiResponse<List<BusinessAddressItem>>>> {
        return apiClientBusiness.getBusinessAddresses(limit)
    }

    /**
     * The ver=2 marker lives in the delegate's path, so this differs from getBusinessAddresses
     * only by the extra keyword query parameter.
     */
    override fun getBusinessAddressesV2(
        keyword: String,
        limit: Int
    ): Single<Response<ApiResponse<List<BusinessAddressItem>>>> {
        return apiClientBusiness.getBusinessAddressesV2(keyword, limit)
    }

    override fun removeBusinessAddress(businessAddressId: String): Single<Response<ApiResponse<Model>>> {
        return apiClientBusiness.removeBusinessAddress(businessAddressId)
    }

    override fun requestChangePickupAddress(businessAddressRequest: BusinessAddressRequest): Single<Response<ApiResponse<Model>>> {
        return apiClientBusiness.requestChangePickupAddress(businessAddressRequest)
    }

    override fun updateBusinessAddress(
        businessAddressId: String,
        businessAddressRequest: BusinessAddressRequest
    ): Single<Response<ApiResponse<Model>>> {
        return apiClientBusiness.updateBusinessAddress(businessAddressId, businessAddressRequest)
    }

    /**
     * Sends the building-aware request type through the versioned pickup-change endpoint.
     * requestChangePickupAddress sends the plain request type to the unversioned one instead.
     */
    override fun updateRequestChangePickupAddress(businessAddressRequest: BusinessAddressRequestWithBuilding): Single<Response<ApiResponse<Model>>> {
        return apiClientBusiness.updateRequestChangePickupAddress(businessAddressRequest)
    }
}

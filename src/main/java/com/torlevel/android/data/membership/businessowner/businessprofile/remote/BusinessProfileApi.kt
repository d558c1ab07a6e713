/*
 * Wraps a BusinessProfileApiClient and implements that same interface by handing every call
 * straight to it, adding the WebApi type on top. Callers get the client's Single unchanged, so
 * subscribing, threading and error handling stay with them.
 */
package com.torlevel.android.data.membership.businessowner.businessprofile.remote

import com.torlevel.android.data.membership.businessowner.businessprofile.model.ShopStatusItem
import com.torlevel.android.data.membership.businessowner.businessprofile.model.request.BusinessProfileRequest
import com.torlevel.android.data.membership.businessowner.businessprofile.model.response.BusinessProfileItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response

/**
 * apiClient must be a different object from this one, since passing the wrapper itself would make
 * every call recurse forever.
 */
class BusinessProfileApi(
    private val apiClient: BusinessProfileApiClient
) : WebApi, BusinessProfileApiClient{

    override fun getBusinessProfile(): Single<Response<ApiResponse<BusinessProfileItem>>> {
        return apiClient.getBusinessProfile()
    }

    /**
     * The request is forwarded as it is, with no checks made here.
     */
    override fun updateBusinessProfile(businessProfileRequest: BusinessProfileRequest): Single<Response<ApiResponse<Model>>> {
        return apiClient.updateBusinessProfile(businessProfileRequest)
    }

    override fun getShopStatus(): Single<Response<ApiResponse<ShopStatusItem>>> {
        return apiClient.getShopStatus()
    }
}

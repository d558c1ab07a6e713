/*
 * Declares the Retrofit endpoints that read and update the business profile and read shop status.
 * Each returns a Single of the raw Retrofit Response, so a non-2xx status arrives as a value with
 * its code and error body, not as a Single error.
 */
package com.torlevel.android.data.membership.businessowner.businessprofile.remote

import com.torlevel.android.data.membership.businessowner.businessprofile.model.ShopStatusItem
import com.torlevel.android.data.membership.businessowner.businessprofile.model.request.BusinessProfileRequest
import com.torlevel.android.data.membership.businessowner.businessprofile.model.response.BusinessProfileItem
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface BusinessProfileApiClient {
    @GET("business/profile")
    fun getBusinessProfile() : Single<Response<ApiResponse<BusinessProfileItem>>>

    /**
     * Serializes the request as the JSON body of a PUT to the same path the GET reads; the reply
     * carries only a generic Model.
     */
    @PUT("business/profile")
    fun updateBusinessProfile(@Body businessProfileRequest: BusinessProfileRequest) : Single<Response<ApiResponse<Model>>>

    @GET("shops/status")
    fun getShopStatus() : Single<Response<ApiResponse<ShopStatusItem>>>
}

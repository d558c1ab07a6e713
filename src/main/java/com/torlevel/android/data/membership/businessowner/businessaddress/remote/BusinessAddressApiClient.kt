/*
 * Declares the Retrofit HTTP endpoints for business addresses and seller pickup-address change
 * requests, and BusinessAddressApi delegates to this interface. Paths are relative, so they
 * resolve against the base URL of the Retrofit instance in use. Each call yields a Single that
 * emits the whole Response wrapping an ApiResponse body.
 */
package com.torlevel.android.data.membership.businessowner.businessaddress.remote

import com.torlevel.android.data.membership.businessowner.businessaddress.model.request.BusinessAddressRequest
import com.torlevel.android.data.membership.businessowner.businessaddress.model.request.BusinessAddressRequestWithBuilding
import com.torlevel.android.data.membership.businessowner.businessaddress.model.response.BusinessAddressItem
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface BusinessAddressApiClient {
    @POST("business/addresses")
    fun addBusinessAddress(
        @Body businessAddressRequest: BusinessAddressRequest
    ): Single<Response<ApiResponse<Model>>>

    @GET("business/addresses")
    fun getBusinessAddresses(@Query("limit") limit: Int): Single<Response<ApiResponse<List<BusinessAddressItem>>>>

    /**
     * Retrofit appends keyword and limit after the fixed ver=2 query and URL-encodes them. For
     * example, keyword abc and limit 10 give business/addresses?ver=2&keyword=abc&limit=10.
     */
    @GET("business/addresses?ver=2")
    fun getBusinessAddressesV2(
        @Query("keyword") keyword: String,
        @Query("limit") limit: Int
    ): Single<Response<ApiResponse<List<BusinessAddressItem>>>>

    /**
     * The id is URL-encoded into a single path segment, so an id such as a/b is sent as a%2Fb.
     */
    @DELETE("business/addresses/{business_address_id}")
    fun removeBusinessAddress(@Path("business_address_id") businessAddressId: String): Single<Response<ApiResponse<Model>>>

    @POST("sellers/request-change-pickup")
    fun requestChangePickupAddress(@Body businessAddressRequest: BusinessAddressRequest): Single<Response<ApiResponse<Model>>>

    /**
     * Uses the same path as removeBusinessAddress but with PUT. The body is serialized by the
     * converter of the Retrofit instance in use.
     */
    @PUT("business/addresses/{business_address_id}")
    fun updateBusinessAddress(
        @Path("business_address_id") businessAddressId: String,
        @Body businessAddressRequest: BusinessAddressRequest
    ): Single<Response<ApiResponse<Model>>>

    /**
     * Uses the same endpoint as requestChangePickupAddress plus a fixed ver=2 query, and takes the
     * request type that includes building data.
     */
    @POST("sellers/request-change-pickup?ver=2")
    fun updateRequestChangePickupAddress(@Body businessAddressRequest: BusinessAddressRequestWithBuilding): Single<Response<ApiResponse<Model>>>
}

/*
 * Retrofit interface for three GET endpoints that return product and shop filter metadata. Each
 * map entry is sent as a URL query parameter, and each call returns a Single wrapping the raw
 * Response, so the HTTP status stays visible to the caller.
 */
package com.torlevel.android.data.catalog.filter.remote

import com.torlevel.android.data.catalog.filter.model.response.ProductMetadataItem
import com.torlevel.android.data.catalog.filter.model.response.ShopMetadataItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface FilterApiClient {
    /**
     * The ver value is fixed in the path and differs between this endpoint and the guest one; a
     * ver key in the map is sent as a second parameter rather than replacing it.
     */
    @GET("products/metadata?ver=4")
    fun getProductMetadata(@QueryMap productQueryParams: Map<String, String>): Single<Response<ApiResponse<ProductMetadataItem>>>

    @GET("products/metadata/guest?ver=2")
    fun getProductMetadataGuest(@QueryMap productQueryParams: Map<String, String>): Single<Response<ApiResponse<ProductMetadataItem>>>

    @GET("shops/metadata")
    fun getShopMetadata(@QueryMap shopQueryParams: Map<String, String>): Single<Response<ApiResponse<ShopMetadataItem>>>
}

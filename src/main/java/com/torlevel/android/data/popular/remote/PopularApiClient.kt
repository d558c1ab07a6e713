/*
 * Declares the Retrofit GET endpoints for popular products and shops. Their relative paths resolve
 * against the base URL of the Retrofit instance that builds the client.
 */
package com.torlevel.android.data.popular.remote

import com.torlevel.android.data.popular.model.response.PopularProductItem
import com.torlevel.android.data.popular.model.response.PopularShopItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface PopularApiClient {

    /**
     * Each map entry becomes one query parameter, so an empty map sends none. The Response wrapper
     * keeps the HTTP status readable alongside the body.
     */
    @GET("popular/products")
    fun getPopularProduct(
        @QueryMap popularQueryParams: Map<String, String>
    ): Single<Response<ApiResponse<List<PopularProductItem>>>>

    @GET("popular/shops")
    fun getPopularShops(
        @QueryMap popularQueryParams: Map<String, String>
    ): Single<Response<ApiResponse<List<PopularShopItem>>>>
}

/*
 * Retrofit share-link endpoints that return Response-wrapped ApiResponse bodies for error handling
 * downstream.
 */
package com.torlevel.android.data.share.remote

import com.torlevel.android.data.share.model.response.ShareItem
import com.zenbevex.nucleo.data.model.ApiResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface ShareApiClient {
    /**
     * The id is inserted into the URL path, so 42 yields products/42/share-link.
     */
    @GET("products/{product_id}/share-link")
    fun getProductShareUrl(@Path("product_id") productId: String): Single<Response<ApiResponse<ShareItem>>>

    @GET("shops/{shop_id}/share-link")
    fun getShopShareUrl(@Path("shop_id") shopId: String): Single<Response<ApiResponse<ShareItem>>>
}

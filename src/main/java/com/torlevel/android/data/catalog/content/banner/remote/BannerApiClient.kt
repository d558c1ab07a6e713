/*
 * Declares the Retrofit GET endpoints that fetch banner lists, each returning the raw HTTP
 * response around an ApiResponse envelope as a single-shot Rx call.
 */
package com.torlevel.android.data.catalog.content.banner.remote

import com.torlevel.android.data.catalog.content.banner.model.response.BannerItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET

interface BannerApiClient {
    @GET("content/banners-by-categories")
    fun getBanners(): Single<Response<ApiResponse<List<BannerItem>>>>

    @GET("content/banners-by-categories/guest")
    fun getBannersGuest(): Single<Response<ApiResponse<List<BannerItem>>>>
}

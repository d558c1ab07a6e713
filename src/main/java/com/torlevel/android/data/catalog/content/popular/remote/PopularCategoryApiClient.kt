/*
 * Declares the Retrofit GET for popular product categories, where each map entry becomes a URL
 * query parameter and the list arrives inside an ApiResponse envelope.
 */
package com.torlevel.android.data.catalog.content.popular.remote

import com.torlevel.android.data.catalog.content.popular.model.response.PopularCategoryItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface PopularCategoryApiClient {

    @GET("products/categories/popular")
    fun getPopularCategories(@QueryMap popularCategoryQuery: Map<String, String>): Single<Response<ApiResponse<List<PopularCategoryItem>>>>

}

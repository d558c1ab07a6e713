/*
 * Declares the category and user-interest HTTP endpoints for Retrofit, which generates the
 * implementation at runtime; CategoryApi wraps that generated object. Paths are relative to the
 * Retrofit base URL.
 */
package com.torlevel.android.data.category.remote

import com.torlevel.android.data.category.model.request.InterestCategoriesRequest
import com.torlevel.android.data.category.model.response.CategoryItem
import com.torlevel.android.data.category.model.response.SearchCategoryItem
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface CategoryApiClient {
    @GET("products/categories")
    fun getCategoryList(
    ): Single<Response<ApiResponse<List<CategoryItem>>>>

    /**
     * Uses the same path as getCategoryList, but each map entry becomes a query parameter, so a
     * map of key to value requests products/categories?key=value.
     */
    @GET("products/categories")
    fun getCategory(
            @QueryMap categoryQueryMap: Map<String, String>
    ) : Single<Response<ApiResponse<List<CategoryItem>>>>

    @GET("products/categories/interest")
    fun getCategoryInterest(
            @QueryMap categoryQueryMap: Map<String, String>
    ): Single<Response<ApiResponse<List<CategoryItem>>>>

    /**
     * The fixed ver=2 stays in the path and map entries are appended after it, giving
     * products/categories?ver=2&key=value. A ver entry in the map would send that parameter twice.
     */
    @GET("products/categories?ver=2")
    fun getSearchCategoryList(
            @QueryMap categoryQueryMap: Map<String, String>
    ) : Single<Response<ApiResponse<List<SearchCategoryItem>>>>

    @POST("users/interests")
    fun postInterestCategories(@Body interestCategoriesRequest: InterestCategoriesRequest) : Single<Response<ApiResponse<Model>>>

    @GET("users/interests")
    fun getInterestCategories():Single<Response<ApiResponse<List<CategoryItem>>>>

    @GET("guest/interests")
    fun getInterestCategoriesGuest():Single<Response<ApiResponse<List<CategoryItem>>>>
}

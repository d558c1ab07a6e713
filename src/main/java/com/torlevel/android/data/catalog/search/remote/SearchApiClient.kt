/*
 * Declares the Retrofit endpoints for popular search keywords and shop autocomplete. Each call
 * returns an RxJava Single that wraps the raw HTTP Response around the ApiResponse body.
 */
package com.torlevel.android.data.catalog.search.remote

import com.torlevel.android.data.catalog.search.model.response.KeywordItem
import com.torlevel.android.data.catalog.search.model.response.ShopAutoCompleteItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface SearchApiClient {
    @GET("search/popular-keywords")
    fun getPopularSearchList(@QueryMap queryParams: Map<String, String>): Single<Response<ApiResponse<List<KeywordItem>>>>

    /**
     * The path already fixes ver=2. Retrofit leaves out any of keyword, limit or skip that is
     * passed as null.
     */
    @GET("search/shop-autocomplete?ver=2")
    fun getSearchShopAutoComplete(
        @Query("keyword") keyword : String?,
        @Query("limit") limit : Int?,
        @Query("skip") skip:Int?): Single<Response<ApiResponse<ShopAutoCompleteItem>>>
}

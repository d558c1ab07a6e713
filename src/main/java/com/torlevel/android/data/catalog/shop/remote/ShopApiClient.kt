/*
 * Declares the shop HTTP endpoints as a Retrofit interface whose relative paths resolve against
 * the Retrofit base URL. Each method returns Single<Response<ApiResponse<T>>>, so with the RxJava
 * adapter a non-2xx status still arrives as a Response, and the Single fails only on transport or
 * conversion errors. Free-form filters are passed as @QueryMap, so callers must supply string keys
 * and values themselves.
 */
package com.torlevel.android.data.catalog.shop.remote

import com.torlevel.android.data.catalog.shop.model.response.FavoriteShopItem
import com.torlevel.android.data.catalog.shop.model.response.ProductByShopItem
import com.torlevel.android.data.catalog.shop.model.response.ShopCategoryItem
import com.torlevel.android.data.catalog.shop.model.response.ShopItem
import com.torlevel.android.data.catalog.shop.model.response.ShopRecommendationItem
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ShopApiClient {
    @POST("shop/blokir/{shop_id}")
    fun putBlockirShop(
        @Path("shop_id") shopId: String,
    ): Single<Response<ApiResponse<Model>>>

    /**
     * ver=2 is fixed in the path, and QueryMap entries are appended after it, so a map key "ver"
     * would add a second ver parameter rather than replace it.
     */
    @GET("products/metadata/categories?ver=2")
    fun getShopCategories(
        @QueryMap productQueryParams: Map<String, String>
    ): Single<Response<ApiResponse<List<ShopCategoryItem>>>>

    /**
     * The logged-in listing is pinned to ver=4, while the guest one below uses ver=2.
     */
    @GET("products/metadata/shops?ver=4")
    fun getListingProductByShop(
        @QueryMap shopQueryParams: Map<String, String>
    ): Single<Response<ApiResponse<List<ProductByShopItem>>>>

    @GET("products/metadata/shops/guest?ver=2")
    fun getListingProductByShopGuest(
        @QueryMap shopQueryParams: Map<String, String>
    ): Single<Response<ApiResponse<List<ProductByShopItem>>>>

    @GET("shops")
    fun getListingShop(
        @QueryMap shopQueryParams: Map<String, String>
    ): Single<Response<ApiResponse<List<ShopItem>>>>

    @GET("shops/{shop_id}")
    fun getDetailShop(
        @Path("shop_id") shopId: String
    ): Single<Response<ApiResponse<ShopItem>>>

    @GET("search/shop-recommendation")
    fun getShopRecommendationList(
        @QueryMap queryParams: Map<String, String>
    ): Single<Response<ApiResponse<List<ShopRecommendationItem>>>>

    /**
     * All three parameters are optional; any that is null is omitted from the query string, so
     * skip and limit can page the results only when set.
     */
    @GET("favorite/shops")
    fun getFavoriteShops(
        @Query("filter_status") filterStatus: String?,
        @Query("skip") skip: Int?,
        @Query("limit") limit: Int?
    ): Single<Response<ApiResponse<List<FavoriteShopItem>>>>

    @GET("shops/products/list")
    fun getListingShopAndProduct(
        @QueryMap queryParams: Map<String, String>
    ): Single<Response<ApiResponse<List<ProductByShopItem>>>>

    @GET("shops/products/list/guest")
    fun getListingShopAndProductGuest(
        @QueryMap queryParams: Map<String, String>
    ): Single<Response<ApiResponse<List<ProductByShopItem>>>>
}

/*
 * Declares the shop data contract. It covers reads that each return a Single of shop or product
 * models, plus one action that returns a Completable. Implementations also expose nullable local
 * and web service handles. The Retrofit annotations on the parameters name the path segments and
 * query keys each value maps to.
 */
package com.torlevel.android.data.catalog.shop

import com.torlevel.android.data.catalog.shop.model.response.FavoriteShopItem
import com.torlevel.android.data.catalog.shop.model.response.ProductByShopItem
import com.torlevel.android.data.catalog.shop.model.response.ShopCategoryItem
import com.torlevel.android.data.catalog.shop.model.response.ShopItem
import com.torlevel.android.data.catalog.shop.model.response.ShopRecommendationItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ShopRepository : BaseRepository {
    /**
     * Both handles are nullable so an implementation can leave either out; ShopDataStore fixes
     * dbService to null.
     */
    val dbService: LocalDb?
    val webService: WebApi?

    fun getListingProductByShop(
        @QueryMap shopQueryParams: Map<String, String>
    ): Single<List<ProductByShopItem>>

    /**
     * The Guest variant takes the same query map as the variant above.
     */
    fun getListingProductByShopGuest(
        @QueryMap shopQueryParams: Map<String, String>
    ): Single<List<ProductByShopItem>>

    /**
     * Get listing data shop
     * @param shopQueryParams the query parameters
     * @return list of shops
     */
    fun getListingShop(
        @QueryMap shopQueryParams: Map<String, String>
    ): Single<List<ShopItem>>

    fun getListingShopAndProduct(
        @QueryMap queryParams: Map<String, String>
    ): Single<List<ProductByShopItem>>

    fun getListingShopAndProductGuest(
        @QueryMap queryParams: Map<String, String>
    ): Single<List<ProductByShopItem>>

    /**
     * The shopId value fills the shop_id path segment.
     */
    fun getDetailShop(
        @Path("shop_id") shopId: String
    ): Single<ShopItem>

    fun getShopCategories(
        @QueryMap productQueryParams: Map<String, String>
    ): Single<List<ShopCategoryItem>>

    fun getShopRecommendationsList(
        @QueryMap queryParams: Map<String, String>
    ): Single<List<ShopRecommendationItem>>

    fun getFavoriteShops(
        @Path("filter_status") filterStatus: String,
        @Query("skip") skip: Int?,
        @Query("limit") limit: Int?
    ): Single<List<FavoriteShopItem>>

    /**
     * The result has no value, only completion or failure.
     */
    fun putBlockirShop(
        @Path("shop_id") shopId: String
    ): Completable

}

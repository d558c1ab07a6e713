/*
 * Serves shop, product, category, recommendation and favorite-shop data by forwarding each call to
 * the ShopApi web service, with no local database behind it. Every Single the API returns goes
 * through the apiError() operator via lift before anything else runs. For reads, the response's
 * data field is then cast to the model type the repository promises. For the block action, the
 * value is dropped and only completion or error is reported. Query maps, ids and paging arguments
 * reach the API exactly as the caller passed them.
 */
package com.torlevel.android.data.catalog.shop

import com.torlevel.android.data.catalog.shop.model.response.FavoriteShopItem
import com.torlevel.android.data.catalog.shop.model.response.ProductByShopItem
import com.torlevel.android.data.catalog.shop.model.response.ShopCategoryItem
import com.torlevel.android.data.catalog.shop.model.response.ShopItem
import com.torlevel.android.data.catalog.shop.model.response.ShopRecommendationItem
import com.torlevel.android.data.catalog.shop.remote.ShopApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiError

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Callers depend on ShopRepository, so this class can be swapped without changing them.
 */
class ShopDataStore(override val webService: ShopApi) : ShopRepository {

    /**
     * Nothing? narrows the interface's LocalDb? to a type that can hold only null, so this store
     * can never carry a database.
     */
    override val dbService: Nothing? = null

    override fun getListingProductByShop(shopQueryParams: Map<String, String>): Single<List<ProductByShopItem>> {
        // Because of type erasure, the List casts here check only that data is a List, not the
        // type of its elements.
        return webService.getListingProductByShop(shopQueryParams)
            .lift(apiError())
            .map { it.data as List<ProductByShopItem> }
    }

    override fun getListingProductByShopGuest(shopQueryParams: Map<String, String>): Single<List<ProductByShopItem>> {
        return webService.getListingProductByShopGuest(shopQueryParams)
            .lift(apiError())
            .map { it.data as List<ProductByShopItem> }
    }

    override fun getListingShop(shopQueryParams: Map<String, String>): Single<List<ShopItem>> {
        return webService.getListingShop(shopQueryParams)
            .lift(apiError())
            .map { it.data as List<ShopItem> }
    }

    override fun getListingShopAndProduct(queryParams: Map<String, String>): Single<List<ProductByShopItem>> {
        return webService.getListingShopAndProduct(queryParams)
            .lift(apiError())
            .map { it.data as List<ProductByShopItem> }
    }

    override fun getListingShopAndProductGuest(queryParams: Map<String, String>): Single<List<ProductByShopItem>> {
        return webService.getListingShopAndProductGuest(queryParams)
            .lift(apiError())
            .map { it.data as List<ProductByShopItem> }
    }

    /**
     * Unlike the list methods, this cast to ShopItem is checked at runtime.
     */
    override fun getDetailShop(shopId: String): Single<ShopItem> {
        return webService.getDetailShop(shopId)
            .lift(apiError())
            .map { it.data as ShopItem }
    }

    override fun getShopCategories(productQueryParams: Map<String, String>): Single<List<ShopCategoryItem>> {
        return webService.getShopCategories(productQueryParams)
            .lift(apiError())
            .map { it.data as List<ShopCategoryItem> }
    }

    /**
     * The repository method name has a plural "Recommendations", while the API method name does
     * not.
     */
    override fun getShopRecommendationsList(queryParams: Map<String, String>): Single<List<ShopRecommendationItem>> {
        return webService.getShopRecommendationList(queryParams)
            .lift(apiError())
            .map { it.data as List<ShopRecommendationItem> }
    }

    /**
     * A null skip or limit is forwarded as null, leaving paging to the API's handling of absent
     * values.
     */
    override fun getFavoriteShops(filterStatus: String, skip: Int?, limit: Int?): Single<List<FavoriteShopItem>> {
        return webService.getFavoriteShops(filterStatus, skip, limit)
            .lift(apiError())
            .map { it.data as List<FavoriteShopItem> }
    }

    /**
     * ignoreElement turns the Single into a Completable, dropping the response body while still
     * passing on errors raised by apiError().
     */
    override fun putBlockirShop(shopId: String): Completable {
        return webService.putBlockirShop(shopId)
            .lift(apiError())
            .ignoreElement()
    }
}

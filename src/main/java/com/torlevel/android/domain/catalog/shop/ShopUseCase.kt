/*
 * Contract for shop reads and the block action, implemented by ShopInteractor; listing methods
 * take presentation query objects, and each read emits one result or an error.
 */
package com.torlevel.android.domain.catalog.shop

import com.torlevel.android.domain.catalog.shop.model.FavoriteShop
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.domain.catalog.shop.model.ShopCategory
import com.torlevel.android.presentation.catalog.listing.ListingShopQuery
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import io.reactivex.Completable
import io.reactivex.Single

interface ShopUseCase {
    fun putBlockirShop(shopId: String): Completable
    /**
     * filterStatus is required while skip and limit may be null, which leaves paging optional for
     * the caller.
     */
    fun getFavoriteShops(
        filterStatus: String,
        skip: Int?,
        limit: Int?
    ): Single<List<FavoriteShop>>

    /**
     * Guest variants exist alongside the signed-in ones for the product-by-shop and
     * shop-and-product listings, and both return the same Shop list type.
     */
    fun getListingProductsByShopGuest(listingProductQuery: ListingProductQuery): Single<List<Shop>>
    fun getListingProductsByShop(listingProductQuery: ListingProductQuery): Single<List<Shop>>
    fun getListingShopAndProducts(listingProductQuery: ListingProductQuery): Single<List<Shop>>
    fun getShopCategories(listingProductQuery: ListingProductQuery): Single<List<ShopCategory>>
    fun getListingShops(listingShopQuery: ListingShopQuery): Single<List<Shop>>
    fun getShopRecommendations(limit: Int): Single<List<Shop>>
    fun getDetailShop(shopId: String): Single<Shop>
    fun getListingShopAndProductsGuest(listingProductQuery: ListingProductQuery): Single<List<Shop>>
}

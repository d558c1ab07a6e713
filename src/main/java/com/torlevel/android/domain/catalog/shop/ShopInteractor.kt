/*
 * Serves shop data to callers behind ShopUseCase by forwarding each request to ShopRepository and
 * converting the response into domain models. Query objects go through toHashMap before they reach
 * the repository, while ids, filters and paging values pass through as given. Each list result is
 * converted element by element in a private helper and returned as a new list. The single-shop and
 * block calls need no list handling. No scheduler is set here, so threading is left to the
 * repository and the subscriber.
 */
package com.torlevel.android.domain.catalog.shop

import com.torlevel.android.data.catalog.shop.ShopRepository
import com.torlevel.android.data.catalog.shop.model.response.FavoriteShopItem
import com.torlevel.android.data.catalog.shop.model.response.ProductByShopItem
import com.torlevel.android.data.catalog.shop.model.response.ShopCategoryItem
import com.torlevel.android.data.catalog.shop.model.response.ShopItem
import com.torlevel.android.data.catalog.shop.model.response.ShopRecommendationItem
import com.torlevel.android.domain.catalog.shop.model.FavoriteShop
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.domain.catalog.shop.model.ShopCategory
import com.torlevel.android.domain.catalog.shop.model.ShopMapper
import com.torlevel.android.presentation.catalog.listing.ListingShopQuery
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.util.toHashMap
import io.reactivex.Completable
import io.reactivex.Single

class ShopInteractor(private val apiRepository: ShopRepository) : ShopUseCase {

    /**
     * skip and limit stay nullable and go to the repository unchanged; this class supplies no
     * default paging.
     */
    override fun getFavoriteShops(
        filterStatus: String,
        skip: Int?,
        limit: Int?
    ): Single<List<FavoriteShop>> =
        apiRepository.getFavoriteShops(filterStatus, skip, limit).map {
            mapFavoriteShops(it)
        }

    /**
     * Guest and signed-in product listings call different repository methods but share the same
     * ShopMapper.mapProductByShop conversion.
     */
    override fun getListingProductsByShopGuest(listingProductQuery: ListingProductQuery): Single<List<Shop>> =
        apiRepository.getListingProductByShopGuest(
            listingProductQuery.toHashMap()
        ).map {
            mapProductByShopItemsGuest(it)
        }

    override fun getListingProductsByShop(listingProductQuery: ListingProductQuery): Single<List<Shop>> =
        apiRepository.getListingProductByShop(
            listingProductQuery.toHashMap()
        ).map {
            mapProductByShopItems(it)
        }

    override fun getListingShopAndProducts(listingProductQuery: ListingProductQuery): Single<List<Shop>> =
        apiRepository.getListingShopAndProduct(
            listingProductQuery.toHashMap()
        ).map { mapShopAndProductItems(it) }

    override fun getShopCategories(listingProductQuery: ListingProductQuery): Single<List<ShopCategory>> =
        apiRepository.getShopCategories(
            listingProductQuery.toHashMap()
        ).map { mapShopCategoryItems(it) }

    override fun getListingShops(listingShopQuery: ListingShopQuery): Single<List<Shop>> =
        apiRepository.getListingShop(
            listingShopQuery.toHashMap()
        ).map { mapShopItems(it) }

    /**
     * Only the limit is sent, as a string under the key "limit"; for example, a limit of 5 becomes
     * {"limit": "5"}.
     */
    override fun getShopRecommendations(limit: Int): Single<List<Shop>> =
        apiRepository.getShopRecommendationsList(hashMapOf("limit" to limit.toString()))
            .map {
                mapShopRecommendationItems(it)
            }

    /**
     * Emits one Shop for the given id; a repository error reaches the subscriber without passing
     * through the mapper.
     */
    override fun getDetailShop(shopId: String): Single<Shop> =
        apiRepository.getDetailShop(shopId).map { mapDetailShop(it) }

    override fun getListingShopAndProductsGuest(listingProductQuery: ListingProductQuery): Single<List<Shop>> =
        apiRepository.getListingShopAndProductGuest(
            listingProductQuery.toHashMap()
        ).map { mapShopAndProductGuestItems(it) }

    /**
     * Returns the repository Completable directly with no mapping, so the caller sees only
     * completion or the repository's error.
     */
    override fun putBlockirShop(shopId: String): Completable =
        apiRepository.putBlockirShop(shopId)

    private fun mapDetailShop(shopResponseItem: ShopItem): Shop {
        return shopResponseItem.toShop()
    }

    private fun mapFavoriteShops(favoriteShopResponseItems: List<FavoriteShopItem>): List<FavoriteShop> {
        // toMutableList copies the mapped list into a mutable one, but the declared List return
        // type keeps callers read-only.
        return favoriteShopResponseItems.map { it.toFavoriteShop() }.toMutableList()
    }

    private fun mapProductByShopItems(productByShopResponseItem: List<ProductByShopItem>): List<Shop> {
        return productByShopResponseItem.map { ShopMapper.mapProductByShop(it) }
            .toMutableList()
    }

    private fun mapProductByShopItemsGuest(productByShopResponseItem: List<ProductByShopItem>): List<Shop> {
        return productByShopResponseItem.map {
            ShopMapper.mapProductByShop(it)
        }.toMutableList()
    }

    private fun mapShopItems(shopResponseItem: List<ShopItem>): List<Shop> {
        return shopResponseItem.map { it.toShop() }.toMutableList()
    }

    /**
     * Shop-and-product responses use the same ProductByShopItem type and mapper as the
     * product-by-shop listings, so each element becomes one Shop.
     */
    private fun mapShopAndProductItems(shopAndProductResponseItem: List<ProductByShopItem>): List<Shop> {
        return shopAndProductResponseItem.map {
            ShopMapper.mapProductByShop(it)
        }.toMutableList()
    }

    private fun mapShopAndProductGuestItems(shopAndProductResponseItem: List<ProductByShopItem>): List<Shop> {
        return shopAndProductResponseItem.map {
            ShopMapper.mapProductByShop(it)
        }.toMutableList()
    }

    /**
     * Categories go through ShopMapper.mapShopCategory, unlike shops, which use toShop or
     * mapProductByShop.
     */
    private fun mapShopCategoryItems(shopCategoryResponseItem: List<ShopCategoryItem>): List<ShopCategory> {
        return shopCategoryResponseItem.map {
            ShopMapper.mapShopCategory(it)
        }.toMutableList()
    }

    /**
     * Recommendation items convert with their own toShop, so they end up as the same Shop type as
     * regular listings.
     */
    private fun mapShopRecommendationItems(shopAndRecommendationResponseItems: List<ShopRecommendationItem>): List<Shop> {
        return shopAndRecommendationResponseItems.map { it.toShop() }.toMutableList()
    }
}

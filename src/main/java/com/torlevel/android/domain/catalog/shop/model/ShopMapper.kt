/*
 * Converts data-layer response items into domain shop and shop-category models; each mapper is a
 * function value, so it can be passed directly to map.
 */
package com.torlevel.android.domain.catalog.shop.model

import com.torlevel.android.data.catalog.shop.model.response.ProductByShopItem
import com.torlevel.android.data.catalog.shop.model.response.ShopCategoryItem

object ShopMapper {
  /**
   * Products stays null when items is null; logo URL and location also fall back to empty strings.
   */
  val mapProductByShop: (ProductByShopItem) -> Shop = { item ->
   with(item) {
     // Missing ids and names become empty strings.
     Shop(shopId ?: "",
      name = shopName ?: "",
      logoUrl = shopLogoUrl ?: "",
      location = shopLocation ?: "",
      count = count,
      products = items?.map {
        it.toProduct()
      }?.toMutableList(),
      isOfficialStore = isOfficialStore,
      shopRating = shopRating,
      shopTotalReview = shopTotalReview,
      totalFavorited = totalFavorite,
      totalSuccessTransaction = totalSuccessTransaction)
   }
  }

  val mapShopCategory: (ShopCategoryItem) -> ShopCategory = { item ->
   with(item) {
     // Products and errorMessage are not passed, so they keep their defaults: an empty list and
     // null.
     ShopCategory(
      id?: "",
      name?: "",
      priceMin,
      priceMax,
      count)
   }
  }
}

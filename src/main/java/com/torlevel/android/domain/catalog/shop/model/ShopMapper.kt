package com.torlevel.android.domain.catalog.shop.model

import com.torlevel.android.data.catalog.shop.model.response.ProductByShopItem
import com.torlevel.android.data.catalog.shop.model.response.ShopCategoryItem

object ShopMapper {
  val mapProductByShop: (ProductByShopItem) -> Shop = { item ->
   with(item) {
     // Missing ids and names become empty strings; shopSlug takes the logo URL, and shopText
     // repeats the name.
     Shop(shopId ?: "",
      shopName = shopName ?: "",
      shopSlug = shopLogoUrl ?: "",
      shopText = shopName ?: "",
      shopLocation = shopLocation ?: "",
      totalProduct = count,
      products = items?.map {
        it.toProduct()
      }?.toMutableList(),
      isOfficialStore = isOfficialStore,
      shopScore = shopRating,
      shopReviewCount = shopTotalReview,
      totalFavorite = totalFavorite,
      countReputation = totalSuccessTransaction)
   }
  }

  val mapShopCategory: (ShopCategoryItem) -> ShopCategory = { item ->
   with(item) {
     // products and errorMessage keep their defaults here and are filled in later, if at all.
     ShopCategory(
      id?: "",
      name?: "",
      priceMin,
      priceMax,
      count)
   }
  }
}

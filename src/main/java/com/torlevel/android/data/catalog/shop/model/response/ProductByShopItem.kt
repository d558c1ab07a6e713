/*
 * Carries one shop's summary together with its list of ProductItem entries, read from JSON keys
 * named by SerializedName. It has no mapping method of its own.
 */
package com.torlevel.android.data.catalog.shop.model.response

import com.torlevel.android.data.catalog.product.model.response.ProductItem
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

/**
 * shopId, the three shop strings, count, totalSuccessTransaction and items have no defaults, so
 * Kotlin callers must pass them. Here total_favorited maps to totalFavorite, not totalFavorited.
 */
data class ProductByShopItem(
    @SerializedName(value = "shop_id") val shopId: String?,
    @SerializedName(value = "shop_name") val shopName: String?,
    @SerializedName(value = "shop_logo_url") val shopLogoUrl: String?,
    @SerializedName(value = "shop_location") val shopLocation: String?,
    @SerializedName(value = "count") val count: Int,
    @SerializedName(value = "is_official_store") val isOfficialStore: String? = null,
    @SerializedName(value = "shop_rating") val shopRating: Double = 0.0,
    @SerializedName(value = "shop_total_review") val shopTotalReview: Int = 0,
    @SerializedName(value = "total_favorited") val totalFavorite: Int = 0,
    @SerializedName(value = "total_success_transaction") val totalSuccessTransaction: Int,
    @SerializedName(value = "items") val items: List<ProductItem>?
) : Model()

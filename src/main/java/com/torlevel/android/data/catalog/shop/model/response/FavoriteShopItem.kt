/*
 * Holds one favorite-shop record read from JSON. Gson's SerializedName binds each property to a
 * snake_case key. toFavoriteShop turns the record into the domain FavoriteShop.
 */
package com.torlevel.android.data.catalog.shop.model.response

import com.torlevel.android.domain.catalog.shop.model.FavoriteShop
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

/**
 * Only shopId has to be passed when the class is built in Kotlin. Every other argument has a
 * default: 0 for the counts, 0.0 for shopRating and null for the other strings.
 */
data class FavoriteShopItem(
    @SerializedName(value = "shop_id") val shopId: String?,
    @SerializedName(value = "shop_name") val name: String? = null,
    @SerializedName(value = "shop_logo_url") val logoUrl: String? = null,
    @SerializedName(value = "shop_location") val location: String? = null,
    @SerializedName(value = "count") val count: Int = 0,
    @SerializedName(value = "is_official_store") val isOfficialStore: String? = null,
    @SerializedName(value = "shop_rating") val shopRating: Double = 0.0,
    @SerializedName(value = "shop_total_review") val shopTotalReview: Int = 0,
    @SerializedName(value = "product_count") val productCount: Int = 0,
    @SerializedName(value = "vip_product_count") val vipProductCount: Int = 0,
    @SerializedName(value = "total_favorited") val totalFavorited: Int = 0,
    @SerializedName(value = "total_success_transaction")
    val totalSuccessTransaction: Int = 0
) : Model() {
    /**
     * Copies all twelve properties by name with no conversion. isOfficialStore stays a nullable
     * string, and a null shopId or name passes through as is.
     */
    fun toFavoriteShop(): FavoriteShop =
        FavoriteShop(
            shopId = shopId,
            name = name,
            logoUrl = logoUrl,
            location = location,
            count = count,
            isOfficialStore = isOfficialStore,
            shopRating = shopRating,
            shopTotalReview = shopTotalReview,
            productCount = productCount,
            vipProductCount = vipProductCount,
            totalFavorited = totalFavorited,
            totalSuccessTransaction = totalSuccessTransaction
        )
}

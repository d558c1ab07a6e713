/*
 * Gson response model for one popular shop, read from snake_case JSON keys and converted to the
 * domain Shop by toShop. Most strings are nullable because the JSON may omit them or send null,
 * while the rating, review, favorite and order counts are non-null primitives.
 */
package com.torlevel.android.data.popular.model.response

import com.torlevel.android.domain.catalog.shop.model.Shop
import com.google.gson.annotations.SerializedName

data class PopularShopItem(
        @SerializedName("shop_id")
        val shopId: String?,
        @SerializedName("shop_name")
        val shopName: String?,
        @SerializedName("building_name")
        val buildingName: String?,
        @SerializedName("logo_file")
        val logoFile: String?,
        @SerializedName("shop_order")
        var shopOrder: Int,
        @SerializedName("shop_rating")
        val shopRating: Double,
        @SerializedName("shop_total_review")
        val shopTotalReview: Int,
        @SerializedName("is_official_store")
        val isOfficialStore: String?,
        @SerializedName("total_favorite")
        val totalFavorite: Int,
        @SerializedName("total_success_order")
        val totalSuccessOrder: Int
){
    /**
     * Null id, name, building and logo values become empty strings, but isOfficialStore is passed
     * through and may still be null. buildingName fills location, logoFile fills logoUrl and
     * totalFavorite fills totalFavorited, while shopOrder is not carried over.
     */
    fun toShop(): Shop = Shop(
            id = shopId.orEmpty(),
            location = buildingName.orEmpty(),
            logoUrl = logoFile.orEmpty(),
            name = shopName.orEmpty(),
            isOfficialStore = isOfficialStore,
            shopRating = shopRating,
            shopTotalReview = shopTotalReview,
            totalFavorited = totalFavorite,
            totalSuccessOrder = totalSuccessOrder
    )

}

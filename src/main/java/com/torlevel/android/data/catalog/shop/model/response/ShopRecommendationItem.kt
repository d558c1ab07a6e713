/*
 * Describes one recommended shop as read from a JSON response through Gson field names, and maps
 * it into the domain Shop. The id is the only constructor parameter without a default: text fields
 * default to null, and the counts and rating default to zero. toShop reads each field once and
 * builds a new Shop from it.
 */
package com.torlevel.android.data.catalog.shop.model.response

import com.torlevel.android.domain.catalog.shop.model.Shop
import com.google.gson.annotations.SerializedName

data class ShopRecommendationItem
(
    @SerializedName("id")
    val id: String,
    @SerializedName("business_id")
    val businessId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("logo_url")
    val logoUrl: String? = null,
    @SerializedName("owner")
    val owner: String? = null,
    @SerializedName("category_id")
    val categoryId: String? = null,
    @SerializedName("category")
    val category: String? = null,
    @SerializedName("location")
    val location: String? = null,
    @SerializedName("shop_rating")
    val shopRating: Double = 0.0,
    @SerializedName("shop_total_review")
    val shopTotalReview: Int = 0,
    @SerializedName("is_official_store")
    val isOfficialStore: String? = null,
    @SerializedName("total_favorited")
    val totalFavorited: Int = 0,

    @SerializedName("total_success_transaction")
    val totalSuccessTransaction: Int = 0
) {
    fun toShop(): Shop {


        // Each null text field becomes an empty string, so a record with only id and name gives a
        // Shop whose other texts are empty. isOfficialStore alone is passed through as it is, null
        // included.
        return Shop(
            id             = this.id,
            businessId          = this.businessId ?: "",
            isOfficialStore = this.isOfficialStore,
            logoUrl       = this.logoUrl ?: "",
            name          = this.name ?: "",
            owner          = this.owner ?: "",
            categoryId     = this.categoryId ?: "",
            category       = this.category ?: "",
            totalFavorited  = this.totalFavorited,
            location               = this.location ?: "",
            shopRating     = this.shopRating,
            shopTotalReview = this.shopTotalReview,
            totalSuccessTransaction = this.totalSuccessTransaction,
        )
    }
}

/*
 * Holds one shop entry from a search response as Gson deserializes it, with every field nullable
 * so that an absent or null JSON key becomes null instead of failing. toSearchShop turns it into
 * the domain SearchShop, filling each gap with an empty string or zero.
 */
package com.torlevel.android.data.catalog.search.model.response

import com.torlevel.android.domain.catalog.search.model.SearchShop
import com.google.gson.annotations.SerializedName

/**
 * Property names differ from several JSON keys, such as "id" into shopId and "name" into shopName,
 * and "itemId" is the only camelCase key.
 */
data class SearchShopItem(
    @SerializedName("id")
    val shopId: String?,
    @SerializedName("business_id")
    val businessId: String?,
    @SerializedName("name")
    val shopName: String?,
    @SerializedName("logo_url")
    val logoUrl: String?,
    @SerializedName("owner")
    val owner: String?,
    @SerializedName("category_id")
    val categoryId: String?,
    @SerializedName("category")
    val category: String?,
    @SerializedName("location")
    val location: String?,
    @SerializedName("shop_rating")
    val shopRating: Double?,
    @SerializedName("shop_total_review")
    val shopTotalReview: Int?,
    @SerializedName("is_official_store")
    val isOfficialStore: String?,
    @SerializedName("total_favorited")
    val totalFavorited: Int?,
    @SerializedName("total_success_transaction")
    val totalSuccessTransaction: Int?,
    @SerializedName("itemId")
    val itemId: String?,
    @SerializedName("commission_group_id")
    val commissionGroupId: Int?,
) {

    /**
     * The domain model cannot tell a missing value from a real zero or blank. For example, JSON
     * without "shop_rating" gives shopRating 0.0, the same as a shop rated 0.0.
     */
    fun toSearchShop() = SearchShop(
        shopId = shopId.orEmpty(),
        businessId = businessId.orEmpty(),
        shopName = shopName.orEmpty(),
        logoUrl = logoUrl.orEmpty(),
        owner = owner.orEmpty(),
        categoryId = categoryId.orEmpty(),
        category = category.orEmpty(),
        location = location.orEmpty(),
        shopRating = shopRating ?: 0.0,
        shopTotalReview = shopTotalReview ?: 0,
        isOfficialStore = isOfficialStore.orEmpty(),
        totalFavorited = totalFavorited ?: 0,
        totalSuccessTransaction = totalSuccessTransaction ?: 0,
        itemId = itemId.orEmpty(),
        commissionGroupId = commissionGroupId ?: 0,
    )
}

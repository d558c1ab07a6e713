/*
 * Holds one shop record as the JSON response gives it and turns it into the domain Shop. Gson
 * fills the fields by the keys in each SerializedName annotation, and toShop then copies them
 * across, filling in empty text and converting the favorite flag. The class keeps no state beyond
 * these values, so toShop can be called any number of times and gives an equal Shop each time.
 */
package com.torlevel.android.data.catalog.shop.model.response

import com.torlevel.android.domain.catalog.shop.model.Shop
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model
import java.util.Locale

/**
 * Text fields are nullable, and the rest fall back to 0, 0L, 0.0 or false. Because every parameter
 * has a default, Kotlin also generates a no-argument constructor, so a key missing from the JSON
 * leaves its default. isOfficialStore and isFavorited arrive as strings, not booleans.
 */
data class ShopItem(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("business_id")
    val businessId: String? = null,
    @SerializedName("chat_id")
    val chatId: String? = null,
    @SerializedName("logo_url")
    val logoUrl: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("location")
    val location: String? = null,
    @SerializedName("policy_order_amount_min")
    val policyOrderAmountMin: Int = 0,
    @SerializedName("policy_packaging_est_max")
    val policyPackagingEstMax: Int = 0,
    @SerializedName("policy_packaging_est_min")
    val policyPackagingEstMin: Int = 0,
    @SerializedName("owner")
    val owner: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("category_id")
    val categoryId: String? = null,
    @SerializedName("category")
    val category: String? = null,
    @SerializedName("created_at")
    val createdAt: Long = 0L,
    @SerializedName("count")
    val count: Int = 0,
    @SerializedName("policy_max_return_days")
    val policyMaxReturnDays: Int = 0,
    @SerializedName("is_official_store")
    val isOfficialStore: String? = null,
    @SerializedName("shop_rating")
    val shopRating: Double = 0.0,
    @SerializedName("shop_total_review")
    val shopTotalReview: Int = 0,
    @SerializedName("is_favorited")
    val isFavorited: String? = null,
    @SerializedName("total_favorited")
    val totalFavorited: Int = 0,
    @SerializedName("is_temporary_closed")
    val isTemporaryClosed: Boolean = false,
    @SerializedName("temporary_closed_message")
    val temporaryClosedMessage: String? = null,
    @SerializedName("system_temporary_closed_message")
    val systemTemporaryClosedMessage: String? = null,
    @SerializedName("total_success_transaction")
    val totalSuccessTransaction: Int = 0,
    @SerializedName("commission_group_id")
    val commissionGroupId: Int = 0,
    @SerializedName("commission_group_name")
    val commissionGroupName: String? = null,
    @SerializedName("total_success_order")
    val totalSuccessOrder: Int = 0,
    @SerializedName("shop_badge_level_id")
    val shopBadgeLevelId: Int = 0,
    @SerializedName("shop_badge_level")
    val shopBadgeLevel: String? = null,
    @SerializedName("shop_blockir_status")
    val shopBlokirStatus: Boolean = false
) : Model() {
    // Null is replaced by an empty string only for the id, name, logo, business, chat, owner,
    // description, location and category fields. isOfficialStore, both closure messages,
    // commissionGroupName and shopBadgeLevel are passed on as they are and may still be null.
    // isFavorited is true only when the text lowercases to exactly "y": "Y" or "y" gives true,
    // while "yes", "n" and null give false. Locale.ROOT keeps that lowercasing the same whatever
    // the device locale is. Numbers and booleans are copied unchanged.
    fun toShop() = Shop(
        id = id.orEmpty(),
        name = name.orEmpty(),
        logoUrl = logoUrl.orEmpty(),
        businessId = businessId.orEmpty(),
        chatId = chatId.orEmpty(),
        owner = owner.orEmpty(),
        description = description.orEmpty(),
        location = location.orEmpty(),
        category = category.orEmpty(),
        categoryId = categoryId.orEmpty(),
        createdAt = createdAt,
        count = count,
        policyMaxReturnDays = policyMaxReturnDays,
        policyPackagingEstMin = policyPackagingEstMin,
        policyPackagingEstMax = policyPackagingEstMax,
        policyOrderAmountMin = policyOrderAmountMin,
        isOfficialStore = isOfficialStore,
        shopRating = shopRating,
        shopTotalReview = shopTotalReview,
        isFavorited = isFavorited.orEmpty().lowercase(Locale.ROOT) == "y",
        totalFavorited = totalFavorited,
        isTemporaryClosed = isTemporaryClosed,
        systemTemporaryClosedMessage = systemTemporaryClosedMessage,
        temporaryClosedMessage = temporaryClosedMessage,
        totalSuccessTransaction = totalSuccessTransaction,
        commissionGroupId = commissionGroupId,
        commissionGroupName = commissionGroupName,
        totalSuccessOrder = totalSuccessOrder ,
        shopBadgeLevelId= shopBadgeLevelId,
        shopBadgeLevel = shopBadgeLevel,
        shopBlokirStatus = shopBlokirStatus
    )
}

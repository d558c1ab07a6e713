/*
 * Holds the profile data that Gson reads from the user endpoints' JSON. Every field is nullable,
 * so a key missing from a response leaves its property null rather than failing the parse.
 */
package com.torlevel.android.data.membership.buyer.userprofile.model.response

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys shop_id and shop_status fill sellerId and sellerStatus, so these property names
 * differ from their wire names.
 */
data class UserProfileItem(
        @SerializedName("avatar_url")
        val avatarUrl: String?,
        @SerializedName("full_name")
        val fullname: String?,
        @SerializedName("msisdn")
        val msisdn: String?,
        @SerializedName("business_id")
        val businessId: String?,
        @SerializedName("business_name")
        val businessName: String?,
        @SerializedName("shop_id")
        val sellerId: String?,
        @SerializedName("shop_status")
        val sellerStatus: String?,
        @SerializedName("business_logo_url")
        val businessLogoUrl: String?,
        @SerializedName("user_id")
        val userId: String?
)

/*
 * A blocked-shop record that Gson fills from snake_case keys, made Parcelable through @Parcelize
 * so it can travel in a Bundle or Intent.
 */
package com.torlevel.android.domain.membership.model.ShopBlocked

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShopBlocked(
        @SerializedName("id")
        val id: String,
        @SerializedName("user_id")
        val userId: String,
        @SerializedName("shop_id")
        val shopId: String,
        @SerializedName("shop_name")
        val shopName: String,
        @SerializedName("logo_file")
        val logoFile: String
): Parcelable

/*
 * Describes a review of an order, with its shop details, as a Parcelable that Gson fills from JSON
 * through the snake_case names in @SerializedName.
 */
package com.torlevel.android.domain.review.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The rating field is a nullable String, unlike the Int ratings in ReportsReview and ReviewShop,
 * so callers must handle null and convert it.
 */
@Parcelize
data class Review(
    @SerializedName("order_id")
    val orderId: String,
    @SerializedName("order_no")
    val orderNo: String,
    @SerializedName("shop_id")
    val shopId: String,
    @SerializedName("shop_name")
    val shopName: String,
    @SerializedName("shop_location")
    val shopLocation: String,
    @SerializedName("order_date")
    val orderDate: Long,
    @SerializedName("shop_img_url")
    val shopImgUrl: String,
    @SerializedName("review_text")
    val reviewText: String,
    @SerializedName("rating")
    val rating: String?,
) : Parcelable

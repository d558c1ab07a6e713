/*
 * Describes the shipping provider, numbers and airwaybill images of a historical order.
 */
package com.torlevel.android.domain.order.history.model

import com.google.gson.annotations.SerializedName

/**
 * airwaybillImgUrl is a list, so the airwaybill_img_url key must hold a JSON array, possibly
 * empty; providerId is read as Int.
 */
data class HistoryShipping(
    @SerializedName("provider_id")
    val providerId: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("etd")
    val etd: String,
    @SerializedName("pickup_number")
    val pickupNumber: String,
    @SerializedName("shipping_number")
    val shippingNumber: String,
    @SerializedName("is_insurance")
    val isInsurance: Boolean,
    @SerializedName("logo_url")
    val logoUrl: String,
    @SerializedName("airwaybill_img_url")
    val airwaybillImgUrl: List<String>,
)

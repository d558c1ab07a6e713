/*
 * Carries a shipment's courier, tracking and insurance fields as read by Gson from JSON, and maps
 * them into the domain HistoryShipping with nulls replaced by empty defaults.
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.domain.order.history.model.HistoryShipping
import com.google.gson.annotations.SerializedName

data class HistoryShippingItem(
    @SerializedName("provider_id")
    var providerId: Int,
    @SerializedName("name")
    val name: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("etd")
    val etd: String?,
    @SerializedName("pickup_number")
    val pickupNumber: String?,
    @SerializedName("shipping_number")
    val shippingNumber: String?,
    @SerializedName("is_insurance")
    var isInsurance: Boolean,
    @SerializedName("logo_url")
    val logoUrl: String?,
    @SerializedName("airwaybill_img_url")
    var airwaybillImgUrl: List<String>?
) {
    /**
     * Every nullable string becomes an empty string through orEmpty, and a null airwaybillImgUrl
     * becomes an empty list, so a response without airwaybill images yields listOf() instead of
     * null; providerId and isInsurance pass through as they are.
     */
    fun toHistoryShipping(): HistoryShipping {
        return HistoryShipping(
            providerId = providerId,
            name = name.orEmpty(),
            type = type.orEmpty(),
            etd = etd.orEmpty(),
            pickupNumber = pickupNumber.orEmpty(),
            shippingNumber = shippingNumber.orEmpty(),
            isInsurance = isInsurance,
            logoUrl = logoUrl.orEmpty(),
            airwaybillImgUrl = airwaybillImgUrl ?: listOf()
        )
    }
}

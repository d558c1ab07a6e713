/*
 * Holds recipient contact details and buyer identifiers for a historical order's shipment.
 */
package com.torlevel.android.domain.order.history.model

import com.google.gson.annotations.SerializedName

/**
 * Both buyer identifiers are Long, unlike the String ids in DestinationAddress.
 */
data class HistoryShippingDetail(
    @SerializedName("recipient_name")
    val recipientName: String,
    @SerializedName("recipient_phone")
    val recipientPhone: String,
    @SerializedName("recipient_address")
    val recipientAddress: String,
    @SerializedName("buyer_id")
    val buyerId: Long,
    @SerializedName("buyer_business_id")
    val buyerBusinessId: Long,
)

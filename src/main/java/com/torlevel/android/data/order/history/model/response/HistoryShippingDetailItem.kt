/*
 * Holds a shipment's recipient and buyer fields as read by Gson from JSON keys such as
 * recipient_name, and turns them into the domain HistoryShippingDetail.
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.domain.order.history.model.HistoryShippingDetail
import com.google.gson.annotations.SerializedName

data class HistoryShippingDetailItem(
    @SerializedName("recipient_name")
    val recipientName: String?,
    @SerializedName("recipient_phone")
    val recipientPhone: String?,
    @SerializedName("recipient_address")
    val recipientAddress: String?,
    @SerializedName("buyer_id")
    var buyerId: Long,
    @SerializedName("buyer_business_id")
    var buyerBusinessId: Long
) {
    /**
     * Each null recipient string becomes an empty string through orEmpty, so the domain object
     * gets no nulls for those three fields; buyerId and buyerBusinessId pass through unchanged.
     */
    fun toHistoryShippingDetail(): HistoryShippingDetail {
        return HistoryShippingDetail(
            recipientName = recipientName.orEmpty(),
            recipientPhone = recipientPhone.orEmpty(),
            recipientAddress = recipientAddress.orEmpty(),
            buyerId = buyerId,
            buyerBusinessId = buyerBusinessId
        )
    }
}

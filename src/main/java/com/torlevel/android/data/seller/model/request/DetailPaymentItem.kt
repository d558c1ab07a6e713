/*
 * Holds one payment-detail record that Gson reads from snake_case JSON keys, and maps it into the
 * domain DetailPayment. Each nested OrderDetailsItem is converted by its own mapper.
 */
package com.torlevel.android.data.seller.model.request

import com.torlevel.android.domain.seller.model.DetailPayment
import com.google.gson.annotations.SerializedName

data class DetailPaymentItem(
    @SerializedName("order_id")
    val orderId: Long?,
    @SerializedName("order_no")
    val orderNo: String?,
    @SerializedName("datetime")
    val dateTime: Long?,
    @SerializedName("business_name")
    val businessName: String?,
    @SerializedName("buyer_name")
    val buyerName: String?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("trx_type")
    val trxType: String?,
    @SerializedName("remark")
    val remark: String?,
    @SerializedName("total_order")
    val totalOrder: Double?,
    @SerializedName("order_details")
    val orderDetails: List<OrderDetailsItem>?
) {
    /**
     * Null text fields become empty strings through orEmpty, while orderId, dateTime and
     * totalOrder pass through still nullable. A null orderDetails list yields a fresh empty
     * mutable list, so callers always get a non-null list they can append to.
     */
    fun toDetailPayment(): DetailPayment {
        return DetailPayment(
            orderId = orderId,
            orderNo = orderNo.orEmpty(),
            dateTime = dateTime,
            businessName = businessName.orEmpty(),
            buyerName = buyerName.orEmpty(),
            city = city.orEmpty(),
            trxType = trxType.orEmpty(),
            remark = remark.orEmpty(),
            totalOrder = totalOrder,
            orderDetails = orderDetails?.map { it.toOrderDetailsPayment() }?.toMutableList() ?: mutableListOf()
        )
    }
}

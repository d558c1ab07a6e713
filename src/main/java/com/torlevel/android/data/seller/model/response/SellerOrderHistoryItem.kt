/*
 * Parses one seller order-history entry from JSON and converts it into the domain
 * SellerOrderHistory. Gson fills each field from its serialized name, so a Kotlin name can differ
 * from its JSON key, as when id becomes orderId. The conversion then replaces each null string
 * with an empty one, so the domain object receives no null text.
 */
package com.torlevel.android.data.seller.model.response

import com.torlevel.android.domain.seller.model.SellerOrderHistory
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class SellerOrderHistoryItem(
    @SerializedName("id") val orderId: String?,
    @SerializedName("order_no") val orderNumber: String?,
    @SerializedName("merchant_name") val merchantName: String?,
    @SerializedName("buyer_name") val buyerName: String?,
    @SerializedName("shop_name") val shopName: String?,
    @SerializedName("payment_amount") val paymentAmount: Double,
    @SerializedName("product_image") val productImage: String?,
    @SerializedName("order_status") val orderStatus: Int,
    @SerializedName("next_event_estimation") val nextEventEstimation: String?,
    @SerializedName("created_at") val createdAt: Long,
    @SerializedName("updated_at") val updatedAt: Long
) : Model(){
    /**
     * Numeric fields (payment amount, status code, timestamps) are non-null here and pass through
     * as received; for example, a null buyer_name arrives as buyerName = "".
     */
    fun toSellerOrderHistory(): SellerOrderHistory = SellerOrderHistory(
        orderId = orderId.orEmpty(),
        orderNumber = orderNumber.orEmpty(),
        merchantName = merchantName.orEmpty(),
        buyerName = buyerName.orEmpty(),
        shopName = shopName.orEmpty(),
        paymentAmount = paymentAmount,
        productImage = productImage.orEmpty(),
        orderStatus = orderStatus,
        nextEventEstimation = nextEventEstimation.orEmpty(),
        createdAt = createdAt,
        updatedAt = updatedAt
    )
}

/*
 * Describes one ordered product line as Gson reads it from JSON and copies it into the domain
 * OrderDetails; DetailPaymentItem calls this when mapping its order_details list.
 */
package com.torlevel.android.data.seller.model.request

import com.torlevel.android.domain.seller.model.OrderDetails
import com.google.gson.annotations.SerializedName

data class OrderDetailsItem(
    @SerializedName("product_name")
    val productName: String?,
    @SerializedName("qty")
    val qty: Int?,
    @SerializedName("unit_type")
    val unitType: String?,
    @SerializedName("unit_weight")
    val unitWeight: Double?,
    @SerializedName("unit_price")
    val unitPrice: Double?,
    @SerializedName("subtotal")
    val subTotal: Double?
) {
    /**
     * Copies every field unchanged, nulls included, so a key missing from the JSON stays null in
     * the domain object.
     */
    fun toOrderDetailsPayment(): OrderDetails {
        return OrderDetails(
            productName = productName,
            qty = qty,
            unitType = unitType,
            unitWeight = unitWeight,
            unitPrice = unitPrice,
            subTotal = subTotal
        )
    }
}

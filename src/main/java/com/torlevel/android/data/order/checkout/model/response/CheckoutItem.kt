/*
 * Maps the order_id and order_no of a checkout response into the domain Checkout, turning either
 * missing value into an empty string.
 */
package com.torlevel.android.data.order.checkout.model.response

import com.torlevel.android.domain.order.checkout.model.Checkout
import com.google.gson.annotations.SerializedName

data class CheckoutItem(
    @SerializedName("order_id")
    val orderId: String?,
    @SerializedName("order_no")
    val orderNo: String?
) {
    fun toCheckout(): Checkout =
        Checkout(id = orderId?:"", orderNo = orderNo?:"")
}

/*
 * Carries the order and payment details that Gson reads from a checkout response and converts them
 * into the domain CheckoutPayment.
 */
package com.torlevel.android.data.order.checkout.model.response

import com.torlevel.android.domain.order.checkout.model.CheckoutPayment
import com.google.gson.annotations.SerializedName

data class CheckoutItemPayment(
    @SerializedName("order_id")
    val orderId: String?,
    @SerializedName("order_no")
    val orderNo: String?,
    @SerializedName("payment_path")
    val paymentPath: String?,
    @SerializedName("logo_url")
    val logoUrl: String?
) {
    /**
     * Every null field becomes an empty string, and logo_url reaches the domain model as logoURL.
     */
    fun toCheckoutPayment(): CheckoutPayment =
        CheckoutPayment(
            id = orderId?:"",
            orderNo = orderNo?:"",
            paymentPath = paymentPath?:"",
            logoURL = logoUrl?:""
        )
}

/*
 * Gson-mapped payment method from a response, converted into the domain PaymentMethod with null
 * text fields replaced by empty strings.
 */
package com.torlevel.android.data.payment.model.response

import com.torlevel.android.domain.payment.model.PaymentMethod
import com.google.gson.annotations.SerializedName

data class PaymentMethodItem(
    @SerializedName("id")
    val id: String,
    @SerializedName("logo_url")
    val logoUrl: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("payment_path")
    val paymentPath: String?,
    @SerializedName("max_order_amount")
    val maxOrderAmount: Double,
) {
    /**
     * Copies id and maxOrderAmount unchanged, while a null logo, name or path becomes an empty
     * string; for example, name = null yields an empty name.
     */
    fun toPaymentMethod(): PaymentMethod {
        return PaymentMethod(
            id = id,
            logoUrl = logoUrl ?: "",
            name = name ?: "",
            paymentPath = paymentPath ?: "",
            maxOrderAmount = maxOrderAmount,
        )
    }

    /**
     * Wraps this one item in a mutable list holding exactly one element.
     */
    fun toPaymentMethodList(): List<PaymentMethod> {
        val list = mutableListOf(
            toPaymentMethod()
        )

        return list
    }
}

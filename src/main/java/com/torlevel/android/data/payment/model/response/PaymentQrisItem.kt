/*
 * Gson-mapped QRIS payment response whose four fields pass unchanged into the domain PaymentQris.
 */
package com.torlevel.android.data.payment.model.response

import com.torlevel.android.domain.payment.model.PaymentQris
import com.google.gson.annotations.SerializedName

data class PaymentQrisItem(
    @SerializedName("image_qris")
    val imageQris: String,
    @SerializedName("amount")
    val amount: Double,
    @SerializedName("time")
    val time: String,
    @SerializedName("status")
    val status: String,
) {
    /**
     * Copies each field as is, unlike the sibling mappers that default null text to an empty
     * string.
     */
    fun toPaymentQris(): PaymentQris {
        return PaymentQris(
            imageQris = imageQris,
            amount = amount,
            time = time,
            status = status
        )
    }
}

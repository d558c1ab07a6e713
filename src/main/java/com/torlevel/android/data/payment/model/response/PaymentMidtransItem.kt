/*
 * Gson-mapped payment URL response, turned into the domain PaymentMidtrans.
 */
package com.torlevel.android.data.payment.model.response

import com.torlevel.android.domain.payment.model.PaymentMidtrans
import com.google.gson.annotations.SerializedName

data class PaymentMidtransItem(
    @SerializedName("payment_url")
    val paymentUrl: String?,
) {
    /**
     * A null payment_url maps to an empty url rather than null.
     */
    fun toPaymentMidtrans(): PaymentMidtrans {
        return PaymentMidtrans(
            url = paymentUrl ?: "",
        )
    }
}

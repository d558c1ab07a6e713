/*
 * Mutable parcelable pair of a payment method id and total amount.
 */
package com.torlevel.android.domain.payment.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PaymentMethodCanTempo(
        var paymentMethodId: Int = 0,
        var totalAmount: Double = 0.0
): Parcelable {
    /**
     * Returns a separate instance, so writes to its vars leave this one unchanged.
     */
    fun duplicate() = PaymentMethodCanTempo(paymentMethodId, totalAmount)
}

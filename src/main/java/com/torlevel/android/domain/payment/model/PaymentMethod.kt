/*
 * Parcelable payment method, so it can travel between Android components, that converts into the
 * shared selection Option.
 */
package com.torlevel.android.domain.payment.model

import android.os.Parcelable
import com.torlevel.android.presentation.reusableviews.Option
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PaymentMethod(
    val id: String,
    val logoUrl: String,
    val name: String,
    val paymentPath: String,
    val maxOrderAmount: Double
) : Parcelable {
    /**
     * Passes all five fields to Option by name, so their argument order cannot swap the strings.
     */
    fun toOption() = Option(
        id = id,
        name = name,
        paymentPath = paymentPath,
        logoUrl = logoUrl,
        maxOrderAmount = maxOrderAmount
    )
}

/*
 * Parcelable payment method fields like PaymentMethod's, but without a maximum order amount.
 */
package com.torlevel.android.domain.payment.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PaymentMethodData(
    val id: String,
    val logoUrl: String,
    val name: String,
    val paymentPath: String
) : Parcelable

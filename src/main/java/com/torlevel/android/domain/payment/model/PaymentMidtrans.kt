/*
 * Holds one mutable URL string for a Midtrans payment.
 */
package com.torlevel.android.domain.payment.model

data class PaymentMidtrans(
    var url: String
)

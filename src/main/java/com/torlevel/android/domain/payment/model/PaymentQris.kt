/*
 * Mutable QRIS payment details: image string, amount, time and status.
 */
package com.torlevel.android.domain.payment.model

data class PaymentQris(
        var imageQris: String,
        var amount: Double,
        var time: String,
        var status: String
)

package com.torlevel.android.domain.order.checkout.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Represents result of order payment
 *
 * @param id The order ID
 * @param orderNo The order number
 * @param paymentPath The path of the payment
 * @param logoURL The URL of the logo
 */
@Parcelize
data class CheckoutPayment(
    val id: String,
    val orderNo: String,
    val paymentPath: String,
    val logoURL: String
) : Parcelable

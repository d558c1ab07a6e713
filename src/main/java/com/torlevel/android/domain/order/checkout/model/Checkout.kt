package com.torlevel.android.domain.order.checkout.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Represents the result of completed order
 *
 * @param id The order ID
 * @param orderNo The order number
 */
@Parcelize
data class Checkout(
    val id: String,
    val orderNo: String
) : Parcelable

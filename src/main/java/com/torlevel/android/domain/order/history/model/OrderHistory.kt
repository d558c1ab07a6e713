/*
 * Holds one order as shown in the order history; every text field is non-null, so screens need no
 * null checks.
 */
package com.torlevel.android.domain.order.history.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderHistory(
    val shopName: String,
    val orderId: String,
    val orderNumber: String,
    val paymentAmount: Double,
    val productImage: String,
    val orderStatus: Int,
    val nextEventEstimation: String,
    val createdAt: Long,
    val updatedAt: Long,
    val orderNotes: String
) : Parcelable

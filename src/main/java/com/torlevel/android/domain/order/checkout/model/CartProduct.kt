/*
 * Describes one product line in a cart: the variant and buying option, unit data, quantity and
 * per-line totals, plus a difference status and notes.
 */
package com.torlevel.android.domain.order.checkout.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Subtotals are stored here rather than computed from unitPrice and qty, so nothing in this class
 * keeps them consistent.
 */
@Parcelize
data class CartProduct(
    val productId: String,
    val productVariantId: String,
    val productBuyingOptId: String,
    val productName: String,
    val productVariantName: String,
    val productImageUrl: String,
    val unitTypeId: Int,
    val unitType: String,
    val unitWeight: Int,
    val unitPrice: Double,
    val qty: Int,
    val subtotalPayment: Double,
    val subtotalWeight: Double,
    val notes: String,
    val diffStatus: Int,
    val diffNotes: String
) : Parcelable

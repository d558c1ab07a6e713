/*
 * Describes one product line within a quotation: variant, unit, price, quantity, bargain figures
 * and optional shipping.
 */
package com.torlevel.android.domain.quotation.model

import com.torlevel.android.data.order.checkout.model.response.ShippingShipper

/**
 * bargainRate is the one var, so it can be reassigned after construction, and the generated equals
 * and hashCode change with it.
 */
data class QuotationProduct (
    val productId: String,
    val productVariantId: String,
    val productBuyingOptId: String,
    val productName: String,
    val productVariantName: String,
    val productImageUrl: String,
    val unitTypeId: Int,
    val unitType: String,
    val unitPrice: Double,
    val qty: Int,
    val netAmount: Double,
    val weightGross: Int,
    val notes: String,
    val bargainAmount: Double,
    var bargainRate: Double,
    val shipping: ShippingShipper?
)

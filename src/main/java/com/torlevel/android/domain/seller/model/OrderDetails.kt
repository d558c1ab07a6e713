/*
 * One product line of a payment; all fields are nullable with defaults, so partial data still
 * builds.
 */
package com.torlevel.android.domain.seller.model

import com.torlevel.android.util.emptyString

class OrderDetails(
    val productName: String? = emptyString(),
    val qty: Int? = 0,
    val unitType: String? = emptyString(),
    val unitWeight: Double? = 0.0,
    val unitPrice: Double? = 0.0,
    val subTotal: Double? = 0.0
)

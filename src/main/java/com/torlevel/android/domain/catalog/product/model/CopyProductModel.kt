/*
 * Pairs a product id with its name, and both can be reassigned.
 */
package com.torlevel.android.domain.catalog.product.model

data class CopyProductModel(
    var productId: String,
    var productName: String
)

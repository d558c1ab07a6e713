/*
 * Carries the fields that describe a variant in a request and maps them one-to-one, in the same
 * order, into the data-layer Variants object.
 */
package com.torlevel.android.domain.catalog.product.model

import com.torlevel.android.data.catalog.product.model.request.Variants

data class VariantModel(
        private val name: String,
        private val sellerSku: String,
        private val price: Double,
        private val minQty: Int,
        private val qtyStock: Int,
        private val useTieringPrice: Boolean
) {
    fun toVariants() = Variants(name, sellerSku, price, minQty, qtyStock, useTieringPrice)
}

/*
 * Carries a draft product variant and turns it into the add-product screen's VariantAddProduct;
 * unitPrice is its only public property.
 */
package com.torlevel.android.domain.catalog.product.model

import com.torlevel.android.presentation.seller.addproduct.VariantAddProduct

data class DraftVariant(
    private val id: String,
    private val buyingOptIdDefault: String,
    private val name: String,
    private val sellerSku: String,
    val unitPrice: Double,
    private val unitTypeId: Int,
    private val unitType: String,
    private val minQty: Int,
    private val qtyStock: Int,
    private val useTieringPrice: Boolean
) {

    /**
     * minQty becomes variantQty, while buyingOptIdDefault, unitTypeId and unitType are not passed
     * on, so the result lacks them.
     */
    fun toVariantAddProduct() = VariantAddProduct(
        variantId = id,
        variantName = name,
        variantSku = sellerSku,
        variantPrice = unitPrice,
        variantQty = minQty,
        variantqtyStock = qtyStock,
        useTieringPrice = useTieringPrice
    )
}

/*
 * Holds weight and three lengths privately and exposes them only as a request ProductDimension.
 */
package com.torlevel.android.domain.catalog.product.model

import com.torlevel.android.data.catalog.product.model.request.ProductDimension

data class DimensionModel(
    private val weight: Double,
    private val length: Double,
    private val width: Double,
    private val height: Double
) {

    /**
     * Weight keeps its fraction, but toInt truncates each length toward zero, so 12.9 becomes 12.
     */
    fun toProductDimension(): ProductDimension {
        return ProductDimension(
            this.weight,
            this.length.toInt(),
            this.width.toInt(),
            this.height.toInt()
        )
    }
}

/*
 * Carries the editable fields of a product and maps them to the UpdateProductItem request model,
 * which uses the same Attributes and ProductDimension types from the data layer.
 */
package com.torlevel.android.domain.seller.model

import com.torlevel.android.data.catalog.product.model.request.Attributes
import com.torlevel.android.data.catalog.product.model.request.ProductDimension
import com.torlevel.android.data.seller.model.request.UpdateProductItem

data class UpdateProduct(
    val name: String,
    val description: String,
    val categoryId: String,
    val brandId: String,
    val sku: String,
    val conditionTypeId: Int,
    val dimensions: ProductDimension,
    val attributes: List<Attributes>,
    val isMultiple: Boolean,
    val maxWeight: Double,
    val minWeight: Double,
) {
    /**
     * Copies each field by name. Only dimensions are converted, through toDimensionRequest();
     * attributes and the weight range carry over unchanged.
     */
    fun toUpdateProductItem(): UpdateProductItem =
        UpdateProductItem(
            name = name,
            description = description,
            categoryId = categoryId,
            brandId = brandId,
            sku = sku,
            conditionTypeId = conditionTypeId,
            dimensions = dimensions.toDimensionRequest(),
            attributes = attributes,
            isMultiple = isMultiple,
            maxWeight = maxWeight,
            minWeight = minWeight
        )
}

/*
 * Gathers a product draft into one read-only value: category, brand, images, condition, dimension,
 * unit, variants, attributes, stock and pricing flags, and tiered prices.
 */
package com.torlevel.android.domain.catalog.product.model

import com.torlevel.android.domain.utilities.asset.model.Asset

/**
 * Ids are stored next to their display names, and minPrice and maxPrice sit beside the tiering
 * list, but the class itself keeps no rule linking any of these values.
 */
data class DraftProduct(
    val id: String,
    val name: String,
    val categoryId: String,
    val categoryName: String,
    val imageFiles: List<Asset>,
    val brandId: String,
    val brandName: String,
    val description: String,
    val sellerParentSku: String,
    val conditionTypeId: Int,
    val conditionTypeName: String,
    val dimension: Dimension,
    val minQty: Int,
    val unitTypeId: Int,
    val unitTypeName: String,
    val variants: List<DraftVariant>,
    val categoryFullText: String,
    val attributes: List<Attribute>,
    val isMultiple: Boolean,
    val isManageStock: Boolean,
    val useTieringPrice: Boolean,
    val maxPrice: Double,
    val minPrice: Double,
    val productTieringPrice: List<DraftProductTieringPrice>
)

/*
 * Holds the values for a new product and builds the AddProductRequest sent to the data layer.
 * Every field is private, so toAddProductRequest is the only way code outside reads them.
 */
package com.torlevel.android.domain.catalog.product.model

import com.torlevel.android.data.catalog.product.model.request.AddProductRequest

/**
 * Nested models for images, dimension, variants, attributes and tiering prices convert themselves
 * through their own to... methods.
 */
data class AddProductModel (
    private val name: String,
    private val categoryId: String,
    private val brandId: String,
    private val imageFiles: List<ImageFileModel>,
    private val description: String,
    private val sellerParentSku: String,
    private val conditionType: Int,
    private val dimension: DimensionModel,
    private val minQty: Int,
    private val unitType: Int,
    private val variants: List<VariantModel>,
    private val attributes: List<AttributeModel>,

    private val isMultiple: Boolean,
    private val isClosedListing: Boolean,

    private val maxWeight: Double,
    private val minWeight: Double,

    private val isMenageStock: Boolean,
    private val useTieringPrice: Boolean,
    private val maxPrice: Double,
    private val minPrice: Double,

    private val productTieringPrice: List<ProductTieringPriceModel>
) {
    /**
     * Arguments are passed by position, so they must stay in the AddProductRequest constructor's
     * order. The minimum and maximum pairs are easy to swap here by mistake. Empty image, variant,
     * attribute or tiering lists become empty lists, not null.
     */
    fun toAddProductRequest(): AddProductRequest {
        return AddProductRequest(
            name,
            categoryId,
            brandId,
            imageFiles.map { it.toImageFiles() },
            description,
            sellerParentSku,
            conditionType,
            dimension.toProductDimension(),
            minQty,
            unitType,
            variants.map { it.toVariants() },
            attributes.map { it.toAttributes() },

            isMultiple,
            isClosedListing,

            maxWeight,
            minWeight,

            isMenageStock,
            useTieringPrice,
            maxPrice,
            minPrice,

            productTieringPrice.map { it.toProductTieringPrices() }
        )
    }

}

/*
 * Product fields for an update, each bound to a snake_case JSON key through SerializedName.
 */
package com.torlevel.android.data.seller.model.request

import com.torlevel.android.data.catalog.product.model.request.Attributes
import com.torlevel.android.data.catalog.product.model.request.ProductDimensionRequest
import com.google.gson.annotations.SerializedName

/**
 * Every property is non-null and has no default, so a caller must supply all of them, including
 * the dimensions object, the attribute list and both weight values.
 */
data class UpdateProductItem(
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("category_id") val categoryId: String,
    @SerializedName("brand_id") val brandId: String,
    @SerializedName("sku") val sku: String,
    @SerializedName("condition_type_id") val conditionTypeId: Int,
    @SerializedName("dimensions") val dimensions: ProductDimensionRequest,
    @SerializedName("attributes") val attributes: List<Attributes>,
    @SerializedName("is_multiple") val isMultiple: Boolean,
    @SerializedName("max_weight") val maxWeight: Double,
    @SerializedName("min_weight") val minWeight: Double,
)

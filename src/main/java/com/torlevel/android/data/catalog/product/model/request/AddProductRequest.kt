/*
 * Describes the body sent to add a product as a Gson-mapped data class. Each Kotlin property is
 * written under the snake_case JSON key named in its SerializedName annotation. Renaming a
 * property therefore leaves the wire format unchanged, but editing an annotation string changes
 * the key the server receives.
 */
package com.torlevel.android.data.catalog.product.model.request

import com.google.gson.annotations.SerializedName

/**
 * All twenty-one properties are non-null and have no defaults, so callers must supply every value.
 * A list argument may be empty but not null. The min and max pairs for weight and price are
 * independent fields, and nothing here checks their order.
 */
data class AddProductRequest(
    @SerializedName("name") val name : String,
    @SerializedName("category_id") val categoryId : String,
    @SerializedName("brand_id") val brandId : String,
    @SerializedName("image_files") val imageFiles : List<ImageFiles>,
    @SerializedName("description") val description : String,
    @SerializedName("seller_parent_sku") val sellerParentSku : String,
    @SerializedName("condition_type") val conditionType : Int,
    @SerializedName("dimension") val dimension : ProductDimension,
    @SerializedName("min_qty") val minQty : Int,
    @SerializedName("unit_type") val unitType : Int,
    @SerializedName("variants") val variants : List<Variants>,
    @SerializedName("attributes") val attributes : List<Attributes>,
    @SerializedName("is_multiple") val isMultiple : Boolean,
    @SerializedName("is_closed_listing") val isClosedListing : Boolean,
    @SerializedName("max_weight") val maxWeight : Double,
    @SerializedName("min_weight") val minWeight : Double,
    @SerializedName("is_manage_stock") val isManageStock : Boolean,
    @SerializedName("use_tiering_price") val useTieringPrice : Boolean,
    @SerializedName("max_price") val maxPrice : Double,
    @SerializedName("min_price") val minPrice : Double,
    @SerializedName("product_tiering_price") val productTieringPrice : List<ProductTieringPrices>
)

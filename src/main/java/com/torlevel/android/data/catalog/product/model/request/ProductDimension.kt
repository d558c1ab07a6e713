/*
 * Holds a product's weight and three integer sizes, and converts them into
 * ProductDimensionRequest.
 */
package com.torlevel.android.data.catalog.product.model.request

import com.google.gson.annotations.SerializedName

data class ProductDimension(
    @SerializedName("weight")
    val weight: Double,
    @SerializedName("length")
    val length: Int,
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int
){
    /**
     * Arguments pass by position in height, length, weight, width order, so reordering either
     * class's Int parameters would silently swap dimensions.
     */
    fun toDimensionRequest() = ProductDimensionRequest(height, length, weight, width)
}

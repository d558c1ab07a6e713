/*
 * Carries a product's height, length, width and weight under JSON keys and copies them one-for-one
 * into the catalog ProductDimensionRequest.
 */
package com.torlevel.android.data.seller.model.request

import com.torlevel.android.data.catalog.product.model.request.ProductDimensionRequest
import com.google.gson.annotations.SerializedName

data class ProductDimension(
    @SerializedName("height")
    val height: Int,
    @SerializedName("length")
    val length: Int,
    @SerializedName("weight")
    val weight: Double,
    @SerializedName("width")
    val width: Int
){
    /**
     * No field here is nullable, so the mapping needs no defaults.
     */
    fun toDimensionRequest() : ProductDimensionRequest {
        return ProductDimensionRequest(
            height = this.height,
            length = this.length,
            weight = this.weight,
            width = this.width
        )
    }
}

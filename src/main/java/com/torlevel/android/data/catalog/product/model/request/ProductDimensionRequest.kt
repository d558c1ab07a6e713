/*
 * Outgoing dimensions payload with fields in alphabetical order, where weight is the only Double
 * and the rest are Int.
 */
package com.torlevel.android.data.catalog.product.model.request

import com.google.gson.annotations.SerializedName

data class ProductDimensionRequest(
    @SerializedName("height")
    val height: Int,
    @SerializedName("length")
    val length: Int,
    @SerializedName("weight")
    val weight: Double,
    @SerializedName("width")
    val width: Int
)

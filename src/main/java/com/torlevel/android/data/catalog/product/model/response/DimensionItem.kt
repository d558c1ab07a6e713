/*
 * Copies a product's height, length, weight and width, read from JSON as doubles, one-to-one into
 * the domain Dimension.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.Dimension
import com.google.gson.annotations.SerializedName

data class DimensionItem(
    @SerializedName("height")
    val height: Double,
    @SerializedName("length")
    val length: Double,
    @SerializedName("weight")
    val weight: Double,
    @SerializedName("width")
    val width: Double
) {
    fun toDimension() : Dimension {
        // Named arguments keep each measurement in its matching slot even if Dimension's parameter
        // order changes.
        return Dimension(
            height = height,
            length = length,
            weight = weight,
            width = width
        )
    }
}

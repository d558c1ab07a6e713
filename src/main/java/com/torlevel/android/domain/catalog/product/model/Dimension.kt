/*
 * Stores a product's size and weight and converts them to the data-layer DimensionItem.
 */
package com.torlevel.android.domain.catalog.product.model

import android.os.Parcelable

import com.torlevel.android.data.catalog.product.model.response.DimensionItem

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Dimension(
    val height: Double,
    val length: Double,
    val weight: Double,
    val width: Double
) : Parcelable {
    /**
     * Weight is left out, so a 2 by 3 by 4 box gives 24.0.
     */
    fun getVolume(): Double {
        return height * length * width
    }

    /**
     * The arguments follow this class's constructor order: height, length, weight, width.
     */
    fun toDimensionItem(): DimensionItem {
        return DimensionItem(height, length, weight, width)
    }
}

/*
 * Holds a product's weight limits parsed from JSON and copies them one to one into the domain
 * ProductWeight.
 */
package com.torlevel.android.data.seller.model.response

import com.torlevel.android.domain.seller.model.ProductWeight
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class ProductWeightItem(
    @SerializedName("id") val id: Int,
    @SerializedName("min_weight") val minWeight: Double,
    @SerializedName("max_weight") val maxWeight: Double,
    @SerializedName("default_weight") val defaultWeight: Double
) : Model() {

    /**
     * Copies all four values unchanged; nothing here checks that the default weight lies between
     * the minimum and maximum.
     */
    fun toProductWeight() : ProductWeight = ProductWeight(
        id = id,
        minWeight = minWeight,
        maxWeight = maxWeight,
        defaultWeight = defaultWeight
    )
}

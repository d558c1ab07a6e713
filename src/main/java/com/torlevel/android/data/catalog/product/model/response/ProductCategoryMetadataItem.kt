/*
 * Gson-mapped response row for a product category's metadata, converted field for field into the
 * domain ProductCategoryMetadata, with every field left nullable.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.ProductCategoryMetadata
import com.google.gson.annotations.SerializedName

data class ProductCategoryMetadataItem(
    @SerializedName("id")
    val id: String?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("price_min")
    val priceMin: Float?,

    @SerializedName("price_max")
    val priceMax: Float?,

    @SerializedName("count")
    val count: Int?,

    @SerializedName("count_vip")
    val countVip: Int?
) {
    /**
     * Passes nulls straight through in constructor order and applies no defaults.
     */
    fun toProductCategoryMetadata() =
        ProductCategoryMetadata(
            id, name, priceMin, priceMax, count, countVip
        )
}

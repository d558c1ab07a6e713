/*
 * Gson maps the product metadata response here: a product count, a shop count, a price range as
 * doubles and an optional list of brand entries.
 */
package com.torlevel.android.data.catalog.filter.model.response

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class ProductMetadataItem(
        @field:SerializedName("count") val count: Int,
        @field:SerializedName("shop_count") val shopCount: Int,
        @field:SerializedName("price_min") val priceMin: Double,
        @field:SerializedName("price_max") val priceMax: Double,
        @field:SerializedName("brands") val brands: List<MetadataItem>?
) : Model()

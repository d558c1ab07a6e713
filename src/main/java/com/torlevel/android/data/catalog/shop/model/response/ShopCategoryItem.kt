/*
 * Describes one shop category with a price range and a count, bound to JSON keys through Gson.
 */
package com.torlevel.android.data.catalog.shop.model.response

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

/**
 * No property has a default, so every argument must be given.
 */
data class ShopCategoryItem(
    @SerializedName(value = "id") val id: String?,
    @SerializedName(value = "name") val name: String?,
    @SerializedName(value = "price_min") val priceMin: Double,
    @SerializedName(value = "price_max") val priceMax: Double,
    @SerializedName(value = "count") val count: Int
) : Model()

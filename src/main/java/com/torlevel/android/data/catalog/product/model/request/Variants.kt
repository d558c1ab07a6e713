/*
 * Holds one product variant for a request body, and Gson writes each property under the snake_case
 * key named in its annotation.
 */
package com.torlevel.android.data.catalog.product.model.request

import com.google.gson.annotations.SerializedName

data class Variants(
    @SerializedName("name")
    val name: String,
    @SerializedName("seller_sku")
    val sellerSku: String,
    @SerializedName("unit_price")
    val price: Double,
    @SerializedName("qty_min")
    val minQty: Int,
    @SerializedName("current_stock")
    val qtyStock: Int,
    @SerializedName("use_tiering_price")
    val useTieringPrice: Boolean
)

/*
 * Request body for adding or updating a variant. Gson uses the annotated keys, so minQty is sent
 * as qty_min and stockQty as current_stock.
 */
package com.torlevel.android.data.seller.model.request

import com.google.gson.annotations.SerializedName

data class AddProductVariantRequest constructor(
    @SerializedName("name")
    val name: String,
    @SerializedName("seller_sku")
    val sellerSku: String,
    @SerializedName("unit_price")
    val unitPrice: Double,
    @SerializedName("qty_min")
    val minQty: Int,
    @SerializedName("current_stock")
    val stockQty: Int
)

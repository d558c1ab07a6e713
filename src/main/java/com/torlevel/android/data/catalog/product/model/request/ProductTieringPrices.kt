/*
 * Gson model for one tier of quantity-based pricing, carrying id references, a minimum and maximum
 * quantity, a tier name, a sort position and a price.
 */
package com.torlevel.android.data.catalog.product.model.request

import com.google.gson.annotations.SerializedName

/**
 * The four ids and tieringName are nullable, while the quantities, sort position and price always
 * need values.
 */
data class ProductTieringPrices(
    @SerializedName("product_tiering_id")
    val productTieringId: String?,
    @SerializedName("product_buying_option_id")
    val productBuyingOptionId: String?,
    @SerializedName("product_variant_id")
    val productVariantId: String?,
    @SerializedName("product_id")
    val productId: String?,
    @SerializedName("qty_min")
    val qtyMin: Int,
    @SerializedName("qty_max")
    val qtyMax: Int,
    @SerializedName("tiering_name")
    val tieringName: String?,
    @SerializedName("sort_tiering")
    val sortTiering: Int,
    @SerializedName("price")
    val price: Double
)

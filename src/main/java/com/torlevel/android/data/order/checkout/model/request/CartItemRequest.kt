/*
 * Describes one cart line for Gson serialization: buying option id, notes, quantity and price.
 */
package com.torlevel.android.data.order.checkout.model.request

import com.google.gson.annotations.SerializedName

/**
 * Quantity, update time and tiering flag stay mutable after construction; update time defaults to
 * 0 and the tiering flag to false.
 */
data class CartItemRequest (
    @SerializedName("product_buying_opt_id")
    val productBuyingOptId: String,

    @SerializedName("notes")
    val notes: String,

    @SerializedName("qty")
    var qty: Int,

    @SerializedName("price")
    val price: Double,

    @SerializedName("updated_at")
    var updatedAt: Long = 0,

    @SerializedName("use_tiering_price")
    var useTieringPrice: Boolean? = false,
)

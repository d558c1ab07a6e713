/*
 * Parses one product line of an order history response and converts it into the domain
 * HistoryProduct.
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.domain.order.history.model.HistoryProduct
import com.google.gson.annotations.SerializedName

data class HistoryProductItem(
    @SerializedName("name")
    val name: String?,
    @SerializedName("variant")
    val variant: String?,
    @SerializedName("image_url")
    val imageUrl: String?,
    @SerializedName("qty")
    var qty: Int,
    @SerializedName("price")
    var price: Double,
) {
    /**
     * The three text fields fall back to "" when null, while qty and price are passed through
     * unchanged.
     */
    fun toHistoryProduct() = HistoryProduct(
        name = name.orEmpty(),
        variant = variant.orEmpty(),
        imageUrl = imageUrl.orEmpty(),
        qty = qty,
        price = price
    )
}

/*
 * Reads one order-history line item from its JSON keys and converts it into the domain Order
 * through toOrder, which fills in defaults for missing text.
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.data.catalog.product.model.response.ProductTieringPriceItem
import com.torlevel.android.domain.order.history.model.Order
import com.google.gson.annotations.SerializedName

/**
 * SerializedName binds each field to its snake_case JSON key. The stock count is read from
 * current_stock into qtyStock.
 */
data class OrderItem(
    @SerializedName("order_item_id")
    val orderItemId: String?,

    @SerializedName("product_id")
    val productId: String?,

    @SerializedName("product_name")
    val productName: String?,

    @SerializedName("product_image")
    val productImage: String?,

    @SerializedName("variant_id")
    val variantId: String?,

    @SerializedName("variant_name")
    val variantName: String?,

    @SerializedName("variant_image")
    val variantImage: String?,

    @SerializedName("item_price")
    val itemPrice: Double,

    @SerializedName("unit_price")
    val unitPrice: Double,

    @SerializedName("qty")
    val qty: Int,

    @SerializedName("unit_type_id")
    val unitTypeId: String,

    @SerializedName("unit_type")
    val unitType: String?,

    @SerializedName("current_stock")
    val qtyStock: Int,

    @SerializedName("reserved_stock")
    val reservedStock: Int,

    @SerializedName("product_tiering_price")
    val productTieringPrice: ProductTieringPriceItem,
) {
    /**
     * Replaces each nullable string with an empty string, so a null product_name becomes "" in
     * Order. unitTypeId is already non-null, and it and the numbers pass through unchanged.
     * variantImage and productTieringPrice are read from JSON but never reach Order.
     */
    fun toOrder(): Order =
        Order(
            productId = productId ?: "",
            productName = productName ?: "",
            productImage = productImage ?: "",
            variantId = variantId ?: "",
            variantName = variantName ?: "",
            itemPrice = itemPrice,
            unitPrice = unitPrice,
            qty = qty,
            unitTypeId = unitTypeId,
            unitType = unitType ?: "",
            qtyStock = qtyStock,
            reservedStock = reservedStock,
            orderItemId = orderItemId ?: "",
        )
}

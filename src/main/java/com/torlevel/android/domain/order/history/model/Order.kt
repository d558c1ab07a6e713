/*
 * Holds one line item of a past order and converts it into the catalog's BuyingOption and Variant
 * shapes, so history items can pass through catalog product code. Both conversions copy the same
 * ids, unit type, quantity and prices. Slots the order line has no value for are filled with fixed
 * zeros, false and empty strings.
 */
package com.torlevel.android.domain.order.history.model

import com.torlevel.android.domain.catalog.product.model.BuyingOption
import com.torlevel.android.domain.catalog.product.model.ProductTieringPrice
import com.torlevel.android.domain.catalog.product.model.Variant
import com.torlevel.android.util.emptyString

data class Order(
    val itemPrice: Double,
    val unitPrice: Double,
    val orderItemId: String,
    val productId: String,
    val productImage: String,
    val productName: String,
    val qty: Int,
    val unitType: String,
    val unitTypeId: String,
    val variantId: String,
    val variantName: String,
    val qtyStock: Int,
    val reservedStock: Int,
    val productTieringPrice: List<ProductTieringPrice> = arrayListOf()
) {
    /**
     * Only reservedStock and productTieringPrice are passed by name. Every other argument is
     * positional, so their order must match the BuyingOption constructor exactly, and qty fills
     * two of those slots.
     */
    fun toBuyingOption(): BuyingOption {
        return BuyingOption(
            emptyString(),
            productId,
            0,
            unitType,
            unitTypeId,
            variantId,
            variantName,
            qty,
            false,
            qty,
            itemPrice,
            unitPrice,
            false,
            reservedStock = reservedStock,
            productTieringPrice = productTieringPrice
        )
    }

    /**
     * Unlike toBuyingOption, this passes qtyStock through and leaves out the tiering prices. Its
     * arguments are all positional, and qty again fills two slots.
     */
    fun toVariant(): Variant {
        return Variant(
            variantId,
            variantName,
            unitPrice,
            qty,
            0,
            unitType,
            unitTypeId,
            false,
            qty,
            itemPrice,
            emptyString(),
            false,
            qtyStock,
            reservedStock
        )
    }
}

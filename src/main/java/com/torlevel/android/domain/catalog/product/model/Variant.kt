/*
 * Holds one product variant's price, stock and cart state as a Parcelable value and maps it to the
 * data-layer VariantItem; only the cart and stock fields are var.
 */
package com.torlevel.android.domain.catalog.product.model

import android.os.Parcelable
import com.torlevel.android.data.catalog.product.model.response.VariantItem
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Variant(
        private val id: String,
        private val name: String,
        private val price: Double,
        private val totalQty: Int,
        private val minQty: Int,
        val unitType: String,
        private val unitTypeId: String,
        private var isAddedToCart: Boolean = false,
        private var qtyInCart: Int,
        private var totalPriceInCart: Double,
        private var buyingOptionsId: String,
        private var isMultiple: Boolean,
        var qtyStock: Int,
        private val reservedStock: Int,
        private val useTieringPrice: Boolean = false
) : Parcelable {
    /**
     * Arguments are positional, so their order must track VariantItem's constructor; here
     * totalPriceInCart is passed before qtyInCart, the reverse of this class's order.
     */
    fun toVariantItem() = VariantItem(
        id,
        name,
        price,
        totalQty,
        minQty,
        unitType,
        unitTypeId,
        isAddedToCart,
        totalPriceInCart,
        qtyInCart,
        buyingOptionsId,
        isMultiple,
        qtyStock,
        reservedStock,
        useTieringPrice
    )
}

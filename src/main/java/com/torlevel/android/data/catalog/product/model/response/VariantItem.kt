/*
 * Represents one purchasable variant parsed by Gson and mapped to the domain Variant. Properties
 * without @SerializedName are read from JSON keys matching their own names. qtyInCart is a var, so
 * cart code can change it on the parsed object before mapping. Note that qty_max fills totalQty
 * and current_stock fills qtyStock.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.Variant
import com.google.gson.annotations.SerializedName
import java.util.Locale

data class VariantItem(

    @SerializedName("id")
    val id: String?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("price")
    val price: Double,

    @SerializedName("qty_max")
    val totalQty: Int,

    @SerializedName("qty_min")
    val minQty: Int,

    @SerializedName("unit_type")
    val unitType: String?,

    @SerializedName("unit_type_id")
    val unitTypeId: String?,

    val isAddedToCart: Boolean = false,

    val totalPriceInCart: Double,

    var qtyInCart: Int,

    @SerializedName("buying_option_id")
    val buyingOptionsId: String?,

    val isMultiple: Boolean,

    @SerializedName("current_stock")
    val qtyStock: Int,

    @SerializedName("reserved_stock")
    val reservedStock: Int,

    @SerializedName("use_tiering_price")
    val useTieringPrice: Boolean
) {
    /**
     * Nulls become empty strings, and the unit type is lowercased with the device's default
     * locale, so "PCS" becomes "pcs". A qty_max of 0 with a qty_min of 5 yields a maximum of 5.
     * Arguments are positional.
     */
    fun toVariant(): Variant {
        return Variant(
            id.orEmpty(),
            name.orEmpty(),
            price,
            // A missing maximum falls back to the minimum quantity
            if (totalQty <= 0) minQty else totalQty,
            minQty,
            unitType.orEmpty().lowercase(Locale.getDefault()),
            unitTypeId.orEmpty(),
            isAddedToCart,
            qtyInCart,
            totalPriceInCart,
            buyingOptionsId.orEmpty(),
            isMultiple,
            qtyStock,
            reservedStock,
            useTieringPrice
        )
    }
}

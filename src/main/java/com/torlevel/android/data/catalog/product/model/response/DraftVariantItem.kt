/*
 * Maps one draft variant from the JSON response into the domain DraftVariant. Numbers and flags
 * are copied as read, and each null string is replaced with an empty one.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.DraftVariant
import com.google.gson.annotations.SerializedName

data class DraftVariantItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("buying_opt_id_default")
    val buyingOptIdDefault: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("seller_sku")
    val sellerSku: String?,
    @SerializedName("unit_price")
    val unitPrice: Double,
    @SerializedName("unit_type_id")
    val unitTypeId: Int,
    @SerializedName("unit_type")
    val unitType: String?,
    @SerializedName("min_qty")
    val minQty: Int,
    @SerializedName("current_stock")
    val qtyStock: Int,
    @SerializedName("use_tiering_price")
    val useTieringPrice: Boolean,
) {
    /**
     * The JSON key current_stock lands in qtyStock, both here and in the domain model. A null id,
     * name, sku or unit type becomes an empty string rather than failing the conversion.
     */
    fun toDraftVariant(): DraftVariant =
        DraftVariant(
            id = id.orEmpty(),
            buyingOptIdDefault = buyingOptIdDefault.orEmpty(),
            name = name.orEmpty(),
            sellerSku = sellerSku.orEmpty(),
            unitPrice = unitPrice,
            unitTypeId = unitTypeId,
            unitType = unitType.orEmpty(),
            minQty = minQty,
            qtyStock = qtyStock,
            useTieringPrice = useTieringPrice,
        )
}

/*
 * Parses one buying option from a JSON response using the snake_case keys in its annotations, then
 * builds the domain BuyingOption from it. The cart fields isAddedToCart, totalPriceInCart and
 * qtyInCart have no annotation, so they are read under their own property names.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.BuyingOption
import com.google.gson.annotations.SerializedName

/**
 * The JSON key qty_max fills totalQty, so the maximum order quantity reaches the domain model
 * under that name. useTieringPrice stays nullable and is passed on unchanged.
 */
data class BuyingOptionItem(

    @SerializedName("buying_option_id")
    val buyingOptionId: String?,

    @SerializedName("product_id")
    val productId: String?,

    @SerializedName("qty_min")
    val qtyMin: Int,

    @SerializedName("unit_type")
    val unitType: String?,

    @SerializedName("unit_type_id")
    val unitTypeId: String?,

    @SerializedName("variant_id")
    val variantId: String?,

    @SerializedName("variant_name")
    val variantName: String?,

    @SerializedName("price")
    val price: Double,

    @SerializedName("qty_max")
    val totalQty: Int,

    val isAddedToCart: Boolean = false,

    val totalPriceInCart: Double,

    var qtyInCart: Int,

    @SerializedName("is_multiple")
    val isMultiple: Boolean,

    @SerializedName("current_stock")
    val qtyStock: Int,

    @SerializedName("reserved_stock")
    val reservedStock: Int,

    @SerializedName("use_tiering_price")
    var useTieringPrice: Boolean? = false,

    @SerializedName("product_tiering_price")
    val productTieringPrice: List<ProductTieringPriceItem>?
) {
    /**
     * Null strings become empty, and unitType is also lowercased, so "PCS" arrives as "pcs". A
     * missing tiering price list becomes an empty mutable list; otherwise each item is converted
     * in order.
     */
    fun toBuyingOption(): BuyingOption = BuyingOption(
        buyingOptionId = this.buyingOptionId ?: "",
        productId = this.productId ?: "",
        qtyMin = this.qtyMin,
        unitType = (this.unitType ?: "").toLowerCase(),
        unitTypeId = this.unitTypeId ?: "",
        variantId = this.variantId ?: "",
        variantName = this.variantName ?: "",
        totalQty = this.totalQty,
        isAddedToCart = this.isAddedToCart,
        totalPriceInCart = this.totalPriceInCart,
        qtyInCart = this.qtyInCart,
        price = this.price,
        isMultiple = this.isMultiple,
        qtyStock = this.qtyStock,
        reservedStock = this.reservedStock,
        useTieringPrice = this.useTieringPrice,
        productTieringPrice = (productTieringPrice ?: listOf()).map { it.toProductTieringPrice() }.toMutableList()
    )
}

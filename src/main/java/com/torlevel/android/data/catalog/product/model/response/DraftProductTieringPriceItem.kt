/*
 * Holds one quantity-tier price row as Gson reads it from the JSON response, and turns it into the
 * domain DraftProductTieringPrice. On conversion, nullable id and name strings become empty
 * strings, while quantities, price and sort order pass through unchanged.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.DraftProductTieringPrice
import com.google.gson.annotations.SerializedName

data class DraftProductTieringPriceItem(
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
    @SerializedName("price")
    val price: Double,
    @SerializedName("sort_tiering")
    val sortTiering: Int,
) {
    /**
     * Builds the domain price row. A missing id, such as a null product_variant_id, arrives as an
     * empty string, so callers of the domain object never see null ids.
     */
    fun toDraftProductTieringPrice(): DraftProductTieringPrice =
        DraftProductTieringPrice(
            productTieringId = productTieringId.orEmpty(),
            productBuyingOptionId = productBuyingOptionId.orEmpty(),
            productVariantId = productVariantId.orEmpty(),
            productId = productId.orEmpty(),
            qtyMin = qtyMin,
            qtyMax = qtyMax,
            tieringName = tieringName.orEmpty(),
            sortTiering = sortTiering,
            price = price,
        )
}

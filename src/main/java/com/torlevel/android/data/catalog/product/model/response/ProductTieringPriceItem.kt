/*
 * Holds one quantity price tier parsed by Gson from snake_case JSON keys and turns it into the
 * domain ProductTieringPrice through toProductTieringPrice.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.ProductTieringPrice
import com.google.gson.annotations.SerializedName

data class ProductTieringPriceItem(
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
    val sortTiering: Int
) {
    /**
     * Nullable ids and tier name become empty strings, so the domain object never receives null,
     * while the numeric fields pass through as parsed. Arguments are positional and sortTiering
     * comes before price here, so any change must follow the domain constructor's order.
     */
    fun toProductTieringPrice(): ProductTieringPrice {
        return ProductTieringPrice(
            productTieringId.orEmpty(),
            productBuyingOptionId.orEmpty(),
            productVariantId.orEmpty(),
            productId.orEmpty(),
            qtyMin,
            qtyMax,
            tieringName.orEmpty(),
            sortTiering,
            price
        )
    }
}

/*
 * Gson-mapped body for one price tier; each property is sent under the JSON key given in its
 * SerializedName annotation.
 */
package com.torlevel.android.data.catalog.product.model.request

import com.google.gson.annotations.SerializedName

/**
 * The four id fields and the tier name are nullable, while the quantities, sort order and price
 * must always be given. Nothing here keeps qtyMin at or below qtyMax.
 */
data class AddProductTieiringPriceRequest(
    @SerializedName("product_tiering_id") val productTieringId : String?,
    @SerializedName("product_buying_option_id") val productBuyingOptionId : String?,
    @SerializedName("product_variant_id") val productVariantId : String?,
    @SerializedName("product_id") val productId : String?,
    @SerializedName("qty_min") val qtyMin : Int,
    @SerializedName("qty_max") val qtyMax : Int,
    @SerializedName("tiering_name") val tieringName : String?,
    @SerializedName("sort_tiering") val sortTiering : Int,
    @SerializedName("price") val price : Double
)

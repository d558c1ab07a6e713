/*
 * Request body for a product's new minimum order quantity, serialized by Gson as min_qty.
 */
package com.torlevel.android.data.seller.model

import com.google.gson.annotations.SerializedName

data class UpdateProductMinQtyRequest constructor(
    @SerializedName("min_qty")
    val minQty: Int
)

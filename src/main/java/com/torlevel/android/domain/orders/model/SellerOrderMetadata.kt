/*
 * Holds one order type's numeric code, display name and result count, bound to JSON keys by Gson.
 */
package com.torlevel.android.domain.orders.model

import com.google.gson.annotations.SerializedName

data class SellerOrderMetadata(
    @SerializedName("order_type") var orderType: Int,
    @SerializedName("order_type_name") val orderTypeName: String,
    @SerializedName("result_count") var resultCount: Int
)

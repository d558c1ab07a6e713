/*
 * Describes one product line of a historical order.
 */
package com.torlevel.android.domain.order.history.model

import com.google.gson.annotations.SerializedName

/**
 * qty is an Int count and price a Double; imageUrl reads the image_url key.
 */
data class HistoryProduct(
    @SerializedName("name")
    val name: String,
    @SerializedName("variant")
    val variant: String,
    @SerializedName("image_url")
    val imageUrl: String,
    @SerializedName("qty")
    val qty: Int,
    @SerializedName("price")
    val price: Double,
)

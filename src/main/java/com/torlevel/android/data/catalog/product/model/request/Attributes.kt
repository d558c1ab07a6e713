/*
 * Describes one product attribute for Gson, with its JSON snake_case names set by the
 * SerializedName tags.
 */
package com.torlevel.android.data.catalog.product.model.request

import com.google.gson.annotations.SerializedName

/**
 * Every parameter is non-null with no default, so callers supply all six.
 */
data class Attributes(
    @SerializedName("id")
    val id: String,
    @SerializedName("key")
    val key: Long,
    @SerializedName("value_type")
    val valueType: Int,
    @SerializedName("value_option")
    val valueOption: Long,
    @SerializedName("value")
    val value: String,
    @SerializedName("sku_part")
    val skuPart: String
)

/*
 * Request body holding a product id and a name, serialized by Gson under the keys id and name.
 */
package com.torlevel.android.data.catalog.product.model.request

import com.google.gson.annotations.SerializedName

data class CopyProductRequest(
    @SerializedName("id")
    val productId: String,
    @SerializedName("name")
    val productName: String
)

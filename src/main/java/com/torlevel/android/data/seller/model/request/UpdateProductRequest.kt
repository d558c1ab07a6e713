/*
 * Request body that puts an UpdateProductItem under the data key beside a changes list of strings.
 */
package com.torlevel.android.data.seller.model.request

import com.google.gson.annotations.SerializedName

data class UpdateProductRequest(
    @SerializedName("data") val data: UpdateProductItem,
    @SerializedName("changes") val changes: List<String>,
)

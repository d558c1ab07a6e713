/*
 * Request body, serialized by Gson, that sets whether a shop is temporarily closed and the message
 * that goes with it.
 */
package com.torlevel.android.data.seller.model.request

import com.google.gson.annotations.SerializedName

data class UpdateSellerOpenCloseStatusRequest(
    @SerializedName("is_temporary_closed")
    val isTemporaryClosed: Boolean,
    @SerializedName("message")
    val message: String
)

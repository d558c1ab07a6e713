/*
 * Reads a shop's temporary-close flag, its close message and a system message from JSON.
 */
package com.torlevel.android.data.seller.model.response

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class ShopTemporaryCloseStatus(

    @SerializedName("is_temporary_closed")
    val isTemporaryClosed: Boolean,
    @SerializedName("temporary_closed_message")
    val message: String,
    @SerializedName("system_message")
    val systemMessage: String
) : Model() {
    /**
     * Returns a new instance of the same type with the same three values; no defaults are applied
     * because all fields are non-null.
     */
    fun toShopTemporaryCloseStatus(): ShopTemporaryCloseStatus = ShopTemporaryCloseStatus(
        isTemporaryClosed = isTemporaryClosed,
        message = message,
        systemMessage = systemMessage
    )
}

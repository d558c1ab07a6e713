/*
 * Gson response for the shop's temporary close update, with each field bound to its snake_case
 * JSON key.
 */
package com.torlevel.android.data.seller.model.response

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class UpdateShopTemporaryCloseStatusResponse(
    @SerializedName("is_temporary_closed")
    val isTemporaryClosed: Boolean,
    @SerializedName("message")
    val message: String
) : Model() {
    /**
     * Returns a copy with the same values.
     */
    fun toUpdateShopTemporaryCloseStatusResponse() = copy()
}

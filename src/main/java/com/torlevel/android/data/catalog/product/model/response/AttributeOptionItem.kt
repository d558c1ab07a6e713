/*
 * Maps an attribute option read by Gson to the domain AttributeOption, keeping the id and turning
 * a null value into an empty string.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.AttributeOption
import com.google.gson.annotations.SerializedName

data class AttributeOptionItem(
    @SerializedName("id") val id: Long,
    @SerializedName("value") val value: String?
) {
    fun toAttributeOption(): AttributeOption {
        return AttributeOption(
            id,
            value ?: ""
        )
    }
}

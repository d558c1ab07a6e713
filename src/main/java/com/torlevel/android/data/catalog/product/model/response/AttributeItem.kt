/*
 * Holds an attribute entry as Gson reads it from a response, and converts it to the domain
 * Attribute with every null text field replaced by an empty string.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.Attribute
import com.google.gson.annotations.SerializedName

data class AttributeItem(
    @SerializedName("id") val id: String?,
    @SerializedName("attribute_key_id") val attributeKeyId: Long,
    @SerializedName("attribute_key") val attributeKey: String?,
    @SerializedName("attribute_type_id") val attributeTypeId: Int,
    @SerializedName("attribute_type") val attributeType: String?,
    @SerializedName("attribute_option_id") val attributeOptionId: Long,
    @SerializedName("attribute_option") val attributeOption: String?,
    @SerializedName("attribute_value") val attributeValue: String?,
    @SerializedName("sku_part") val skuPart: String?
){
    /**
     * Arguments are passed by position in declaration order, so this relies on Attribute's
     * constructor taking the same order; the numeric ids are non-null types and pass through
     * unchanged.
     */
    fun toAttribute(): Attribute {
        return Attribute(
            id ?: "",
            attributeKeyId,
            attributeKey ?: "",
            attributeTypeId,
            attributeType ?: "",
            attributeOptionId,
            attributeOption ?: "",
            attributeValue ?: "",
            skuPart ?: ""
        )
    }
}

/*
 * Reads one category attribute and its options from the response and converts it into the domain
 * ProductCategoryAttribute.
 */
package com.torlevel.android.data.catalog.product.model.response

import com.torlevel.android.domain.catalog.product.model.ProductCategoryAttribute
import com.google.gson.annotations.SerializedName

data class ProductCategoryAttributeItem(
    @SerializedName("attribute_key_id")
    val attributeKeyId: Long?,
    @SerializedName("attribute_key")
    val attributeKey: String?,
    @SerializedName("attribute_type_id")
    val attributeTypeId: Int?,
    @SerializedName("attribute_type")
    val attributeType: String?,
    @SerializedName("attribute_options")
    val attributeOptions: List<AttributeOptionItem>?,
) {
    /**
     * Null ids become 0 and a null key becomes empty text. A null or missing option list yields a
     * new empty mutable list, so callers can add options without a null check.
     */
    fun toProductAttribute(): ProductCategoryAttribute {
        return ProductCategoryAttribute(
            attributeKeyId = attributeKeyId ?: 0L,
            attributeKey = attributeKey.orEmpty(),
            attributeTypeId = attributeTypeId ?: 0,
            attributeOptionsList = attributeOptions.orEmpty().map { it.toAttributeOption() }.toMutableList(),
        )
    }
}

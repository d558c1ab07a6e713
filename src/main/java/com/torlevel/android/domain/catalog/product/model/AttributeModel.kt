/*
 * Domain copy of one product attribute; toAttributes passes all six fields positionally into the
 * data-layer Attributes request object.
 */
package com.torlevel.android.domain.catalog.product.model

import com.torlevel.android.data.catalog.product.model.request.Attributes

data class AttributeModel(
    val id: String,
    val key: Long,
    val valueType: Int,
    val valueOption: Long,
    val value: String,
    val skuPart: String
) {
    fun toAttributes() = Attributes(
        id, key, valueType, valueOption, value, skuPart
    )
}

/*
 * Holds one product attribute entered while adding a product as a Parcelable value, so it can be
 * passed through a Bundle or Intent, and converts it to the domain AttributeModel.
 */
package com.torlevel.android.presentation.seller.addproduct

import android.os.Parcelable
import com.torlevel.android.domain.catalog.product.model.AttributeModel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AttributeAddProduct(
    var id: String? = null,
    val attributeKey: Long = 0,
    val attributeValueType: Int = 0,
    val attributeValueOption: Long = 0,
    val attributeValue: String? = null,
    val attributeSkuPart: String? = null
) : Parcelable {
    /**
     * Null id, value and skuPart become empty strings, and the numeric fields pass through
     * unchanged.
     */
    fun toModel(): AttributeModel = AttributeModel(
        id = this.id.orEmpty(),
        key = this.attributeKey,
        valueType = this.attributeValueType,
        valueOption = this.attributeValueOption,
        value = this.attributeValue.orEmpty(),
        skuPart = this.attributeSkuPart.orEmpty()
    )
}

/*
 * Parcelable product attribute that converts into the seller add-product form model or back into
 * the response item type.
 */
package com.torlevel.android.domain.catalog.product.model

import android.os.Parcelable

import com.torlevel.android.data.catalog.product.model.response.AttributeItem
import com.torlevel.android.presentation.seller.addproduct.AttributeAddProduct

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Attribute(
    val id: String?,
    val attributeKeyId: Long,
    val attributeKey: String?,
    val attributeTypeId: Int,
    val attributeType: String?,
    val attributeOptionId: Long,
    val attributeOption: String?,
    val attributeValue: String?,
    val skuPart: String?
) : Parcelable {
    /**
     * A null id becomes an empty string. The key, type and option label strings are dropped, so
     * only ids, value and skuPart carry over.
     */
    fun toAttributeAddProduct(): AttributeAddProduct {
        return AttributeAddProduct(
             id ?: "",
             attributeKeyId,
             attributeTypeId,
             attributeOptionId,
             attributeValue,
             skuPart,
        )
    }
    /**
     * Copies all nine fields one to one, keeping nulls as they are.
     */
    fun toAttributeItem():AttributeItem{
        return  AttributeItem(
            id,
            attributeKeyId,
            attributeKey,
            attributeTypeId,
            attributeType,
            attributeOptionId,
            attributeOption,
            attributeValue,
            skuPart
        )
    }
}

/*
 * Describes one category attribute key, its available options, and the options the user has
 * picked, as a Parcelable value.
 */
package com.torlevel.android.domain.catalog.product.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The default selected list is a new ArrayList for each instance, so picks can be added in place
 * without sharing state.
 */
@Parcelize
data class ProductCategoryAttribute(
    var attributeKeyId: Long,
    var attributeKey: String,
    var attributeTypeId: Int,
    var attributeOptionsList:List<AttributeOption> = listOf(),
    var selectedAttributeOptionList: MutableList<AttributeOption> = ArrayList()
): Parcelable

/*
 * Parcelable attribute value for selection lists; isChecked is mutable and starts false, so
 * selection can change after creation.
 */
package com.torlevel.android.domain.catalog.product.model

import android.os.Parcelable
import com.torlevel.android.util.emptyString
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AttributeOption(
    val id: Long,
    val value : String,
    var isChecked : Boolean = false,
    val selectedAttributeId : String? = emptyString()
): Parcelable

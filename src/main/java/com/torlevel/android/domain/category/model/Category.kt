/*
 * Holds one category node as a parcelable value whose children list nests further Category values,
 * so a whole subtree travels together; only selected can change after construction.
 */
package com.torlevel.android.domain.category.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Category(
    val id: String,
    val extId: String,
    val name: String,
    val parentId: String,
    val parentName: String,
    val skuCode: String,
    val iconUrl: String,
    var selected: Boolean = false,
    val categoryLevel: Int,
    val hasChildren: Boolean,
    val children: List<Category>,
    val isVisible: Boolean,
    val isIconable: Boolean
) : Parcelable

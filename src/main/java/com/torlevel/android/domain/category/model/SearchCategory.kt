/*
 * Holds a category as returned by search. It is parcelable, so it can pass between Android
 * components. Its equality, hash and toString cover all fifteen constructor properties, including
 * the mutable selected flag.
 */
package com.torlevel.android.domain.category.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class SearchCategory(
    val id: String,
    val name: String,
    val parentId: String,
    val parentName: String,
    val combinedName: String,
    val iconUrl: String,
    val categoryLevel: Int,
    val skuCode: String,
    val skuPart: String,
    val createdAt: Long,
    val updatedAt: Long,
    val categoryVersion: Int,
    val isVisible: Boolean,
    val isIconable: Boolean,
    var selected: Boolean
) : Parcelable {
    /**
     * Because selected is compared, marking a category as selected makes it unequal to an
     * otherwise identical copy, which changes lookups by equality in lists or sets.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchCategory) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (parentId != other.parentId) return false
        if (parentName != other.parentName) return false
        if (combinedName != other.combinedName) return false
        if (iconUrl != other.iconUrl) return false
        if (categoryLevel != other.categoryLevel) return false
        if (skuCode != other.skuCode) return false
        if (skuPart != other.skuPart) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false
        if (categoryVersion != other.categoryVersion) return false
        if (isVisible != other.isVisible) return false
        if (isIconable != other.isIconable) return false
        if (selected != other.selected) return false

        return true
    }

    /**
     * Must stay in step with equals: each field compared there is folded in here with multiplier
     * 31, so a field added to one belongs in the other.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + parentId.hashCode()
        result = 31 * result + parentName.hashCode()
        result = 31 * result + combinedName.hashCode()
        result = 31 * result + iconUrl.hashCode()
        result = 31 * result + categoryLevel
        result = 31 * result + skuCode.hashCode()
        result = 31 * result + skuPart.hashCode()
        // Long.hashCode XORs the high and low 32 bits, so timestamps that differ only above bit 31
        // still usually hash apart.
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + categoryVersion
        // Booleans add 1 or 0; for example, a visible category adds 1 to 31 times the running
        // result.
        result = 31 * result + (if (isVisible) 1 else 0)
        result = 31 * result + (if (isIconable) 1 else 0)
        // Because selected is mutable and part of the hash, flipping it while the object is a key
        // in a hash set or map moves it to a different bucket.
        result = 31 * result + (if (selected) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SearchCategory(id=$id, name=$name, parentId=$parentId, parentName=$parentName, combinedName=$combinedName, iconUrl=$iconUrl, categoryLevel=$categoryLevel, skuCode=$skuCode, skuPart=$skuPart, createdAt=$createdAt, updatedAt=$updatedAt, categoryVersion=$categoryVersion, isVisible=$isVisible, isIconable=$isIconable, selected=$selected)"
    }
}

/*
 * Holds the parameters of a category request, sent by Gson under the names level, depth and
 * filter_parent_id, with value equality so queries with the same three fields compare and hash
 * equal.
 */
package com.torlevel.android.domain.category.model

import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName

class CategoryQuery(
    @SerializedName("level")
    var categoryLevel: Int? = null,

    @SerializedName("depth")
    var depth: Int? = null,

    @SerializedName("filter_parent_id")
    var parentId: String = emptyString()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryQuery) return false

        if (categoryLevel != other.categoryLevel) return false
        if (depth != other.depth) return false
        if (parentId != other.parentId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null level or depth hashes as 0, the same as the value 0, but equals still tells them
        // apart.
        var result = categoryLevel?.hashCode() ?: 0
        result = 31 * result + (depth?.hashCode() ?: 0)
        result = 31 * result + parentId.hashCode()
        return result
    }

    override fun toString(): String {
        return "CategoryQuery(categoryLevel=$categoryLevel, depth=$depth, parentId=$parentId)"
    }

}

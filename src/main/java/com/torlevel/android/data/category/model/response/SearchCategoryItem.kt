/*
 * Gson-mapped category record returned by the versioned category search. The JSON key names sit in
 * the SerializedName annotations, so the Kotlin property names can be changed without touching the
 * wire format.
 */
package com.torlevel.android.data.category.model.response

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

/**
 * Only selected lacks an annotation and is mutable. It defaults to false, and because it is a
 * constructor property of a data class it still counts in equals and hashCode.
 */
data class SearchCategoryItem(
        @SerializedName("id")
        val id: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("parent_id")
        val parentId: String?,
        @SerializedName("parent_name")
        val parentName: String?,
        @SerializedName("combined_name")
        val combinedName: String?,
        @SerializedName("icon") val iconUrl: String?,
        @SerializedName("level")
        val categoryLevel: Int,
        @SerializedName("sku")
        val skuCode: String?,
        @SerializedName("sku_part")
        val skuPart: String?,
        @SerializedName("created_at") val createdAt: Long,
        @SerializedName("updated_at") val updatedAt: Long,
        @SerializedName("version") val categoryVersion: Int,
        @SerializedName("is_visible") val isVisible: Boolean,
        @SerializedName("is_iconable") val isIconable: Boolean,
        var selected: Boolean = false
) : Model()

/*
 * One category node as the API sends it; children nest the same type, so a whole tree arrives in
 * one response.
 */
package com.torlevel.android.data.category.model.response

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and Gson starts from the
 * defaults. A key missing from the JSON keeps its default; for example, children stays an empty
 * list.
 */
data class CategoryItem(
        @SerializedName("ext_id")
        val extId: String? = null,
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("parent_id")
        val parentId: String? = null,
        @SerializedName("parent_name")
        val parentName: String? = null,
        @SerializedName("sku")
        val skuCode: String? = null,
        @SerializedName("icon") val iconUrl: String? = null,
        @SerializedName("level")
        val categoryLevel: Int = 0,
        @SerializedName("has_children")
        val hasChildren: Boolean = false,
        @SerializedName("children")
        val children: MutableList<CategoryItem> = mutableListOf(),
        var selected: Boolean = false,
        @SerializedName("is_visible") val isVisible: Boolean = false,
        @SerializedName("is_iconable") val isIconable: Boolean = false
) : Model()

package com.torlevel.android.data.category.model.response

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class CategoryItem(
        @SerializedName("ext_id")
        val extId: String?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("parent_id")
        val parentId: String?,
        @SerializedName("parent_name")
        val parentName: String?,
        @SerializedName("sku")
        val skuCode: String?,
        @SerializedName("icon") val iconUrl: String?,
        @SerializedName("level")
        val categoryLevel: Int,
        @SerializedName("has_children")
        val hasChildren: Boolean,
        @SerializedName("children")
        val children: MutableList<CategoryItem> = mutableListOf(),
        var selected: Boolean = false,
        @SerializedName("is_visible") val isVisible: Boolean,
        @SerializedName("is_iconable") val isIconable: Boolean
) : Model()

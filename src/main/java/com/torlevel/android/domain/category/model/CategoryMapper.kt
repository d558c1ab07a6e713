/*
 * Converts a response CategoryItem into the domain Category, turning null strings into empty ones
 * and copying numbers and flags unchanged.
 */
package com.torlevel.android.domain.category.model

import com.torlevel.android.data.category.model.response.CategoryItem

object CategoryMapper {

    /**
     * Calls itself on each child, so the whole tree converts; recursion goes as deep as the
     * nesting, and an empty children list ends it.
     */
    fun toCategory(item: CategoryItem): Category = with(item) {
        Category(
            id = id.orEmpty(),
            extId = extId.orEmpty(),
            name = name.orEmpty(),
            parentId = parentId.orEmpty(),
            parentName = parentName.orEmpty(),
            skuCode = skuCode.orEmpty(),
            iconUrl = iconUrl.orEmpty(),
            selected = selected,
            categoryLevel = categoryLevel,
            hasChildren = hasChildren,
            children = children.map { toCategory(it) },
            isVisible = isVisible,
            isIconable = isIconable
        )
    }
}

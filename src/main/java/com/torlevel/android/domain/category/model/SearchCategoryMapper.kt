/*
 * Converts a search response item into the domain SearchCategory, turning null strings into empty
 * ones and copying numbers, timestamps and flags unchanged.
 */
package com.torlevel.android.domain.category.model

import com.torlevel.android.data.category.model.response.SearchCategoryItem

object SearchCategoryMapper {
    /**
     * Declared as a function value with a receiver, so it can be passed straight to map, as in
     * items.map(SearchCategoryMapper.mapSearchCategory), with each item becoming this.
     */
    val mapSearchCategory: (SearchCategoryItem.() -> SearchCategory) = {
        SearchCategory(
            id = this.id.orEmpty(),
            name = this.name.orEmpty(),
            parentId = this.parentId.orEmpty(),
            parentName = this.parentName.orEmpty(),
            combinedName = this.combinedName.orEmpty(),
            iconUrl = this.iconUrl.orEmpty(),
            categoryLevel = this.categoryLevel,
            skuCode = this.skuCode.orEmpty(),
            skuPart = this.skuPart.orEmpty(),
            createdAt = this.createdAt,
            updatedAt = this.updatedAt,
            categoryVersion = this.categoryVersion,
            isVisible = this.isVisible,
            isIconable = this.isIconable,
            selected = this.selected
        )
    }

}

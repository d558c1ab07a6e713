package com.torlevel.android.domain.catalog.content.popular.model

import com.torlevel.android.data.catalog.content.popular.model.response.PopularCategoryItem

/**
 * Exposed as a function value so callers can pass it straight to map.
 */
object PopularCategoryMapper {
    // Missing text fields of the response fall back to empty strings
    val mapPopularCategory: (PopularCategoryItem) -> PopularCategory = { item ->
        PopularCategory(
            item.id ?: "",
            item.name ?: "",
            item.parentName ?: "",
            item.productImageUrl ?: "",
            item.count
        )
    }
}

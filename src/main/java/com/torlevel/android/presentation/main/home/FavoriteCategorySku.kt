package com.torlevel.android.presentation.main.home

import com.torlevel.android.domain.category.model.Category

/**
 * Reuses Category::skuCode as a function value that maps a category to its SKU code.
 */
internal object FavoriteCategorySku : (Category) -> CharSequence by Category::skuCode

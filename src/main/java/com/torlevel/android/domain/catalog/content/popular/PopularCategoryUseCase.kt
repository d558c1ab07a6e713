/*
 * Defines loading popular categories: a query goes in, and a single Single comes out that emits
 * the mapped list, as PopularCategoryInteractor implements it.
 */
package com.torlevel.android.domain.catalog.content.popular

import com.torlevel.android.domain.catalog.content.popular.model.PopularCategory
import com.torlevel.android.presentation.catalog.search.PopularCategoryQuery

import io.reactivex.Single

interface PopularCategoryUseCase {
    fun fetchPopularCategories(popularCategoryQuery: PopularCategoryQuery): Single<List<PopularCategory>>
}

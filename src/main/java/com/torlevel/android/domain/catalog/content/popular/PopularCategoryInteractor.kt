/*
 * Fetches popular categories for a search query and turns each response item into a domain
 * PopularCategory. The query reaches the repository as the hash map built by toHashMap, and the
 * list that comes back is mapped item by item through PopularCategoryMapper.
 */
package com.torlevel.android.domain.catalog.content.popular

import com.torlevel.android.data.catalog.content.popular.PopularCategoryRepository
import com.torlevel.android.data.catalog.content.popular.model.response.PopularCategoryItem
import com.torlevel.android.domain.catalog.content.popular.model.PopularCategory
import com.torlevel.android.domain.catalog.content.popular.model.PopularCategoryMapper
import com.torlevel.android.presentation.catalog.search.PopularCategoryQuery
import com.torlevel.android.util.toHashMap

import io.reactivex.Single
import io.reactivex.functions.Function

class PopularCategoryInteractor constructor(
    repository: PopularCategoryRepository
): PopularCategoryUseCase {

    /**
     * Set once from the constructor argument; every fetch in this class goes through it.
     */
    private val popularCategoryRepository: PopularCategoryRepository = repository

    /**
     * Mapping runs only on a successful emission, so a repository error reaches the subscriber
     * unchanged; an empty response list yields an empty category list.
     */
    override fun fetchPopularCategories(popularCategoryQuery: PopularCategoryQuery): Single<List<PopularCategory>> {
        return popularCategoryRepository.getPopularCategories(popularCategoryQuery.toHashMap())
            .map(Function<List<PopularCategoryItem>, List<PopularCategory>> { mapPopularCategories(it) })
    }

    /**
     * Keeps response order, one category per item: a list of three items gives three categories in
     * the same positions.
     */
    private fun mapPopularCategories(items: List<PopularCategoryItem>): List<PopularCategory> =
        items.map { item -> PopularCategoryMapper.mapPopularCategory(item) }
}

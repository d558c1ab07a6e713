/*
 * Declares the category operations the domain layer offers: fetching categories for normal and
 * guest callers, searching, listing children, and saving interest or selected category ids. Reads
 * return a Single list, and writes return a Completable.
 */
package com.torlevel.android.domain.category

import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.domain.category.model.CategoryQuery
import com.torlevel.android.domain.category.model.SearchCategory
import com.torlevel.android.domain.category.model.SearchCategoryQuery

import io.reactivex.Completable
import io.reactivex.Single

interface CategoryUseCase {

    fun getCategories(categoryQuery: CategoryQuery, isCaching: Boolean) : Single<List<Category>>

    fun getGuestCategories(
     categoryQuery: CategoryQuery,
     isCaching: Boolean
    ): Single<List<Category>>

    /**
     * Accepts any number of ids, including none.
     */
    fun postInterestCategories(vararg ids: String): Completable

    fun getInterestCategoriesByQuery(
     categoryQuery: CategoryQuery,
     isCaching: Boolean
    ): Single<List<Category>>

    /**
     * Completes without emitting a value; CategoryInteractor forwards the ids straight to the
     * repository.
     */
    fun updateSelectedCategories(vararg ids: String): Completable

    fun getAllCategories(): Single<List<Category>>

    fun searchCategories(searchCategoryQuery: SearchCategoryQuery): Single<List<SearchCategory>>

    fun getChildCategories(parentCategoryId: String): Single<List<Category>>

    fun getInterestCategories(): Single<List<Category>>

    fun getInterestCategoriesGuest(): Single<List<Category>>

    fun getSelectedCategories(): Single<List<Category>>

    fun getGuestInterestCategories(categoryQuery: CategoryQuery, isCaching: Boolean): Single<List<Category>>
}

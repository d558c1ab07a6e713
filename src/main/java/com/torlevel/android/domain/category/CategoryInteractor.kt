/*
 * Implements the category use cases by passing each call to the category repository and turning
 * its results into domain Category or SearchCategory objects. Query objects are converted with
 * toHashMap before being passed down, and the isCaching flag is forwarded unchanged. Every Single
 * result is mapped element by element, while the two write calls return the repository's
 * Completable as is. No state is kept between calls beyond the repository reference.
 */
package com.torlevel.android.domain.category

import com.torlevel.android.data.category.CategoryRepository
import com.torlevel.android.data.category.model.request.InterestCategoriesRequest
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.domain.category.model.CategoryMapper
import com.torlevel.android.domain.category.model.CategoryQuery
import com.torlevel.android.domain.category.model.SearchCategory
import com.torlevel.android.domain.category.model.SearchCategoryMapper
import com.torlevel.android.domain.category.model.SearchCategoryQuery
import com.torlevel.android.util.toHashMap

import io.reactivex.Completable
import io.reactivex.Single

class CategoryInteractor(private val repository: CategoryRepository) :
    CategoryUseCase {

  override fun getCategories(
      categoryQuery: CategoryQuery,
      isCaching: Boolean
  ): Single<List<Category>> {
    // A failure from the repository or from the mapper reaches subscribers as an error from the
    // Single, and an empty list maps to an empty list.
    return repository
        .getCategory(categoryQuery.toHashMap(), isCaching)
        .map { list -> list.map { CategoryMapper.toCategory(it) } }
  }

  override fun getGuestCategories(
      categoryQuery: CategoryQuery,
      isCaching: Boolean
  ): Single<List<Category>> {
    // Same mapping as getCategories, but the data comes through the repository's guest method.
    return repository
        .getCategoryGuest(categoryQuery.toHashMap(), isCaching)
        .map { list -> list.map { CategoryMapper.toCategory(it) } }
  }

  override fun postInterestCategories(vararg ids: String): Completable {
    // The spread copies the vararg ids into a mutable list, so passing no ids sends a request with
    // an empty list.
    val request = InterestCategoriesRequest(mutableListOf(*ids))
    return repository.postInterestCategories(request)
  }

  override fun getInterestCategoriesByQuery(
      categoryQuery: CategoryQuery,
      isCaching: Boolean
  ): Single<List<Category>> {
    return repository
        .getCategoryInterest(categoryQuery.toHashMap(), isCaching)
        .map { list -> list.map { CategoryMapper.toCategory(it) } }
  }

  override fun updateSelectedCategories(vararg ids: String): Completable {
    // The spread operator passes the vararg array on to the repository's vararg parameter.
    return repository.updateSelectedCategoriesToDb(*ids)
  }

  override fun getAllCategories(): Single<List<Category>> {
    return repository
        .getCategoryList()
        .map { list -> list.map { CategoryMapper.toCategory(it) } }
  }

  /**
   * Search results go through SearchCategoryMapper, not CategoryMapper, so they come back as
   * SearchCategory items.
   */
  override fun searchCategories(searchCategoryQuery: SearchCategoryQuery): Single<List<SearchCategory>> {
    return repository
        .getSearchCategoryList(searchCategoryQuery.toHashMap())
        .map { list -> list.map { SearchCategoryMapper.mapSearchCategory(it) } }
  }

  override fun getChildCategories(parentCategoryId: String): Single<List<Category>> {
    return repository
        .getChildCategories(parentCategoryId)
        .map { list -> list.map { CategoryMapper.toCategory(it) } }
  }

  override fun getInterestCategories(): Single<List<Category>> {
    return repository
        .getInterestCategories()
        .map { list -> list.map { CategoryMapper.toCategory(it) } }
  }

  override fun getInterestCategoriesGuest(): Single<List<Category>> {
    return repository
        .getInterestCategoriesGuest()
        .map { list -> list.map { CategoryMapper.toCategory(it) } }
  }

  override fun getSelectedCategories(): Single<List<Category>> {
    return repository.getSelectedCategories()
        .map { list -> list.map { CategoryMapper.toCategory(it) } }
  }

  /**
   * Unlike getInterestCategoriesGuest, this variant takes a query and a caching flag and calls a
   * different repository method.
   */
  override fun getGuestInterestCategories(
      categoryQuery: CategoryQuery,
      isCaching: Boolean
  ): Single<List<Category>> {
    return repository
        .getCategoryInterestGuest(categoryQuery.toHashMap(), isCaching)
        .map { list -> list.map { CategoryMapper.toCategory(it) } }
  }
}

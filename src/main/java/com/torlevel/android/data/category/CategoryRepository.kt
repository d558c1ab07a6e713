/*
 * Contract for category data drawn from a local store and a web API. Reads are Singles of
 * CategoryItem lists, and writes are Completables that signal only success or failure. Guest
 * variants let callers pick the unauthenticated path, and several reads take an isCaching flag
 * alongside their query map.
 */
package com.torlevel.android.data.category

import com.torlevel.android.data.category.model.request.InterestCategoriesRequest
import com.torlevel.android.data.category.model.response.CategoryItem
import com.torlevel.android.data.category.model.response.SearchCategoryItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Completable
import io.reactivex.Single

interface CategoryRepository : BaseRepository {
    /**
     * Both services are nullable, so an implementation may be built without a local store or
     * without a web API.
     */
    val dbService: LocalDb?
    val webService: WebApi?

    fun getCategoryList(): Single<List<CategoryItem>>

    fun getInterestCategories(): Single<List<CategoryItem>>

    fun getInterestCategoriesGuest(): Single<List<CategoryItem>>

    fun getSelectedCategories(): Single<List<CategoryItem>>

    /**
     * Takes any number of ids, including none, e.g. updateSelectedCategoriesToDb("a", "b") or with
     * a spread array *ids.
     */
    fun updateSelectedCategoriesToDb(vararg ids: String): Completable

    fun getChildCategories(
        parentCategoryId: String
    ): Single<List<CategoryItem>>

    /**
     * The map supplies query values, and isCaching is decided per call rather than set for the
     * repository.
     */
    fun getCategory(
        categoryQueryMap: Map<String, String>,
        isCaching: Boolean
    ): Single<List<CategoryItem>>

    fun getCategoryGuest(
        categoryQueryMap: Map<String, String>,
        isCaching: Boolean
    ): Single<List<CategoryItem>>

    fun getCategoryInterest(
        categoryQueryMap: Map<String, String>,
        isCaching: Boolean
    ): Single<List<CategoryItem>>

    fun getCategoryInterestGuest(
        categoryQueryMap: Map<String, String>,
        isCaching: Boolean
    ): Single<List<CategoryItem>>

    fun postInterestCategories(interestCategoriesRequest: InterestCategoriesRequest): Completable

    fun getSearchCategoryList(searchCategoryQueryMap: Map<String, String>): Single<List<SearchCategoryItem>>
}

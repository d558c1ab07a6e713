/*
 * Serves category lists to the rest of the app from either the remote CategoryApi or the local
 * CategoryDao, and keeps the local table in step with the server. Several read paths share one
 * seeding sequence: fetch a category list, clear the table, save each top-level item and its
 * direct children, fetch the user's or guest's interest ids, mark each stored row selected when
 * its id is among them, then hand off to getSelectedCategories. Cache checks call
 * isCached().blockingGet() when a method is invoked, not when the returned Single is subscribed,
 * so the caller's thread waits on that query. Selection changes go through
 * updateSelectedCategoriesToDb, which rewrites the selected flag of every stored row.
 */
package com.torlevel.android.data.category

import com.torlevel.android.data.category.local.CategoryDao
import com.torlevel.android.data.category.local.CategoryEntity
import com.torlevel.android.data.category.model.request.InterestCategoriesRequest
import com.torlevel.android.data.category.model.response.CategoryItem
import com.torlevel.android.data.category.model.response.SearchCategoryItem
import com.torlevel.android.data.category.remote.CategoryApi
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

/**
 * Implements CategoryRepository by delegating to the injected api and dao; it keeps no state
 * beyond those two references.
 */
class CategoryDataStore(
    api: CategoryApi,
    db: CategoryDao
) : CategoryRepository {

    override val webService: CategoryApi = api

    override val dbService: CategoryDao = db

    /**
     * With isCaching false, the result comes straight from getCategory(categoryQueryMap) and the
     * table is left alone. With isCaching true, the query map is ignored and the full list is
     * re-seeded into the table. The result is then whatever getSelectedCategories returns, not the
     * fetched list.
     */
    override fun getCategory(
        categoryQueryMap: Map<String, String>,
        isCaching: Boolean
    ): Single<List<CategoryItem>> {
        return if (isCaching) {
            webService.getCategoryList()
                .lift(apiErrorOperator())
                .map { it.data }
                .map {
                    // Clearing first means rows for categories the server no longer returns do not
                    // survive. Only one level of children is saved, so anything nested deeper than
                    // a child is not stored.
                    dbService.removeAll()
                    it.map {
                        dbService.save(CategoryEntity.fromItem(it))
                        it.children.map { dbService.save(CategoryEntity.fromItem(it)) }
                    }
                    // The fetched list is passed downstream, but the flatMap below does not use
                    // it.
                    it
                }
                .flatMap {
                    // Interest ids that are null are replaced with emptyString(), so the contains
                    // check below runs against a list of non-null values.
                    webService.getInterestCategories()
                        .lift(apiErrorOperator())
                        .map { it.data?.map { it.id } }
                        .flatMap { interestIdList ->
                            val interestList = interestIdList.map { it ?: emptyString() }.toMutableList()
                            // Reads back the rows just saved, so selection is applied to the
                            // stored copies. Children are included here because they were saved as
                            // rows of their own.
                            dbService.getList().map {
                                it.map {
                                    CategoryEntity.toItem(it)
                                }
                            }
                                .map {
                                    // mapIndexed yields a list of Unit that is thrown away; it
                                    // runs only for the update side effect and for the index in
                                    // the debug log. Example: interests ["3"] with stored ids 1, 3
                                    // and 5 leave row 3 selected and rows 1 and 5 cleared.
                                    it.mapIndexed { index, categoryItem ->
                                        categoryItem.selected = interestList.contains(categoryItem.id)
                                        dbService.update(CategoryEntity.fromItem(categoryItem))
                                        // The treeCount guard avoids building the log string when
                                        // no Timber tree is planted.
                                        if (Timber.treeCount() > 0) Timber.d("count $index $categoryItem")
                                    }
                                }
                        }.flatMap { getSelectedCategories() }
                }
        } else {
            webService.getCategory(categoryQueryMap)
                .lift(apiErrorOperator())
                .map { it.data }
        }
    }

    /**
     * Same flow as getCategory, except that the interest ids come from the guest endpoint. The
     * non-caching branch makes the same api call as getCategory.
     */
    override fun getCategoryGuest(
        categoryQueryMap: Map<String, String>,
        isCaching: Boolean
    ): Single<List<CategoryItem>> {
        return if (isCaching) {
            webService.getCategoryList()
                .lift(apiErrorOperator())
                .map { it.data }
                .map {
                    dbService.removeAll()
                    it.map {
                        dbService.save(CategoryEntity.fromItem(it))
                        it.children.map { dbService.save(CategoryEntity.fromItem(it)) }
                    }
                    it
                }
                .flatMap {
                    webService.getInterestCategoriesGuest()
                        .lift(apiErrorOperator())
                        .map { it.data?.map { it.id } }
                        .flatMap { interestIdList ->
                            val interestList = interestIdList.map { it ?: emptyString() }.toMutableList()
                            dbService.getList().map {
                                it.map {
                                    CategoryEntity.toItem(it)
                                }
                            }
                                .map {
                                    it.mapIndexed { index, categoryItem ->
                                        categoryItem.selected = interestList.contains(categoryItem.id)
                                        dbService.update(CategoryEntity.fromItem(categoryItem))
                                        if (Timber.treeCount() > 0) Timber.d("count $index $categoryItem")
                                    }
                                }
                        }.flatMap { getSelectedCategories() }
                }
        } else {
            webService.getCategory(categoryQueryMap)
                .lift(apiErrorOperator())
                .map { it.data }
        }
    }

    /**
     * Unlike getCategory, both branches call getCategoryInterest with the query map. The caching
     * branch stores that filtered response in place of whatever the table held, and only then
     * marks interests.
     */
    override fun getCategoryInterest(
        categoryQueryMap: Map<String, String>,
        isCaching: Boolean
    ): Single<List<CategoryItem>> {
        return if (isCaching) {
            webService.getCategoryInterest(categoryQueryMap)
                .lift(apiErrorOperator())
                .map { it.data }
                .map {
                    // Categories that categoryQueryMap filtered out are removed from the table
                    // here, so later cached reads see only this subset.
                    dbService.removeAll()
                    it.map {
                        dbService.save(CategoryEntity.fromItem(it))
                        it.children.map { dbService.save(CategoryEntity.fromItem(it)) }
                    }
                    it
                }
                .flatMap {
                    webService.getInterestCategories()
                        .lift(apiErrorOperator())
                        .map { it.data?.map { it.id } }
                        .flatMap { interestIdList ->
                            val interestList =
                                interestIdList.map { it ?: emptyString() }.toMutableList()
                            dbService.getList().map {
                                it.map {
                                    CategoryEntity.toItem(it)
                                }
                            }
                                .map {
                                    it.mapIndexed { index, categoryItem ->
                                        categoryItem.selected =
                                            interestList.contains(categoryItem.id)
                                        dbService.update(CategoryEntity.fromItem(categoryItem))
                                        if (Timber.treeCount() > 0) Timber.d("count $index $categoryItem")
                                    }
                                }
                        }.flatMap { getSelectedCategories() }
                }
        } else {
            webService.getCategoryInterest(categoryQueryMap)
                .lift(apiErrorOperator())
                .map { it.data }
        }
    }

    /**
     * Guest counterpart of getCategoryInterest: it caches the same filtered response but takes
     * interest ids from the guest endpoint.
     */
    override fun getCategoryInterestGuest(
        categoryQueryMap: Map<String, String>,
        isCaching: Boolean
    ): Single<List<CategoryItem>> {
        return if (isCaching) {
            webService.getCategoryInterest(categoryQueryMap)
                .lift(apiErrorOperator())
                .map { it.data }
                .map {
                    dbService.removeAll()
                    it.map {
                        dbService.save(CategoryEntity.fromItem(it))
                        it.children.map { dbService.save(CategoryEntity.fromItem(it)) }
                    }
                    it
                }
                .flatMap {
                    webService.getInterestCategoriesGuest()
                        .lift(apiErrorOperator())
                        .map { it.data?.map { it.id } }
                        .flatMap { interestIdList ->
                            val interestList =
                                interestIdList.map { it ?: emptyString() }.toMutableList()
                            dbService.getList().map {
                                it.map {
                                    CategoryEntity.toItem(it)
                                }
                            }
                                .map {
                                    it.mapIndexed { index, categoryItem ->
                                        categoryItem.selected =
                                            interestList.contains(categoryItem.id)
                                        dbService.update(CategoryEntity.fromItem(categoryItem))
                                        if (Timber.treeCount() > 0) Timber.d("count $index $categoryItem")
                                    }
                                }
                        }.flatMap { getSelectedCategories() }
                }
        } else {
            webService.getCategoryInterest(categoryQueryMap)
                .lift(apiErrorOperator())
                .map { it.data }
        }
    }

    /**
     * When the table is not cached, the fetched nested list is saved and returned unchanged. When
     * it is cached, items are rebuilt from rows stored under the parent id emptyString(), and each
     * item's children are filled in by a further blocking getChildCategories call.
     */
    override fun getCategoryList(): Single<List<CategoryItem>> {
        // blockingGet runs here on the calling thread, before anything subscribes to the returned
        // Single.
        return if (!dbService.isCached().blockingGet()) {
            webService.getCategoryList()
                .lift(apiErrorOperator())
                .map { it.data }
                .map { it ->
                    dbService.removeAll()
                    it.map {
                        dbService.save(CategoryEntity.fromItem(it))
                        it.children.map {
                            dbService.save(CategoryEntity.fromItem(it))
                        }
                    }
                    it
                }
        } else {
            dbService.getCategoriesByParent(emptyString())
                .map { it.map { categoryWithChildEntity -> CategoryEntity.toItem(categoryWithChildEntity) } }
                .map {
                    // id!! throws if a stored row has a null id. Children are appended with addAll
                    // to whatever toItem already placed in the list, and each call repeats the
                    // isCached check.
                    it.map { categoryItem ->
                        categoryItem.children.addAll(getChildCategories(categoryItem.id!!).blockingGet())
                    }
                    return@map it
                }
        }
    }

    /**
     * Without a cache, this fetches the whole list and searches only the top-level items for
     * parentCategoryId, so the id of a deeper category finds no match. If nothing matches, get(0)
     * on the empty filtered list throws and the Single errors.
     */
    override fun getChildCategories(parentCategoryId: String): Single<List<CategoryItem>> {
        return if (!dbService.isCached().blockingGet()) {
            webService.getCategoryList()
                .lift(apiErrorOperator())
                .map { it -> it.data?.let { it.filter { it.id == parentCategoryId } } }
                .map { filteredArray -> filteredArray?.get(0)?.children }
        } else {
            // The cached branch returns the rows the dao holds under parentCategoryId, converted
            // with toItem and with no network call.
            dbService.getCategoriesByParent(parentCategoryId)
                .map { it.map { categoryWithChildEntity -> CategoryEntity.toItem(categoryWithChildEntity) } }
        }
    }

    /**
     * Seeds from the network only when isCached reports false. Otherwise it reads every stored
     * row, parents and children alike, and keeps those flagged selected.
     */
    override fun getInterestCategories(): Single<List<CategoryItem>> {
        return if (!dbService.isCached().blockingGet()) {
            webService.getCategoryList()
                .lift(apiErrorOperator())
                .map { it.data }
                .map {
                    dbService.removeAll()
                    it.map {
                        dbService.save(CategoryEntity.fromItem(it))
                        it.children.map { dbService.save(CategoryEntity.fromItem(it)) }
                    }
                    it
                }
                .flatMap {
                    webService.getInterestCategories()
                        .lift(apiErrorOperator())
                        .map { it.data?.map { it.id } }
                        .flatMap { interestIdList ->
                            val interestList = interestIdList.map { it ?: emptyString() }.toMutableList()
                            dbService.getList().map {
                                it.map {
                                    CategoryEntity.toItem(it)
                                }
                            }
                                .map {
                                    it.mapIndexed { index, categoryItem ->
                                        categoryItem.selected = interestList.contains(categoryItem.id)
                                        dbService.update(CategoryEntity.fromItem(categoryItem))
                                        if (Timber.treeCount() > 0) Timber.d("count $index $categoryItem")
                                    }
                                }
                        }.flatMap { getSelectedCategories() }
                }
        } else {
            // This branch makes no network call, so changes to interests on the server are not
            // seen until the table is re-seeded.
            dbService.getList()
                .map { it.map { categoryWithChildEntity -> CategoryEntity.toItem(categoryWithChildEntity) } }
                .map { it.filter { it.selected } }
        }
    }

    /**
     * Guest counterpart of getInterestCategories; only the interest endpoint used while seeding
     * differs.
     */
    override fun getInterestCategoriesGuest(): Single<List<CategoryItem>> {
        return if (!dbService.isCached().blockingGet()) {
            webService.getCategoryList()
                .lift(apiErrorOperator())
                .map { it.data }
                .map {
                    dbService.removeAll()
                    it.map {
                        dbService.save(CategoryEntity.fromItem(it))
                        it.children.map { dbService.save(CategoryEntity.fromItem(it)) }
                    }
                    it
                }
                .flatMap {
                    webService.getInterestCategoriesGuest()
                        .lift(apiErrorOperator())
                        .map { it.data?.map { it.id } }
                        .flatMap { interestIdList ->
                            val interestList = interestIdList.map { it ?: emptyString() }.toMutableList()
                            dbService.getList().map {
                                it.map {
                                    CategoryEntity.toItem(it)
                                }
                            }
                                .map {
                                    it.mapIndexed { index, categoryItem ->
                                        categoryItem.selected = interestList.contains(categoryItem.id)
                                        dbService.update(CategoryEntity.fromItem(categoryItem))
                                        if (Timber.treeCount() > 0) Timber.d("count $index $categoryItem")
                                    }
                                }
                        }.flatMap { getSelectedCategories() }
                }
        } else {
            dbService.getList()
                .map { it.map { categoryWithChildEntity -> CategoryEntity.toItem(categoryWithChildEntity) } }
                .map { it.filter { it.selected } }
        }
    }

    /**
     * Search results go straight from the api to the caller; nothing is written to the table.
     */
    override fun getSearchCategoryList(searchCategoryQueryMap: Map<String, String>): Single<List<SearchCategoryItem>> {
        return webService.getSearchCategoryList(searchCategoryQueryMap)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    /**
     * Returns the selected categories as a flat list, with parents and children side by side
     * rather than nested.
     */
    override fun getSelectedCategories(): Single<List<CategoryItem>> {
        // The seeding chains above reach this check only after their saves and updates, because it
        // runs inside their final flatMap.
        return if (!dbService.isCached().blockingGet()) {
            webService.getCategoryList()
                .lift(apiErrorOperator())
                .map { it ->
                    val categoryList = mutableListOf<CategoryItem>()
                    // Example: parent A is selected and has children A1 and A2; parent B is
                    // unselected and has a selected child B1. The result is [A, A1, A2], and B1 is
                    // left out because only its parent's flag is checked.
                    it.data?.map {
                        if (it.selected) {
                            categoryList.add(it)
                        }
                        // Children are taken along whenever their parent is selected
                        it.children.map { child ->
                            if (it.selected) {
                                categoryList.add(child)
                            }
                        }
                    }
                    // Each parent is added before its children, in the order the server sent them.
                    return@map categoryList
                }
        } else {
            // The cached branch checks each row's own stored flag, so a child counts only if it
            // was marked itself, which differs from the network branch above.
            dbService.getList()
                .map { it.map { categoryWithChildEntity -> CategoryEntity.toItem(categoryWithChildEntity) } }
                .map { it.filter { it.selected } }
        }
    }

    /**
     * The interests are copied to an array before the post. The local table is updated only after
     * the api call completes without error, and the response body is not used.
     */
    override fun postInterestCategories(interestCategoriesRequest: InterestCategoriesRequest): Completable {
        val interestsArray = interestCategoriesRequest.interests.toTypedArray()
        return webService.postInterestCategories(interestCategoriesRequest)
            .lift(apiErrorOperator())
            .flatMapCompletable {
                // Passes the same ids that were just sent, so the table's selection matches the
                // request.
                updateSelectedCategoriesToDb(*interestsArray)
            }
    }

    /**
     * Every stored row is rewritten: listed ids become selected and all others are cleared, so a
     * call with no ids unselects everything. Ids that have no matching row have no effect.
     */
    override fun updateSelectedCategoriesToDb(vararg ids: String): Completable {
        return dbService.getList()
            .map { it.map { categoryWithChildEntity -> CategoryEntity.toItem(categoryWithChildEntity) } }
            .map {
                // Like the seeding chains, mapIndexed here exists only for the per-row update and
                // the indexed debug log; its Unit results are dropped by ignoreElement.
                it.mapIndexed { index, category ->
                    category.selected = ids.contains(category.id)

                    dbService.update(CategoryEntity.fromItem(category))
                    if (Timber.treeCount() > 0) Timber.d("count $index $category")
                }
            }
            .ignoreElement()
    }
}

/*
 * Stores search history in the Room table through SearchHistoryDao, wrapping writes in
 * Completables that run their work when subscribed. Reads turn the stored rows into items, keep
 * one entry per query, and return at most ten, newest first.
 */
package com.torlevel.android.data.catalog.searchhistory

import com.torlevel.android.data.catalog.searchhistory.local.SearchHistoryDao
import com.torlevel.android.data.catalog.searchhistory.local.SearchHistoryEntity
import com.torlevel.android.data.catalog.searchhistory.model.SearchHistoryItem
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Completable
import io.reactivex.Single

class SearchHistoryDataStore(db: SearchHistoryDao) : SearchHistoryRepository {

    /**
     * Nothing in this class assigns it, so getWebService returns null.
     */
    private var webService: WebApi? = null
    private val dbService = db

    override fun deleteAllSearchHistory(): Completable {
        return Completable.fromAction { dbService.removeAll() }
    }

    override fun deleteSearchHistory(searchHistoryId: Int): Completable {
        return Completable.fromAction{ dbService.removeItem(searchHistoryId) }
    }

    /**
     * Order depends on how getList returns rows, since its query has no ORDER BY. Trace for rows
     * [a, b, a, c]: reversing gives [c, a, b, a], and distinctBy keeps the first of each query,
     * giving [c, a, b]. Reversing again gives [b, a, c], takeLast(10) keeps all three, and the
     * final reverse gives [c, a, b].
     */
    override fun getSearchHistories(): Single<List<SearchHistoryItem>> {
        return dbService.getList()
            .map { dto ->
                dto.map(SearchHistoryEntity.Companion::toItem)
            }.map { dto ->
                val uniqueSearchQuery = dto.asReversed().distinctBy { it.searchQuery }.asReversed()
                return@map uniqueSearchQuery
            }
            .map { dto ->
                return@map dto.takeLast(10)
            }
            .map { dto ->
                return@map dto.asReversed()
            }
    }

    override fun getWebService(): WebApi? {
        return webService
    }

    override fun saveSearchQuery(searchQuery: String): Completable {
        return Completable.fromAction{
            // The entity keeps its default id of 0, so Room assigns a new one. Saving the same
            // query again adds a second row, and getSearchHistories removes the duplicate when it
            // reads.
            dbService.save(SearchHistoryEntity(searchQuery,System.currentTimeMillis()))
        }
    }

    override fun getDbService(): SearchHistoryDao {
        return dbService
    }

}

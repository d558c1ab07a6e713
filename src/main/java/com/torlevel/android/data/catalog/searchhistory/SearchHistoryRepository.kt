/*
 * Defines the search history operations on top of BaseRepository: clear all, delete one by id,
 * save a query, and read the list. It also exposes the local and web backing services.
 */
package com.torlevel.android.data.catalog.searchhistory

import com.torlevel.android.data.catalog.searchhistory.model.SearchHistoryItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Completable
import io.reactivex.Single

interface SearchHistoryRepository : BaseRepository {
    fun deleteAllSearchHistory(): Completable
    fun deleteSearchHistory(searchHistoryId: Int): Completable
    /**
     * The return type is nullable LocalDb. SearchHistoryDataStore narrows it to a non-null
     * SearchHistoryDao.
     */
    fun getDbService(): LocalDb?
    fun getSearchHistories(): Single<List<SearchHistoryItem>>
    fun getWebService(): WebApi?
    fun saveSearchQuery(searchQuery: String): Completable
}

/*
 * Contract for search-history operations, implemented by SearchHistoryInteractor; the read emits
 * one list, and the writes only signal completion or an error.
 */
package com.torlevel.android.domain.catalog.searchhistory

import com.torlevel.android.domain.catalog.searchhistory.model.SearchHistory
import io.reactivex.Completable
import io.reactivex.Single

interface SearchHistoryUseCase {
    fun getSearchHistories(): Single<List<SearchHistory>>
    fun saveSearchQuery(searchQuery: String): Completable
    fun deleteSearchHistory(searchHistoryId: Int): Completable
}

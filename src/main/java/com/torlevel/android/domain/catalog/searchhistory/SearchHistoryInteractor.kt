/*
 * Serves search history to callers behind SearchHistoryUseCase by forwarding each call to the
 * repository. Reads convert repository items to domain SearchHistory objects through the mapper,
 * while saves and deletes return the repository's Completable unchanged.
 */
package com.torlevel.android.domain.catalog.searchhistory

import com.torlevel.android.data.catalog.searchhistory.SearchHistoryRepository
import com.torlevel.android.data.catalog.searchhistory.model.SearchHistoryItem
import com.torlevel.android.domain.catalog.searchhistory.model.SearchHistory
import com.torlevel.android.domain.catalog.searchhistory.model.SearchHistoryMapper
import io.reactivex.Completable
import io.reactivex.Single

class SearchHistoryInteractor(private val searchHistoryRepository: SearchHistoryRepository) : SearchHistoryUseCase {
    override fun getSearchHistories(): Single<List<SearchHistory>> {
        // The conversion runs inside map, so a repository error skips it, and an empty list comes
        // back as an empty list.
        return searchHistoryRepository.getSearchHistories().map { toSearchHistories(it) }
    }

    override fun saveSearchQuery(searchQuery: String): Completable {
        return searchHistoryRepository.saveSearchQuery(searchQuery)
    }

    override fun deleteSearchHistory(searchHistoryId: Int): Completable {
        return searchHistoryRepository.deleteSearchHistory(searchHistoryId)
    }

    private fun toSearchHistories(searchHistories: List<SearchHistoryItem>): List<SearchHistory> {
        return searchHistories.map { SearchHistoryMapper.mapSearchHistory(it) }
    }
}

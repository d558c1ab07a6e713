/*
 * Copies a data-layer search-history item into the domain model, one field at a time.
 */
package com.torlevel.android.domain.catalog.searchhistory.model

import com.torlevel.android.data.catalog.searchhistory.model.SearchHistoryItem

object SearchHistoryMapper {
    val mapSearchHistory: (searchHistoryItem: SearchHistoryItem) -> SearchHistory = {
        SearchHistory(it.id, it.searchQuery, it.updatedAt)
    }
}

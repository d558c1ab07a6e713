/*
 * Domain copy of a saved search query with its id and update time.
 */
package com.torlevel.android.domain.catalog.searchhistory.model

data class SearchHistory(
    val id: Int,
    val searchQuery: String,
    val updatedAt: Long
)

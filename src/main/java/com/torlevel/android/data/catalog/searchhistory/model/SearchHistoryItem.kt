/*
 * Holds one search query string with an integer id and a Long updatedAt value.
 */
package com.torlevel.android.data.catalog.searchhistory.model

data class SearchHistoryItem(
    val id: Int,
    val searchQuery: String,
    val updatedAt: Long
)

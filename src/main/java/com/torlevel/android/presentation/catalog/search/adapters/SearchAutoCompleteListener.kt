/*
 * Callback for a keyword picked from the suggestion list, along with its row position.
 */
package com.torlevel.android.presentation.catalog.search.adapters

interface SearchAutoCompleteListener {
    fun onKeywordSelected(keyword: String, position: Int)
}

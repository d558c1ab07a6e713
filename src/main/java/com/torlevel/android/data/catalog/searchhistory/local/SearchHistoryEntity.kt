/*
 * Room entity for one row of search_history, holding the query text and a millisecond timestamp.
 * Its companion converts it to and from SearchHistoryItem.
 */
package com.torlevel.android.data.catalog.searchhistory.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.torlevel.android.data.catalog.searchhistory.model.SearchHistoryItem
import com.zenbevex.nucleosnucleo.Model

@Entity(tableName = "search_history")
data class SearchHistoryEntity (
    val searchQuery: String,
    val updatedAt: Long,
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0
) : Model() {

    companion object{
        /**
         * The item's id is dropped, so saving the result inserts a new row and does not overwrite
         * the original.
         */
        fun fromItem(searchHistoryItem: SearchHistoryItem): SearchHistoryEntity {
            return SearchHistoryEntity(
                    searchHistoryItem.searchQuery,
                    searchHistoryItem.updatedAt
            )
        }

        /**
         * Copies the id as well, so the item can later be deleted by id.
         */
        fun toItem(searchHistoryEntity: SearchHistoryEntity): SearchHistoryItem{
            return SearchHistoryItem(
                    searchHistoryEntity.id,
                    searchHistoryEntity.searchQuery,
                    searchHistoryEntity.updatedAt
            )
        }
    }
}

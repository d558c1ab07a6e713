/*
 * Room row for the filter table, keyed only by an integer id.
 */
package com.torlevel.android.data.catalog.filter.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zenbevex.nucleosnucleo.Model

@Entity(tableName = "filter")
data class FilterEntity(@PrimaryKey val id: Int) : Model()

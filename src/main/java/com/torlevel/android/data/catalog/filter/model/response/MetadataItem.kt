/*
 * Gson fills one JSON entry here: count is a non-null Int, while id and name may be null.
 */
package com.torlevel.android.data.catalog.filter.model.response

import com.google.gson.annotations.SerializedName

data class MetadataItem(
        @field:SerializedName("count") val count: Int,
        @field:SerializedName("id") val id: String?,
        @field:SerializedName("name") val name: String?
)

/*
 * A Gson-serializable paging and filter query. By default it asks for the first ten results, with
 * skip at 0, and filterCategories set to emptyString().
 */
package com.torlevel.android.data.popular.model.request

import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName

data class PopularRequestQuery(
        @SerializedName("limit")
        val limit: Int = 10,
        @SerializedName("skip")
        val skip: Int = 0,
        @SerializedName("filter_categories")
        val filterCategories: String = emptyString()
)

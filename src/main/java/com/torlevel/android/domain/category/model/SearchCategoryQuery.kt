/*
 * Holds a category search filter that Gson reads and writes under the JSON key filter_name.
 */
package com.torlevel.android.domain.category.model

import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName

data class SearchCategoryQuery(

    @SerializedName("filter_name")
    var filterName: String = emptyString()

) {
    /**
     * Builds a fresh query instead of changing this one's filterName.
     */
    fun withFilterName(filterName: String): SearchCategoryQuery {
        return SearchCategoryQuery(filterName)
    }
}

/*
 * Gson response model for a search keyword and its count, convertible to the domain Keyword.
 */
package com.torlevel.android.data.catalog.search.model.response

import com.torlevel.android.domain.catalog.search.model.Keyword
import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class KeywordItem (
        @SerializedName("keyword") val keyword: String,
        @SerializedName("count") val count: Int = 0
) : Model() {

    /**
     * Copies both fields unchanged into the domain model.
     */
    fun toKeyword() = Keyword(keyword, count)
}

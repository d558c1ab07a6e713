/*
 * Declares the search operations, keyword suggestions and shop autocomplete, each returned as a
 * Single for the caller to subscribe to.
 */
package com.torlevel.android.domain.catalog.search

import com.torlevel.android.domain.catalog.search.model.Keyword
import com.torlevel.android.domain.catalog.search.model.ShopAutoComplete
import io.reactivex.Single

interface SearchUseCase {

    fun getPopularKeywords(keyword: String, limit: Int): Single<List<Keyword>>

    fun getSearchShopAutoComplete(
        keyword: String?, limit: Int?, skip: Int?
    ): Single<ShopAutoComplete>

}

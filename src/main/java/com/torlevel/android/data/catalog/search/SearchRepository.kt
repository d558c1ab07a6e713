/*
 * Defines the search data contract: an optional local database and web service, plus
 * popular-search and shop auto-complete lookups returning RxJava Singles.
 */
package com.torlevel.android.data.catalog.search

import com.torlevel.android.data.catalog.search.model.response.KeywordItem
import com.torlevel.android.data.catalog.search.model.response.ShopAutoCompleteItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Single
import retrofit2.http.QueryMap

interface SearchRepository : BaseRepository {

    /**
     * Both services are nullable, so an implementation may leave either out; SearchDataStore fixes
     * dbService to null.
     */
    val dbService: LocalDb?

    val webService: WebApi?

    fun getPopularSearchList(@QueryMap queryParams: Map<String, String>): Single<List<KeywordItem>>

    fun getSearchShopAutoComplete(keyword: String?, limit: Int?, skip: Int?): Single<ShopAutoCompleteItem>
}

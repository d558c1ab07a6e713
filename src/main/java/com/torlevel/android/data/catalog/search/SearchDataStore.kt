/*
 * Implements SearchRepository over the remote SearchApi alone, with no local database. Each call
 * passes the web response through the apiError operator and then maps it to its data field, so
 * callers receive only the payload.
 */
package com.torlevel.android.data.catalog.search

import com.torlevel.android.data.catalog.search.model.response.KeywordItem
import com.torlevel.android.data.catalog.search.model.response.ShopAutoCompleteItem
import com.torlevel.android.data.catalog.search.remote.SearchApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiError
import io.reactivex.Single

class SearchDataStore(override val webService: SearchApi) : SearchRepository {

    /**
     * Nothing? admits only null, so this store can never hold a local database.
     */
    override val dbService: Nothing? = null

    override fun getPopularSearchList(queryParams: Map<String, String>): Single<List<KeywordItem>> {
        // apiError is lifted before map, so it sees the whole response before data is read.
        return webService.getPopularSearchList(queryParams).lift(apiError()).map { it.data }
    }

    override fun getSearchShopAutoComplete(keyword: String?, limit: Int?, skip: Int?): Single<ShopAutoCompleteItem> {
        return webService.getSearchShopAutoComplete(keyword, limit, skip).lift(apiError()).map { it.data }
    }

}

/*
 * Serves popular categories from the network alone, with no local database. The query map goes
 * straight to the web client, and the response passes through the shared API error operator before
 * its data payload is emitted.
 */
package com.torlevel.android.data.catalog.content.popular

import com.torlevel.android.data.catalog.content.popular.model.response.PopularCategoryItem
import com.torlevel.android.data.catalog.content.popular.remote.PopularCategoryApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator
import io.reactivex.Single

class PopularCategoryDataStore(
    api: PopularCategoryApi) :
    PopularCategoryRepository {

    override val dbService: Nothing? = null

    override val webService: PopularCategoryApi = api

    override fun getPopularCategories(popularCategoryQuery: Map<String, String>): Single<List<PopularCategoryItem>> {
        // The lift comes before map, so map only sees what apiErrorOperator lets through.
        return webService.getPopularCategories(popularCategoryQuery).lift(apiErrorOperator()).map { it.data }
    }

}

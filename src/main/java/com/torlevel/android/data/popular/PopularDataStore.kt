/*
 * Serves popular products and shops from the remote API alone. Each call forwards the query map to
 * the web service, passes the response through singleApiErrorOperator, and then unwraps the
 * response's data list. No local database is ever consulted.
 */
package com.torlevel.android.data.popular

import com.torlevel.android.data.popular.model.response.PopularProductItem
import com.torlevel.android.data.popular.model.response.PopularShopItem
import com.torlevel.android.data.popular.remote.PopularApi
import com.zenbevex.nucleo.utils.rx.operatorsx.singleApiErrorOperator
import io.reactivex.Single

class PopularDataStore(api: PopularApi) : PopularRepository {
    override val webService: PopularApi
    /**
     * Typed as Nothing? so that it can only ever be null while still overriding the LocalDb?
     * property.
     */
    override val dbService: Nothing? = null

    init {
        this.webService = api
    }

    override fun getPopularProduct(productQueryParams: Map<String, String>): Single<List<PopularProductItem>> =
            webService.getPopularProduct(productQueryParams)
                    .lift(singleApiErrorOperator())
                    .map { it.data }

    override fun getPopularShops(productQueryParams: Map<String, String>): Single<List<PopularShopItem>> =
            webService.getPopularShops(productQueryParams)
                    .lift(singleApiErrorOperator())
                    .map { it.data }
}

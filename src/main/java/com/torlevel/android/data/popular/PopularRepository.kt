/*
 * Sets out how popular products and shops are fetched from a string query map, each as a
 * single-emission Rx stream. It also exposes a web data source and a local one, and either may be
 * null.
 */
package com.torlevel.android.data.popular

import com.torlevel.android.data.popular.model.response.PopularProductItem
import com.torlevel.android.data.popular.model.response.PopularShopItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Single

interface PopularRepository : BaseRepository {
    val dbService: LocalDb?
    fun getPopularProduct(productQueryParams: Map<String, String>): Single<List<PopularProductItem>>
    fun getPopularShops(productQueryParams: Map<String, String>): Single<List<PopularShopItem>>
    val webService: WebApi?
}

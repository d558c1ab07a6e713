/*
 * Defines the data contract for popular categories: a query-map lookup that returns the item list
 * asynchronously, plus local and web service handles that an implementation may leave null.
 */
package com.torlevel.android.data.catalog.content.popular

import com.torlevel.android.data.catalog.content.popular.model.response.PopularCategoryItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Single
import retrofit2.http.QueryMap

interface PopularCategoryRepository : BaseRepository {
    val dbService: LocalDb?

    fun getPopularCategories(@QueryMap popularCategoryQuery: Map<String, String>): Single<List<PopularCategoryItem>>

    val webService: WebApi?
}

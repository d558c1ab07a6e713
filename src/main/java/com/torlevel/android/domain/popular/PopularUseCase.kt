/*
 * Declares the two popular-item queries, each taking the same PopularRequestQuery and emitting one
 * list of domain objects through a Single; PopularInteractor implements both.
 */
package com.torlevel.android.domain.popular

import com.torlevel.android.data.popular.model.request.PopularRequestQuery
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import io.reactivex.Single

interface PopularUseCase {
    fun getPopularProducts(popularRequestQuery: PopularRequestQuery): Single<List<Product>>

    fun getPopularShops(popularRequestQuery: PopularRequestQuery): Single<List<Shop>>
}

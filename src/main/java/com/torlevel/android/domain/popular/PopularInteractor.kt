/*
 * Fetches popular products and shops by flattening a PopularRequestQuery into a map for the
 * repository, then converting each returned item into a domain Product or Shop inside the Single.
 */
package com.torlevel.android.domain.popular

import com.torlevel.android.data.popular.PopularRepository
import com.torlevel.android.data.popular.model.request.PopularRequestQuery
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.util.toHashMap
import io.reactivex.Single

class PopularInteractor(private val repository: PopularRepository) : PopularUseCase {
    override fun getPopularProducts(popularRequestQuery: PopularRequestQuery): Single<List<Product>> {
        // Mapping runs per element and keeps order, so an empty response gives an empty list, and
        // repository errors reach the subscriber unchanged.
        return repository.getPopularProduct(popularRequestQuery.toHashMap()).map { items ->
            items.map {
                it.toProduct()
            }
        }
    }

    override fun getPopularShops(popularRequestQuery: PopularRequestQuery): Single<List<Shop>> {
        return repository.getPopularShops(popularRequestQuery.toHashMap()).map { items ->
            items.map {
                it.toShop()
            }

        }
    }
}

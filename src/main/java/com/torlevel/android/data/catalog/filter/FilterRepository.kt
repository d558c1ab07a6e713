/*
 * Contract for filter metadata. It exposes an optional local store and an optional web service,
 * with separate calls for products, guest products and shops.
 */
package com.torlevel.android.data.catalog.filter

import com.torlevel.android.data.catalog.filter.model.response.ProductMetadataItem
import com.torlevel.android.data.catalog.filter.model.response.ShopMetadataItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Single

interface FilterRepository : BaseRepository {

    /**
     * Nullable, so an implementation may have no local database.
     */
    val dbService: LocalDb?

    fun getProductFilterMetadata(productQueryParams: Map<String, String>): Single<ProductMetadataItem>

    /**
     * Takes the same parameter map as getProductFilterMetadata and emits the same item type.
     */
    fun getProductMetadataGuest(productQueryParams: Map<String, String>): Single<ProductMetadataItem>

    fun getShopFilterMetadata(shopQueryParams: Map<String, String>): Single<ShopMetadataItem>

    val webService: WebApi?
}

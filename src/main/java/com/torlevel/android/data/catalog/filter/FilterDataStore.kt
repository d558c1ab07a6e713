/*
 * Loads filter metadata for product and shop listings from the remote API. Each method sends its
 * query map unchanged, passes the reply through apiErrorOperator and emits only the data payload.
 * The DAO is stored but none of these methods reads or writes it.
 */
package com.torlevel.android.data.catalog.filter

import com.torlevel.android.data.catalog.filter.local.FilterDao
import com.torlevel.android.data.catalog.filter.model.response.ProductMetadataItem
import com.torlevel.android.data.catalog.filter.model.response.ShopMetadataItem
import com.torlevel.android.data.catalog.filter.remote.FilterApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator
import io.reactivex.Single

class FilterDataStore(api: FilterApi, db: FilterDao?) : FilterRepository {

    override val webService: FilterApi = api
    /**
     * May be null. None of the methods in this class touch it.
     */
    override val dbService: FilterDao? = db

    override fun getProductFilterMetadata(productQueryParams: Map<String, String>): Single<ProductMetadataItem> {
        return webService.getProductMetadata(productQueryParams)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    /**
     * Same flow as getProductFilterMetadata, but it calls the guest endpoint with the same
     * parameters.
     */
    override fun getProductMetadataGuest(productQueryParams: Map<String, String>): Single<ProductMetadataItem> {
        return webService.getProductMetadataGuest(productQueryParams)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    /**
     * Shop listings use a separate endpoint and response type, ShopMetadataItem, built from their
     * own query map.
     */
    override fun getShopFilterMetadata(shopQueryParams: Map<String, String>): Single<ShopMetadataItem> {
        return webService.getShopMetadata(shopQueryParams)
            .lift(apiErrorOperator())
            .map { it.data }
    }
}

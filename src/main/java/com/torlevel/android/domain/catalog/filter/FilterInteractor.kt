/*
 * Loads filter metadata for shop listings and for product listings, with a separate product
 * request for guests, and converts each response into domain models through FilterMapper. Each
 * public method turns its query into a hash map with toHashMap, asks the repository, and maps the
 * one result it emits. Repository errors skip the mapping and reach the subscriber unchanged.
 */
package com.torlevel.android.domain.catalog.filter

import com.torlevel.android.data.catalog.filter.FilterRepository
import com.torlevel.android.data.catalog.filter.model.response.ProductMetadataItem
import com.torlevel.android.data.catalog.filter.model.response.ShopMetadataItem
import com.torlevel.android.domain.catalog.filter.model.FilterMapper
import com.torlevel.android.domain.catalog.filter.model.ProductMetadata
import com.torlevel.android.domain.catalog.filter.model.ShopMetadata
import com.torlevel.android.presentation.catalog.listing.ListingShopQuery
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.util.toHashMap

import io.reactivex.Single

class FilterInteractor constructor(
    repository: FilterRepository
): FilterUseCase {

    /**
     * Assigned once from the constructor; all three fetch methods read it.
     */
    private val filterRepository: FilterRepository = repository

    /**
     * Takes a shop listing query and emits one ShopMetadata, built by
     * FilterMapper.shopMetadataMapper.
     */
    override fun fetchShopFilterMetadata(shopQuery: ListingShopQuery): Single<ShopMetadata> {
        return filterRepository.getShopFilterMetadata(shopQuery.toHashMap())
            .map { mapShopMetadata(it) }
    }

    override fun fetchProductFilterMetadata(productQuery: ListingProductQuery): Single<ProductMetadata> {
        return filterRepository.getProductFilterMetadata(productQuery.toHashMap())
            .map { mapProductMetadata(it) }
    }

    /**
     * Calls the repository's guest request but maps the answer the same way as the product call
     * above, so callers get the same ProductMetadata shape either way.
     */
    override fun fetchProductMetadataGuest(productQuery: ListingProductQuery): Single<ProductMetadata> {
        return filterRepository.getProductMetadataGuest(productQuery.toHashMap())
            .map { mapGuestProductMetadata(it) }
    }

    private fun mapShopMetadata(item: ShopMetadataItem): ShopMetadata {
        return FilterMapper.shopMetadataMapper(item)
    }

    private fun mapProductMetadata(item: ProductMetadataItem): ProductMetadata {
        return FilterMapper.productMetadataMapper(item)
    }

    /**
     * Uses the same productMetadataMapper as mapProductMetadata, because guest and regular product
     * responses are both ProductMetadataItem.
     */
    private fun mapGuestProductMetadata(item: ProductMetadataItem): ProductMetadata {
        return FilterMapper.productMetadataMapper(item)
    }
}

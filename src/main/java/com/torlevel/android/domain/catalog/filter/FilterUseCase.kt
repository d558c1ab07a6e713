package com.torlevel.android.domain.catalog.filter

import com.torlevel.android.domain.catalog.filter.model.ProductMetadata
import com.torlevel.android.domain.catalog.filter.model.ShopMetadata
import com.torlevel.android.presentation.catalog.listing.ListingShopQuery
import com.torlevel.android.presentation.catalog.product.ListingProductQuery

import io.reactivex.Single

/**
 * Declares the filter metadata operations: one for shop listings and two for product listings.
 * Each returns a Single that emits one metadata object or an error.
 */
interface FilterUseCase {
    fun fetchShopFilterMetadata(shopQuery: ListingShopQuery): Single<ShopMetadata>
    fun fetchProductFilterMetadata(productQuery: ListingProductQuery): Single<ProductMetadata>
    /**
     * Takes the same query type and returns the same result type as fetchProductFilterMetadata; in
     * FilterInteractor only the repository request differs.
     */
    fun fetchProductMetadataGuest(productQuery: ListingProductQuery): Single<ProductMetadata>
}

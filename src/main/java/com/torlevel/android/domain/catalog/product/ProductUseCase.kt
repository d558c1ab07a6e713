/*
 * Declares the product catalogue operations, each returning a single RxJava Single, which
 * ProductInteractor implements. Methods with the Guest suffix mirror a non-guest method with the
 * same query type and result type.
 */
package com.torlevel.android.domain.catalog.product

import com.torlevel.android.domain.catalog.product.model.DetailProduct
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.product.model.ProductCategoryAttribute
import com.torlevel.android.domain.catalog.product.model.ProductCategoryMetadata
import com.torlevel.android.presentation.catalog.product.ListingProductQuery

import io.reactivex.Single

interface ProductUseCase {
    fun getListingProduct(listingProductQuery: ListingProductQuery): Single<MutableList<Product>>
    /**
     * Takes the same query type as the listing call, so one query can drive both the list and its
     * category metadata.
     */
    fun getProductCategoriesMetadata(listingProductQuery: ListingProductQuery): Single<MutableList<ProductCategoryMetadata>>
    /**
     * Looks up by category id alone, with no listing query.
     */
    fun getProductCategoryAttributes(categoryId: String): Single<List<ProductCategoryAttribute>>
    fun getListingProductGuest(listingProductQuery: ListingProductQuery): Single<MutableList<Product>>
    fun getProductCategoriesMetadataGuest(listingProductQuery: ListingProductQuery): Single<MutableList<ProductCategoryMetadata>>
    /**
     * The result carries buying options already attached to its product.
     */
    fun getDetailProduct(idProduct: String): Single<DetailProduct>
}

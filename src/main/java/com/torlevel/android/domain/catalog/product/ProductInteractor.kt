/*
 * Turns repository results for product listings, category metadata, category attributes and
 * product detail into domain models for callers of ProductUseCase. Each query object is turned
 * into a map by toHashMap before it reaches the repository, and each returned list is mapped item
 * by item. Product detail is the one case that joins two repository calls: detail and buying
 * options are fetched together, then merged into a single DetailProduct.
 */
package com.torlevel.android.domain.catalog.product

import com.torlevel.android.data.catalog.product.ProductRepository
import com.torlevel.android.domain.catalog.product.model.BuyingOption
import com.torlevel.android.domain.catalog.product.model.DetailProduct
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.product.model.ProductCategoryAttribute
import com.torlevel.android.domain.catalog.product.model.ProductCategoryMetadata
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.util.toHashMap

import io.reactivex.Single
import io.reactivex.functions.BiFunction

class ProductInteractor(private val apiRepository: ProductRepository): ProductUseCase {

    /**
     * An empty repository list gives an empty mutable list, and a failed Single passes its error
     * through unchanged.
     */
    override fun getListingProduct(listingProductQuery: ListingProductQuery): Single<MutableList<Product>> {
        return apiRepository.getListingProduct(listingProductQuery.toHashMap()).map { it.map { it.toProduct() }.toMutableList() }

    }

    override fun getProductCategoriesMetadata(listingProductQuery: ListingProductQuery): Single<MutableList<ProductCategoryMetadata>> {
        return apiRepository.getProductCategoriesMetadata(listingProductQuery.toHashMap()).map { it.map { it.toProductCategoryMetadata() }.toMutableList() }
    }

    override fun getProductCategoryAttributes(categoryId: String): Single<List<ProductCategoryAttribute>> {
        return apiRepository.getProductCategoryAttributes(categoryId).map { it.map { it.toProductAttribute() } }
    }

    /**
     * Same mapping as getListingProduct, but it calls the repository's guest endpoint.
     */
    override fun getListingProductGuest(listingProductQuery: ListingProductQuery): Single<MutableList<Product>> {
        return apiRepository.getListingProductGuest(listingProductQuery.toHashMap()).map {
            it.map { it.toProduct() }.toMutableList()
        }
    }

    /**
     * Same as getProductCategoriesMetadata, routed to the guest endpoint.
     */
    override fun getProductCategoriesMetadataGuest(listingProductQuery: ListingProductQuery): Single<MutableList<ProductCategoryMetadata>> {
        return apiRepository.getProductCategoriesMetadataGuest(listingProductQuery.toHashMap()).map {
            it.map { it.toProductCategoryMetadata() }.toMutableList()
        }
    }

    /**
     * zipWith waits for both the detail Single and the buying-options Single to succeed; if either
     * one fails, the whole result fails and no partial detail is emitted.
     */
    override fun getDetailProduct(idProduct: String): Single<DetailProduct> {
        return apiRepository.getDetailProduct(idProduct).map { it.toDetailProduct() }
                .zipWith(getBuyingOptions(idProduct), BiFunction<DetailProduct, List<BuyingOption>, DetailProduct>
                { detailProduct, buyingOptions ->
                    detailProduct.product.buyingOptions = buyingOptions.toMutableList()
                    // The zipper overwrites whatever buyingOptions the mapped detail already held,
                    // so the options list from the separate call always wins.
                    return@BiFunction detailProduct
                })
    }

    /**
     * Public but not part of ProductUseCase, so code that holds only the interface can reach
     * buying options only through getDetailProduct.
     */
    fun getBuyingOptions(idProduct: String): Single<List<BuyingOption>>{
        return apiRepository.getBuyingOptions(idProduct).map { buyingOptionItem -> buyingOptionItem.map { it.toBuyingOption() } }
    }

}

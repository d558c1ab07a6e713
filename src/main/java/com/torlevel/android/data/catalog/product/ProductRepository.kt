/*
 * Defines the product catalog contract that ProductDataStore implements. Each getter returns a
 * Single with response items, and the interface also exposes the web and database services behind
 * it.
 */
package com.torlevel.android.data.catalog.product

import com.torlevel.android.data.catalog.product.model.response.BuyingOptionItem
import com.torlevel.android.data.catalog.product.model.response.DetailProductItem
import com.torlevel.android.data.catalog.product.model.response.ProductCategoryAttributeItem
import com.torlevel.android.data.catalog.product.model.response.ProductCategoryMetadataItem
import com.torlevel.android.data.catalog.product.model.response.ProductItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Single

import retrofit2.http.Path
import retrofit2.http.QueryMap

interface ProductRepository : BaseRepository {

    fun getDetailProduct(@Path("product_id") productId: String): Single<DetailProductItem>

    fun getBuyingOptions(@Path("product_id") productId: String): Single<List<BuyingOptionItem>>

    fun getProductCategoriesMetadata(@QueryMap productQueryParams: MutableMap<String, String>): Single<List<ProductCategoryMetadataItem>>

    fun getListingProduct(@QueryMap productQueryParams: MutableMap<String, String>): Single<List<ProductItem>>

    /**
     * Unlike the other single-id method, categoryId has no annotation.
     */
    fun getProductCategoryAttributes(categoryId: String): Single<List<ProductCategoryAttributeItem>>

    /**
     * The guest variants take the same query map shape as their signed-in counterparts.
     */
    fun getListingProductGuest(@QueryMap productQueryParams: MutableMap<String, String>): Single<List<ProductItem>>

    fun getProductCategoriesMetadataGuest(@QueryMap productQueryParams: MutableMap<String, String>): Single<List<ProductCategoryMetadataItem>>

    /**
     * Implementations may narrow these types, as ProductDataStore does with ProductApi and
     * Nothing?.
     */
    val webService: WebApi?
    val dbService: LocalDb?
}

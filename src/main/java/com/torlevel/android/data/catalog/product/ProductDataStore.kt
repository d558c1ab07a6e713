/*
 * Supplies product catalog data only from the remote ProductApi and uses no local store. Each
 * method makes one API call, passes the resulting Single through apiErrorOperator, and then
 * unwraps the response envelope to its data field. Callers get the item or list type declared in
 * ProductRepository. Guest methods hit separate endpoints but follow the same pipeline.
 */
package com.torlevel.android.data.catalog.product

import com.torlevel.android.data.catalog.product.model.response.BuyingOptionItem
import com.torlevel.android.data.catalog.product.model.response.DetailProductItem
import com.torlevel.android.data.catalog.product.model.response.ProductCategoryAttributeItem
import com.torlevel.android.data.catalog.product.model.response.ProductCategoryMetadataItem
import com.torlevel.android.data.catalog.product.model.response.ProductItem
import com.torlevel.android.data.catalog.product.remote.ProductApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator

import io.reactivex.Single

class ProductDataStore(api: ProductApi) : ProductRepository {

    /**
     * Exposes the constructor's api as the concrete ProductApi, which narrows the interface's
     * WebApi? type.
     */
    override val webService: ProductApi = api
    /**
     * Declared as Nothing? so it can only ever hold null, which still satisfies the interface's
     * LocalDb? type.
     */
    override val dbService: Nothing? = null

    /**
     * The lift is placed before map, so map only receives the items the error operator lets
     * through.
     */
    override fun getBuyingOptions(productId: String): Single<List<BuyingOptionItem>> =
        webService.getBuyingOptions(productId)
            .lift(apiErrorOperator())
            .map { return@map it.data }

    override fun getDetailProduct(productId: String): Single<DetailProductItem> =
        webService.getDetailProduct(productId)
            .lift(apiErrorOperator())
            .map { return@map it.data }

    /**
     * The query map is handed to the API call unchanged, with no copying or filtering.
     */
    override fun getListingProduct(productQueryParams: MutableMap<String, String>): Single<List<ProductItem>> =
        webService.getListingProduct(productQueryParams)
            .lift(apiErrorOperator())
            .map { return@map it.data }


    /**
     * Uses a separate guest endpoint with the same query map and the same unwrapping as the
     * listing call above.
     */
    override fun getListingProductGuest(productQueryParams: MutableMap<String, String>): Single<List<ProductItem>> =
        webService.getListingProductGuest(productQueryParams)
            .lift(apiErrorOperator())
            .map { return@map it.data }


    override fun getProductCategoriesMetadata(productQueryParams: MutableMap<String, String>): Single<List<ProductCategoryMetadataItem>> =
        webService.getProductCategoriesMetadata(productQueryParams)
            .lift(apiErrorOperator())
            .map { return@map it.data }


    override fun getProductCategoriesMetadataGuest(productQueryParams: MutableMap<String, String>): Single<List<ProductCategoryMetadataItem>> =
        webService.getProductCategoriesMetadataGuest(productQueryParams)
            .lift(apiErrorOperator())
            .map { return@map it.data }


    override fun getProductCategoryAttributes(categoryId: String): Single<List<ProductCategoryAttributeItem>> =
        webService.getProductCategoryAttributes(categoryId)
            .lift(apiErrorOperator())
            .map { return@map it.data }
}

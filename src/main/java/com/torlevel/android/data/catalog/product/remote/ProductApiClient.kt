/*
 * Declares the Retrofit GET endpoints for product listings, product detail, buying options, and
 * category metadata and attributes. Each returns an RxJava Single of the raw Retrofit Response
 * around an ApiResponse, so callers can inspect the HTTP status themselves. Listing and category
 * metadata each come as a plain path and a /guest path that take the same query map. Detail,
 * options and attributes take an id in the path instead.
 */
package com.torlevel.android.data.catalog.product.remote

import com.torlevel.android.data.catalog.product.model.response.BuyingOptionItem
import com.torlevel.android.data.catalog.product.model.response.DetailProductItem
import com.torlevel.android.data.catalog.product.model.response.ProductCategoryAttributeItem
import com.torlevel.android.data.catalog.product.model.response.ProductCategoryMetadataItem
import com.torlevel.android.data.catalog.product.model.response.ProductItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface ProductApiClient {

    /**
     * The ver value is fixed in the path, and each map entry is appended as another query
     * parameter, so a map key named ver would add a second ver.
     */
    @GET("products?ver=4")
    fun getListingProduct(@QueryMap productQueryParams: Map<String, String>): Single<Response<ApiResponse<List<ProductItem>>>>

    @GET("products/guest?ver=2")
    fun getListingProductGuest(@QueryMap productQueryParams: Map<String, String>): Single<Response<ApiResponse<List<ProductItem>>>>

    /**
     * Retrofit URL-encodes product_id into the path, so an id containing a slash becomes %2F
     * rather than a new path segment.
     */
    @GET("products/{product_id}?ver=5")
    fun getDetailProduct(@Path("product_id") productId: String): Single<Response<ApiResponse<DetailProductItem>>>

    /**
     * Paging is fixed in the path, so at most the first 100 options, starting at skip 0, are ever
     * requested.
     */
    @GET("products/{product_id}/options?skip=0&limit=100&ver=3")
    fun getBuyingOptions(@Path("product_id") productId: String): Single<Response<ApiResponse<List<BuyingOptionItem>>>>

    @GET("products/metadata/categories?ver=4")
    fun getProductCategoriesMetadata(@QueryMap productQueryParams: Map<String, String>): Single<Response<ApiResponse<List<ProductCategoryMetadataItem>>>>

    @GET("products/metadata/categories/guest?ver=2")
    fun getProductCategoriesMetadataGuest(@QueryMap productQueryParams: Map<String, String>): Single<Response<ApiResponse<List<ProductCategoryMetadataItem>>>>

    /**
     * Unlike the other endpoints, this path sends no ver query value.
     */
    @GET("products/categories/{category_id}/attributes")
    fun getProductCategoryAttributes(@Path("category_id") categoryId: String): Single<Response<ApiResponse<List<ProductCategoryAttributeItem>>>>
}

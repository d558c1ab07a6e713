/*
 * Declares the seller REST endpoints as a Retrofit interface, one annotated method per request,
 * each returning an RxJava Single of Response around the shared ApiResponse envelope. Retrofit
 * resolves each relative path against the configured base URL and substitutes every @Path value,
 * URL-encoded, into its matching brace placeholder. It then appends @Query and @QueryMap values
 * after any query already written into the path. Several paths pin a ver value, and buying options
 * also pin skip and limit, so callers cannot change them. SellerApi wraps this interface and
 * forwards to it.
 */
package com.torlevel.android.data.seller.remote

import com.torlevel.android.data.catalog.product.model.request.AddProductRequest
import com.torlevel.android.data.catalog.product.model.request.CopyProductRequest
import com.torlevel.android.data.catalog.product.model.request.ProductTieringPrices
import com.torlevel.android.data.catalog.product.model.response.BuyingOptionItem
import com.torlevel.android.data.catalog.product.model.response.ClosedListingStatusItem
import com.torlevel.android.data.catalog.product.model.response.CopyProductItem
import com.torlevel.android.data.catalog.product.model.response.CountProductItem
import com.torlevel.android.data.catalog.product.model.response.DetailProductItem
import com.torlevel.android.data.catalog.product.model.response.DraftProductItem
import com.torlevel.android.data.catalog.product.model.response.IsManageStockItem
import com.torlevel.android.data.catalog.product.model.response.ProductArchiveStatusItem
import com.torlevel.android.data.catalog.product.model.response.ProductItem
import com.torlevel.android.data.catalog.product.model.response.ProductStatusItem
import com.torlevel.android.data.catalog.product.model.response.UseTieringPriceItem
import com.torlevel.android.data.category.model.response.ResultCategoryItem
import com.torlevel.android.data.seller.model.UpdateProductMinQtyRequest
import com.torlevel.android.data.seller.model.request.AddProductVariantRequest
import com.torlevel.android.data.seller.model.request.CashInItem
import com.torlevel.android.data.seller.model.request.SellerAuthWebItem
import com.torlevel.android.data.seller.model.request.ShopBalanceItem
import com.torlevel.android.data.seller.model.request.ShopMutationItem
import com.torlevel.android.data.seller.model.request.UpdateProductRequest
import com.torlevel.android.data.seller.model.request.UpdateSellerOpenCloseStatusRequest
import com.torlevel.android.data.seller.model.response.AddProductVariantItem
import com.torlevel.android.data.seller.model.response.ProductWeightItem
import com.torlevel.android.data.seller.model.response.SellerOrderDetailItem
import com.torlevel.android.data.seller.model.response.SellerOrderHistoryItem
import com.torlevel.android.data.seller.model.response.ShopTemporaryCloseStatus
import com.torlevel.android.data.seller.model.response.UpdateShopTemporaryCloseStatusResponse
import com.torlevel.android.data.utilities.asset.model.request.UploadAssetRequest
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface SellerApiClient {
    /**
     * Both login-URL declarations share this path and return type, so they produce the same GET.
     */
    @GET("sellers/auth-web")
    fun getSellerLoginUrl(): Single<Response<ApiResponse<SellerAuthWebItem>>>
    @GET("sellers/auth-web")
    fun getSellerLoginWebAuthUrl(): Single<Response<ApiResponse<SellerAuthWebItem>>>
    /**
     * GET reads the manage-stock flag, while the PUT below on the same path sends no body; only
     * the HTTP method tells the two apart.
     */
    @GET("sellers/products/{product_id}/manage-stock")
    fun getIsManageStock(
        @Path("product_id") productId: String
    ): Single<Response<ApiResponse<IsManageStockItem>>>

    @PUT("sellers/products/{product_id}/manage-stock")
    fun changeIsManageStock(
        @Path("product_id") productId: String
    ): Single<Response<ApiResponse<IsManageStockItem>>>

    @GET("sellers/open-close/status")
    fun getSellerOpenCloseStatus(): Single<Response<ApiResponse<ShopTemporaryCloseStatus>>>

    /**
     * The update PUTs to sellers/open-close, while the read above uses the separate
     * sellers/open-close/status path.
     */
    @PUT("sellers/open-close")
    fun updateSellerOpenCloseStatus(
        @Body sellerOpenCloseStatusRequest: UpdateSellerOpenCloseStatusRequest
    ): Single<Response<ApiResponse<UpdateShopTemporaryCloseStatusResponse>>>

    /**
     * shop_id is always sent because the parameter is a non-null String. The trailing comma is
     * only Kotlin syntax.
     */
    @GET("sellers/products/metadata")
    fun getCountProductMetadata(
        @Query("shop_id") shopId: String,
    ): Single<Response<ApiResponse<List<CountProductItem>>>>
    
    @GET("sellers/products/getweight/{category_id}")
    fun getProductWeight(
        @Path("category_id") categoryId: String
    ): Single<Response<ApiResponse<ProductWeightItem>>>

    /**
     * Uses PUT although the method is named add; the whole tiering list is the body, keyed to the
     * product in the path.
     */
    @PUT("sellers/addProductTieringPrice/{product_id}")
    fun addProductTieringPrice(
        @Path("product_id") productId: String,
        @Body productTieringPrice: List<ProductTieringPrices>
    ): Single<Response<ApiResponse<Model>>>

    @GET("sellers/products/{product_id}/manage-use-tiering")
    fun getUseTieringPrice(
        @Path("product_id") productId: String,
    ): Single<Response<ApiResponse<UseTieringPriceItem>>>

    /**
     * skip=0 and limit=100 are fixed in the path, so one call returns at most the first 100
     * options, and no paging parameter is exposed.
     */
    @GET("products/{product_id}/options?skip=0&limit=100&ver=3")
    fun getBuyingOptions(
        @Path("product_id") productId: String,
    ): Single<Response<ApiResponse<List<BuyingOptionItem>>>>

    @PUT("sellers/products/{product_id}/manage-use-tiering")
    fun changeUseTieringPrice(
        @Path("product_id") productId: String,
    ): Single<Response<ApiResponse<UseTieringPriceItem>>>

    /**
     * The fixed ver=2 selects the copy endpoint's version; only the body varies per call.
     */
    @POST("sellers/copy-products?ver=2")
    fun postCopyProduct(
        @Body copyProductRequest: CopyProductRequest,
    ): Single<Response<ApiResponse<CopyProductItem>>>

    @PUT("sellers/products/{product_id}/minqty")
    fun updateProductMinimumQuantity(
        @Path("product_id") productId: String,
        @Body updateProductMinQtyRequest: UpdateProductMinQtyRequest
    ): Single<Response<ApiResponse<Model>>>

    /**
     * Both queries are non-null, so an empty filterCategoryId is sent as filter_category_id=
     * rather than omitted.
     */
    @GET("sellers/category/search")
    fun getSearchCategoryProduct(
        @Query("keyword") keyword: String,
        @Query("filter_category_id") filterCategoryId: String
    ): Single<Response<ApiResponse<List<ResultCategoryItem>>>>

    /**
     * Adding a product pins ver=3, while listing pins ver=2 and detail pins ver=5 on the same
     * sellers/products base. These versions are independent per call.
     */
    @POST("sellers/products?ver=3")
    fun postAddProduct(@Body addProductRequest: AddProductRequest): Single<Response<ApiResponse<Model>>>
    
    @GET("sellers/balance")
    fun getSellerCurrentBalance(): Single<Response<ApiResponse<ShopBalanceItem>>>

    @GET("sellers/cashin")
    fun getSellerCashIn(@QueryMap cashQueryParams: Map<String, String>): Single<Response<ApiResponse<List<CashInItem>>>>

    @GET("sellers/mutation")
    fun getSellerBalanceMutation(@QueryMap balanceQueryParams: Map<String, String>): Single<Response<ApiResponse<List<ShopMutationItem>>>>

    /**
     * Caller entries follow the fixed ver=2, for example mapOf("status" to "active") yields
     * sellers/products?ver=2&status=active.
     */
    @GET("sellers/products?ver=2")
    fun getSellerListingProduct(@QueryMap productQueryParams: Map<String, String>): Single<Response<ApiResponse<List<ProductItem>>>>

    @GET("sellers/products/{product_id}?ver=5")
    fun getSellerDetailProduct(
        @Path("product_id") productId: String
    ): Single<Response<ApiResponse<DetailProductItem>>>

    @GET("sellers/products/{product_id}/draft?ver=3")
    fun getSellerProductDraft(
        @Path("product_id") productId: String
    ): Single<Response<ApiResponse<DraftProductItem>>>

    @POST("sellers/products/{product_id}/variants?ver=2")
    fun postAddProductVariant(
        @Path("product_id") productId: String,
        @Body addVariant: AddProductVariantRequest
    ): Single<Response<ApiResponse<AddProductVariantItem>>>

    /**
     * Update and delete use the same product-and-variant path with ver=2 and differ only by PUT
     * versus DELETE.
     */
    @PUT("sellers/products/{product_id}/variants/{variant_id}?ver=2")
    fun updateProductVariant(
        @Path("product_id") productId: String,
        @Path("variant_id") variantId: String,
        @Body addVariant: AddProductVariantRequest
    ): Single<Response<ApiResponse<AddProductVariantItem>>>

    @DELETE("sellers/products/{product_id}/variants/{variant_id}?ver=2")
    fun deleteProductVariant(
        @Path("product_id") productId: String,
        @Path("variant_id") variantId: String
    ): Single<Response<ApiResponse<Model>>>

    /**
     * Updating product data uses the unversioned product path with PUT, unlike the versioned GET
     * detail call above.
     */
    @PUT("sellers/products/{product_id}")
    fun updateProductData(
        @Path("product_id") productId: String,
        @Body updateProductRequest: UpdateProductRequest
    ): Single<Response<ApiResponse<Model>>>

    @PUT("sellers/products/{product_id}/images")
    fun updateProductImages(
        @Path("product_id") productId: String,
        @Body assets: List<UploadAssetRequest>
    ): Single<Response<ApiResponse<Model>>>

    @PUT("sellers/products/{id}/archive")
    fun changeProductArchiveStatus(
        @Path("id") productId: String
    ): Single<Response<ApiResponse<ProductArchiveStatusItem>>>

    /**
     * Takes no query or paging parameters, so the list contents are whatever this fixed GET
     * returns.
     */
    @GET("sellers/orders")
    fun getSellerOrderList(): Single<Response<ApiResponse<List<SellerOrderHistoryItem>>>>

    @GET("sellers/orders/{order_id}")
    fun getSellerOrderDetail(
        @Path("order_id") orderId: String
    ): Single<Response<ApiResponse<SellerOrderDetailItem>>>

    /**
     * GET reads the closed-listing status and the PUT below changes it. Both return
     * ClosedListingStatusItem, so the caller can refresh from either response.
     */
    @GET("sellers/products/{product_id}/closed-listing-status")
    fun getClosedListingStatus(
        @Path("product_id") productId: String
    ): Single<Response<ApiResponse<ClosedListingStatusItem>>>

    @PUT("sellers/products/{product_id}/closed-listing-status")
    fun changeClosedListingStatus(
        @Path("product_id") productId: String
    ): Single<Response<ApiResponse<ClosedListingStatusItem>>>

    /**
     * The status change carries no body, so the request names no target state and the resulting
     * status comes back in ProductStatusItem.
     */
    @PUT("sellers/products/{product_id}/status")
    fun changeProductStatus(
        @Path("product_id") productId: String
    ): Single<Response<ApiResponse<ProductStatusItem>>>
}

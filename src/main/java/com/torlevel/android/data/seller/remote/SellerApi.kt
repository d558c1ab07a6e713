/*
 * Exposes the seller HTTP calls through a class that is both a WebApi and a SellerApiClient,
 * forwarding each call unchanged to the SellerApiClient passed in. No method adds headers,
 * retries, mapping or threading: every override returns the delegate's Single as is, so callers
 * see exactly what the client interface returns. When the delegate is the Retrofit-built client,
 * the Singles are cold, so nothing is sent until a caller subscribes, and each subscription sends
 * its own request. Because results are wrapped in Response, an HTTP error status arrives as a
 * normal emission whose isSuccessful is false. Only network or body-conversion failures reach
 * onError.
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
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Single

import retrofit2.Response

/**
 * Implementing SellerApiClient lets this wrapper stand wherever the client interface is expected.
 * Since the class is not abstract, adding a method to SellerApiClient forces a matching override
 * here. That override must forward to apiClient to keep the two in step.
 */
class SellerApi(
    private val apiClient: SellerApiClient
) : WebApi, SellerApiClient {

    /**
     * The request body is passed through untouched; the versioned copy endpoint and its response
     * type are fixed by the client declaration.
     */
    override fun postCopyProduct(copyProductRequest: CopyProductRequest): Single<Response<ApiResponse<CopyProductItem>>> {
        return apiClient.postCopyProduct(copyProductRequest)
    }

    /**
     * Reads the tiering flag without changing it; pair it with changeUseTieringPrice, which hits
     * the same path with PUT instead of GET.
     */
    override fun getUseTieringPrice(productId: String): Single<Response<ApiResponse<UseTieringPriceItem>>> {
        return apiClient.getUseTieringPrice(productId = productId)
    }

    /**
     * The manage-stock, use-tiering, archive, closed-listing and product-status changes all send a
     * PUT carrying only the product id and no body. The request therefore names no target value,
     * and callers should read the resulting state from the returned item rather than assume it.
     */
    override fun changeIsManageStock(productId: String): Single<Response<ApiResponse<IsManageStockItem>>> {
        return apiClient.changeIsManageStock(productId = productId)
    }

    override fun getIsManageStock(productId: String): Single<Response<ApiResponse<IsManageStockItem>>> {
        return apiClient.getIsManageStock(productId = productId)
    }

    /**
     * The shop id travels as a query parameter, and the result is a list, so an empty list is a
     * valid answer rather than an error.
     */
    override fun getCountProductMetadata(shopId: String): Single<Response<ApiResponse<List<CountProductItem>>>> {
        return apiClient.getCountProductMetadata(shopId = shopId)
    }

    /**
     * This and getSellerLoginWebAuthUrl reach the same sellers/auth-web GET with the same item
     * type. Either one produces an identical request.
     */
    override fun getSellerLoginUrl(): Single<Response<ApiResponse<SellerAuthWebItem>>> {
        return apiClient.getSellerLoginUrl()
    }

    override fun getSellerLoginWebAuthUrl(): Single<Response<ApiResponse<SellerAuthWebItem>>> {
        return apiClient.getSellerLoginWebAuthUrl()
    }

    /**
     * The request object is serialized as the PUT body. The response type differs from the one
     * getSellerOpenCloseStatus returns, so callers map the two separately.
     */
    override fun updateSellerOpenCloseStatus(sellerOpenCloseStatusRequest: UpdateSellerOpenCloseStatusRequest): Single<Response<ApiResponse<UpdateShopTemporaryCloseStatusResponse>>> {
        return apiClient.updateSellerOpenCloseStatus(sellerOpenCloseStatusRequest = sellerOpenCloseStatusRequest)
    }

    override fun getSellerOpenCloseStatus(): Single<Response<ApiResponse<ShopTemporaryCloseStatus>>> {
        return apiClient.getSellerOpenCloseStatus()
    }

    override fun getSellerOrderDetail(orderId: String): Single<Response<ApiResponse<SellerOrderDetailItem>>> {
        return apiClient.getSellerOrderDetail(orderId)
    }

    override fun getSellerOrderList(): Single<Response<ApiResponse<List<SellerOrderHistoryItem>>>> {
        return apiClient.getSellerOrderList()
    }

    override  fun changeUseTieringPrice(productId: String): Single<Response<ApiResponse<UseTieringPriceItem>>> {
        return apiClient.changeUseTieringPrice(productId = productId)
    }

    /**
     * The product id fills the path placeholder while the minimum-quantity request is the body.
     * Both are required, and an empty id still yields a request with an empty path segment.
     */
    override fun updateProductMinimumQuantity(
        productId: String,
        updateProductMinQtyRequest: UpdateProductMinQtyRequest
    ): Single<Response<ApiResponse<Model>>> {
        return apiClient.updateProductMinimumQuantity(productId = productId, updateProductMinQtyRequest = updateProductMinQtyRequest )
    }

    /**
     * The whole list becomes the request body, so an empty list is still sent as an empty
     * collection rather than skipped.
     */
    override fun addProductTieringPrice(
        productId: String,
        productTieringPrice: List<ProductTieringPrices>
    ): Single<Response<ApiResponse<Model>>> {
        return apiClient.addProductTieringPrice(productId = productId, productTieringPrice = productTieringPrice)
    }

    /**
     * Both values are non-null Strings, so Retrofit always sends both query keys. An empty keyword
     * is sent as keyword= rather than being dropped.
     */
    override fun getSearchCategoryProduct(
        keyword : String,
        filterCategoryId : String
    ) : Single<Response<ApiResponse<List<ResultCategoryItem>>>> {
        return apiClient.getSearchCategoryProduct(keyword = keyword, filterCategoryId = filterCategoryId)
    }

    override fun getProductWeight(categoryId: String): Single<Response<ApiResponse<ProductWeightItem>>> {
        return apiClient.getProductWeight(categoryId = categoryId)
    }

    override fun postAddProduct(addProductRequest: AddProductRequest): Single<Response<ApiResponse<Model>>> {
        return apiClient.postAddProduct(addProductRequest = addProductRequest)
    }

    override fun getBuyingOptions(productId: String): Single<Response<ApiResponse<List<BuyingOptionItem>>>> {
        return apiClient.getBuyingOptions(productId = productId)
    }

    /**
     * The full asset list is sent in one PUT body; nothing here merges it with images already
     * stored for the product.
     */
    override fun updateProductImages(productId: String, assets: List<UploadAssetRequest>): Single<Response<ApiResponse<Model>>> {
        return apiClient.updateProductImages(productId = productId, assets = assets)
    }

    override fun getSellerCurrentBalance(): Single<Response<ApiResponse<ShopBalanceItem>>> {
        return apiClient.getSellerCurrentBalance()
    }

    /**
     * Every map entry becomes a query parameter, for example mapOf("page" to "1") yields
     * sellers/cashin?page=1. The keys are not checked here.
     */
    override fun getSellerCashIn(cashQueryParams: Map<String, String>): Single<Response<ApiResponse<List<CashInItem>>>> {
        return apiClient.getSellerCashIn(cashQueryParams)
    }

    override fun getSellerBalanceMutation(balanceQueryParams: Map<String, String>): Single<Response<ApiResponse<List<ShopMutationItem>>>> {
        return apiClient.getSellerBalanceMutation(balanceQueryParams)
    }

    /**
     * Map entries are appended after the fixed ver=2, for example mapOf("page" to "2") yields
     * sellers/products?ver=2&page=2. A "ver" key in the map would add a second ver parameter.
     */
    override fun getSellerListingProduct(productQueryParams: Map<String, String>): Single<Response<ApiResponse<List<ProductItem>>>> {
        return apiClient.getSellerListingProduct(productQueryParams)
    }

    override fun getSellerDetailProduct(productId: String): Single<Response<ApiResponse<DetailProductItem>>> {
        return apiClient.getSellerDetailProduct(productId)
    }

    override fun getSellerProductDraft(productId: String): Single<Response<ApiResponse<DraftProductItem>>> {
        return apiClient.getSellerProductDraft(productId = productId)
    }

    /**
     * Adding and updating a variant share AddProductVariantRequest and AddProductVariantItem. Only
     * the update also needs the variantId for its path.
     */
    override fun postAddProductVariant(productId: String, addVariant: AddProductVariantRequest): Single<Response<ApiResponse<AddProductVariantItem>>> {
        return apiClient.postAddProductVariant(productId = productId, addVariant = addVariant)
    }

    override fun updateProductVariant(productId: String, variantId: String, addVariant: AddProductVariantRequest): Single<Response<ApiResponse<AddProductVariantItem>>> {
        return apiClient.updateProductVariant(productId = productId, variantId = variantId, addVariant = addVariant)
    }

    /**
     * Deletion needs both ids in the path and returns the generic Model envelope, not a variant
     * item.
     */
    override fun deleteProductVariant(productId: String, variantId: String): Single<Response<ApiResponse<Model>>> {
        return apiClient.deleteProductVariant(productId = productId, variantId = variantId)
    }

    override fun updateProductData(
        productId: String,
        updateProductRequest: UpdateProductRequest
    ): Single<Response<ApiResponse<Model>>> {
        return apiClient.updateProductData(productId = productId, updateProductRequest = updateProductRequest)
    }

    /**
     * Unlike most forwards here, this passes productId positionally; the client maps it to the
     * {id} placeholder rather than {product_id}.
     */
    override fun changeProductArchiveStatus(productId: String): Single<Response<ApiResponse<ProductArchiveStatusItem>>> {
        return apiClient.changeProductArchiveStatus(productId)
    }

    override fun getClosedListingStatus(productId: String): Single<Response<ApiResponse<ClosedListingStatusItem>>> {
        return apiClient.getClosedListingStatus(productId)
    }

    override fun changeClosedListingStatus(productId: String): Single<Response<ApiResponse<ClosedListingStatusItem>>> {
        return apiClient.changeClosedListingStatus(productId)
    }

    override fun changeProductStatus(productId: String): Single<Response<ApiResponse<ProductStatusItem>>> {
        return apiClient.changeProductStatus(productId = productId)
    }

}

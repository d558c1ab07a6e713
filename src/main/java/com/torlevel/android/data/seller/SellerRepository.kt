/*
 * Declares the seller-side data contract: product listing and counts, drafts, adding, editing and
 * copying products, variants, tiering prices, per-product state flags, the shop's open/close
 * status, orders, balance and cash-in history, and seller login URLs. Reads return an RxJava
 * Single, which emits exactly one value or an error. Writes with nothing to read back return a
 * Completable, which only signals success or failure. Product-scoped calls key on a productId
 * String, and variant edits and deletes also need a variantId. Implementations expose both a web
 * and a local source, and either may be null.
 */
package com.torlevel.android.data.seller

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
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Extends BaseRepository, so every seller data store also has to satisfy that shared contract.
 */
interface SellerRepository : BaseRepository {

    // local and web data
    val webService: WebApi?

    val dbService: LocalDb?

    // Seller Apps Login
    fun getSellerDetailProduct(@Path("product_id") productId: String): Single<DetailProductItem>

    /**
     * Emits the shop's current balance as one ShopBalanceItem.
     */
    fun getSellerCurrentBalance(): Single<ShopBalanceItem>

    /**
     * This method and getSellerLoginWebAuthUrl are separate calls, yet both emit a
     * SellerAuthWebItem.
     */
    fun getSellerLoginUrl(): Single<SellerAuthWebItem>

    fun getSellerLoginWebAuthUrl(): Single<SellerAuthWebItem>

    // Seller Get List Product
    fun geSellerListingProduct(@QueryMap productQueryParams: Map<String, String>): Single<List<ProductItem>>

    /**
     * Counts are requested for an explicit shopId and come back as a list of CountProductItem.
     */
    fun getCountProductMetadata(shopId: String): Single<List<CountProductItem>>

    // update Seller Open Close Status

    fun getSellerOpenCloseStatus(): Single<ShopTemporaryCloseStatus>

    /**
     * The response is its own type and not a ShopTemporaryCloseStatus, so read the result from it
     * rather than calling getSellerOpenCloseStatus again.
     */
    fun updateSellerOpenCloseStatus(sellerOpenCloseStatusRequest: UpdateSellerOpenCloseStatusRequest): Single<UpdateShopTemporaryCloseStatusResponse>

    // Add and Edit Product
    fun getSellerProductDraft(@Path("product_id") productId: String): Single<DraftProductItem>

    /**
     * The Completable carries no created product back, so callers that need the new product must
     * fetch it separately.
     */
    fun postAddProduct(@Body addProductRequest: AddProductRequest): Completable

    fun updateProductData(productId: String, updateProductRequest: UpdateProductRequest): Completable

    fun updateProductImages(productId: String, assets: List<UploadAssetRequest>): Completable

    /**
     * Updating a variant needs both productId and variantId, and it emits the resulting
     * AddProductVariantItem.
     */
    fun updateProductVariant(productId: String, variantId: String, addVariant: AddProductVariantRequest): Single<AddProductVariantItem>

    fun updateProductMinimumQuantity(productId: String, updateProductMinQtyRequest: UpdateProductMinQtyRequest): Completable

    /**
     * Removes the variant found by the productId and variantId pair, and signals only completion
     * or an error.
     */
    fun deleteProductVariant(productId: String, variantId: String): Completable

    /**
     * The search uses a text keyword together with filterCategoryId.
     */
    fun getSearchCategoryProduct(keyword: String, filterCategoryId: String): Single<List<ResultCategoryItem>>

    /**
     * Takes no variantId, unlike updateProductVariant, since the variant is created here.
     */
    fun postAddProductVariant(productId: String, variantRequest: AddProductVariantRequest): Single<AddProductVariantItem>

    /**
     * Sends the whole list of tiering prices for one product in a single call.
     */
    fun addProductTieringPrice(productId: String, productTieringPrice: List<ProductTieringPrices>): Completable

    /**
     * Looked up by categoryId and not by product, so products in the same category get the same
     * weight item.
     */
    fun getProductWeight(categoryId: String): Single<ProductWeightItem>

    fun getUseTieringPrice(@Path("product_id") productId: String): Single<UseTieringPriceItem>

    fun getIsManageStock(@Path("product_id") productId: String): Single<IsManageStockItem>

    fun getBuyingOptions(@Path("product_id") productId: String): Single<List<BuyingOptionItem>>

    fun getClosedListingStatus(@Path("product_id") productId: String): Single<ClosedListingStatusItem>

    /**
     * Emits a CopyProductItem that describes the copy.
     */
    fun postCopyProduct(@Body copyProductRequest: CopyProductRequest): Single<CopyProductItem>

    /**
     * None of the change methods takes a target value, only productId, so the emitted item is the
     * only source for the state after the call.
     */
    fun changeUseTieringPrice(productId: String): Single<UseTieringPriceItem>

    fun changeIsManageStock(productId: String): Single<IsManageStockItem>

    fun changeProductStatus(productId: String): Single<ProductStatusItem>

    fun changeProductArchiveStatus(productId: String): Single<ProductArchiveStatusItem>

    fun changeClosedListingStatus(productId: String): Single<ClosedListingStatusItem>

    /**
     * Takes no query parameters, unlike the product listing and balance history calls.
     */
    fun getSellerOrderList(): Single<List<SellerOrderHistoryItem>>

    fun getSellerOrderDetail(orderId: String): Single<SellerOrderDetailItem>

    // Seller Balance History
    fun getSellerBalanceMutation(@QueryMap balanceQueryParams: Map<String, String>): Single<List<ShopMutationItem>>

    /**
     * Filters and paging are passed as a free-form string map, like getSellerBalanceMutation.
     */
    fun getSellerCashIn(@QueryMap cashQueryParams: Map<String, String>): Single<List<CashInItem>>

}

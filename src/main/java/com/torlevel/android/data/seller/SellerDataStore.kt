/*
 * Serves the seller repository entirely from the remote API. Each method forwards its arguments
 * unchanged to the matching SellerApi call and applies apiErrorOperator through lift. It then
 * either unwraps the response's data field into a Single or discards the body to return a
 * Completable. The injected API is the only state, so the methods can be called in any order.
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
import com.torlevel.android.data.seller.remote.SellerApi
import com.torlevel.android.data.utilities.asset.model.request.UploadAssetRequest
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The constructor's api argument becomes webService, and every method below goes through it.
 */
class SellerDataStore(api: SellerApi) :
    SellerRepository {

    /**
     * With no declared type, Kotlin infers Nothing? here, so reading dbService through the
     * repository always yields null, and any caller expecting a local store must handle that.
     */
    override val dbService = null

    /**
     * This is the only data source, since no method caches or reads locally.
     */
    override val webService: SellerApi = api

    override fun addProductTieringPrice(
        productId: String,
        productTieringPrice: List<ProductTieringPrices>
    ): Completable {
        // The operator is lifted before ignoreElement, so an error response still reaches onError;
        // on success the response body is dropped and only completion is signalled.
        return webService.addProductTieringPrice(productId, productTieringPrice)
            .lift(apiErrorOperator())
            .ignoreElement()
    }

    override fun changeClosedListingStatus(productId: String): Single<ClosedListingStatusItem> {
        // The operator runs before map, so an error response fails the Single instead of being
        // unwrapped. If data were null, RxJava 2's map would signal a NullPointerException rather
        // than emit.
        return webService.changeClosedListingStatus(productId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    /**
     * Only the product id is sent, with no target value; the emitted item is whatever the
     * response's data holds.
     */
    override fun changeIsManageStock(productId: String): Single<IsManageStockItem> {
        return webService.changeIsManageStock(productId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    /**
     * Like the other change calls, this sends just the id, and the resulting archive state comes
     * back in data.
     */
    override fun changeProductArchiveStatus(productId: String): Single<ProductArchiveStatusItem> {
        return webService.changeProductArchiveStatus(productId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    /**
     * Product status follows the same id-only request, and the result is unwrapped from data.
     */
    override fun changeProductStatus(productId: String): Single<ProductStatusItem> {
        return webService.changeProductStatus(productId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    /**
     * This is the write counterpart of getUseTieringPrice, and it also sends only the product id.
     */
    override fun changeUseTieringPrice(productId: String): Single<UseTieringPriceItem> {
        return webService.changeUseTieringPrice(productId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    /**
     * Both ids are passed in the same order to the API, and success carries no payload.
     */
    override fun deleteProductVariant(productId: String, variantId: String): Completable {
        return webService.deleteProductVariant(productId, variantId)
            .lift(apiErrorOperator())
            .ignoreElement()
    }

    /**
     * The override keeps the repository's method name while calling
     * webService.getSellerListingProduct, so renaming either side requires matching the other. The
     * query map is passed through without validation.
     */
    override fun geSellerListingProduct(productQueryParams: Map<String, String>): Single<List<ProductItem>> {
        return webService.getSellerListingProduct(productQueryParams)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    /**
     * Emits the list from data as returned, with no sorting or filtering here.
     */
    override fun getBuyingOptions(productId: String): Single<List<BuyingOptionItem>> {
        return webService.getBuyingOptions(productId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    /**
     * This is the read-only counterpart of changeClosedListingStatus and returns the same item
     * type.
     */
    override fun getClosedListingStatus(productId: String): Single<ClosedListingStatusItem> {
        return webService.getClosedListingStatus(productId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    /**
     * Keyed by shop id rather than product id, unlike most calls here.
     */
    override fun getCountProductMetadata(shopId: String): Single<List<CountProductItem>> {
        return webService.getCountProductMetadata(shopId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    /**
     * Reads the same IsManageStockItem that changeIsManageStock returns.
     */
    override fun getIsManageStock(productId: String): Single<IsManageStockItem> {
        return webService.getIsManageStock(productId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    /**
     * The lookup takes a category id, not a product id.
     */
    override fun getProductWeight(categoryId: String): Single<ProductWeightItem> {
        return webService.getProductWeight(categoryId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getSearchCategoryProduct(
        keyword: String,
        filterCategoryId: String
    ): Single<List<ResultCategoryItem>> {
        // The keyword and category filter are forwarded positionally, so swapping the arguments
        // would silently change the query.
        return webService.getSearchCategoryProduct(keyword, filterCategoryId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getSellerBalanceMutation(balanceQueryParams: Map<String, String>): Single<List<ShopMutationItem>> {
        // The query map is handed over as is, so any paging or date filtering depends on the keys
        // the caller puts in it.
        return webService.getSellerBalanceMutation(balanceQueryParams)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getSellerCashIn(cashQueryParams: Map<String, String>): Single<List<CashInItem>> {
        // Cash-in history uses the same pass-through query map as the balance mutation call.
        return webService.getSellerCashIn(cashQueryParams)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getSellerCurrentBalance(): Single<ShopBalanceItem> {
        // This takes no arguments, so which shop's balance is returned is decided below this
        // layer.
        return webService.getSellerCurrentBalance()
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getSellerDetailProduct(productId: String): Single<DetailProductItem> {
        return webService.getSellerDetailProduct(productId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getSellerLoginUrl(): Single<SellerAuthWebItem> {
        // This and getSellerLoginWebAuthUrl hit different endpoints but both emit a
        // SellerAuthWebItem.
        return webService.getSellerLoginUrl()
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getSellerLoginWebAuthUrl(): Single<SellerAuthWebItem> {
        return webService.getSellerLoginWebAuthUrl()
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getSellerOpenCloseStatus(): Single<ShopTemporaryCloseStatus> {
        // This is the read side of updateSellerOpenCloseStatus.
        return webService.getSellerOpenCloseStatus()
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getSellerOrderDetail(orderId: String): Single<SellerOrderDetailItem> {
        // Fetches one order by id, while getSellerOrderList returns summaries with no paging
        // parameters.
        return webService.getSellerOrderDetail(orderId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getSellerOrderList(): Single<List<SellerOrderHistoryItem>> {
        return webService.getSellerOrderList()
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getSellerProductDraft(productId: String): Single<DraftProductItem> {
        // Loads a draft by product id, which is separate from getSellerDetailProduct.
        return webService.getSellerProductDraft(productId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getUseTieringPrice(productId: String): Single<UseTieringPriceItem> {
        return webService.getUseTieringPrice(productId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun postAddProduct(addProductRequest: AddProductRequest): Completable {
        // The response body is discarded, so any data the server returns about the created product
        // never reaches the caller.
        return webService.postAddProduct(addProductRequest)
            .lift(apiErrorOperator())
            .ignoreElement()
    }

    override fun postAddProductVariant(
        productId: String,
        variantRequest: AddProductVariantRequest
    ): Single<AddProductVariantItem> {
        // The add and update variant calls share the same request and result types, and the update
        // additionally targets a variant id.
        return webService.postAddProductVariant(productId, variantRequest)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun postCopyProduct(copyProductRequest: CopyProductRequest): Single<CopyProductItem> {
        // Unlike postAddProduct, copying returns its result item.
        return webService.postCopyProduct(copyProductRequest)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun updateProductData(
        productId: String,
        updateProductRequest: UpdateProductRequest
    ): Completable {
        // Only success or failure is reported, and the server's response body is ignored.
        return webService.updateProductData(productId, updateProductRequest)
            .lift(apiErrorOperator())
            .ignoreElement()
    }

    override fun updateProductImages(
        productId: String,
        assets: List<UploadAssetRequest>
    ): Completable {
        // The asset list is sent as given, so ordering and duplicates are left to the caller and
        // the server.
        return webService.updateProductImages(productId, assets)
            .lift(apiErrorOperator())
            .ignoreElement()
    }

    override fun updateProductMinimumQuantity(
        productId: String,
        updateProductMinQtyRequest: UpdateProductMinQtyRequest
    ): Completable {
        // The minimum quantity travels in the request object, and the product id selects the
        // target.
        return webService.updateProductMinimumQuantity(productId, updateProductMinQtyRequest)
            .lift(apiErrorOperator())
            .ignoreElement()
    }

    override fun updateProductVariant(
        productId: String,
        variantId: String,
        addVariant: AddProductVariantRequest
    ): Single<AddProductVariantItem> {
        // The variant id picks which existing variant the request applies to.
        return webService.updateProductVariant(productId, variantId, addVariant)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun updateSellerOpenCloseStatus(sellerOpenCloseStatusRequest: UpdateSellerOpenCloseStatusRequest): Single<UpdateShopTemporaryCloseStatusResponse> {
        // The new open or close state goes in the request, and the server's response is unwrapped
        // from data.
        return webService.updateSellerOpenCloseStatus(sellerOpenCloseStatusRequest)
            .lift(apiErrorOperator())
            .map { it.data }
    }
}

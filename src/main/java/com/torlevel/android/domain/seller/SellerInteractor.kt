/*
 * Adapts the seller data repository to domain use cases. Each public method forwards its arguments
 * to one SellerRepository call, then maps the response from data-layer item types to domain models
 * through private one-line mapper functions passed as method references. Results come back as
 * RxJava Single or Completable, and write operations without a response body hand back the
 * repository's Completable untouched. Query objects from the presentation layer are flattened with
 * toHashMap before being sent. Only getSellerDetailProduct combines two calls, zipping the product
 * detail with its buying options; no other state is kept, so the methods may be called in any
 * order.
 */
package com.torlevel.android.domain.seller

import com.torlevel.android.data.catalog.product.model.request.CopyProductRequest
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
import com.torlevel.android.data.seller.SellerRepository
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
import com.torlevel.android.domain.catalog.product.model.AddProductModel
import com.torlevel.android.domain.catalog.product.model.BuyingOption
import com.torlevel.android.domain.catalog.product.model.ClosedListingStatus
import com.torlevel.android.domain.catalog.product.model.CopyProduct
import com.torlevel.android.domain.catalog.product.model.CountProduct
import com.torlevel.android.domain.catalog.product.model.DetailProduct
import com.torlevel.android.domain.catalog.product.model.DraftProduct
import com.torlevel.android.domain.catalog.product.model.IsManageStock
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.product.model.ProductArchiveStatus
import com.torlevel.android.domain.catalog.product.model.ProductStatus
import com.torlevel.android.domain.catalog.product.model.ProductTieringPriceModel
import com.torlevel.android.domain.catalog.product.model.UseTieringPrice
import com.torlevel.android.domain.category.model.ResultCategory
import com.torlevel.android.domain.seller.model.AddProductVariant
import com.torlevel.android.domain.seller.model.CashIn
import com.torlevel.android.domain.seller.model.ProductWeight
import com.torlevel.android.domain.seller.model.SellerAuthWeb
import com.torlevel.android.domain.seller.model.SellerOrderDetail
import com.torlevel.android.domain.seller.model.SellerOrderHistory
import com.torlevel.android.domain.seller.model.ShopBalance
import com.torlevel.android.domain.seller.model.ShopMutation
import com.torlevel.android.domain.seller.model.UpdateProduct
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.seller.balance.CashInQuery
import com.torlevel.android.presentation.seller.balance.ShopMutationQuery
import com.torlevel.android.util.toHashMap

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

/**
 * The repository is the only field, so every result depends only on the arguments given and on
 * what the repository returns.
 */
class SellerInteractor constructor(private val apiRepository: SellerRepository) : SellerUseCase {

    /**
     * Each private mapper below wraps one conversion extension so it can be passed to Single.map
     * as a method reference. If a conversion throws, map turns the exception into an error signal
     * on the returned Single rather than a thrown call.
     */
    private fun mapAddProductVariant(it: AddProductVariantItem): AddProductVariant {
        return it.toAddProductVariant()
    }

    private fun mapClosedListingStatus(it: ClosedListingStatusItem): ClosedListingStatus {
        return it.toClosedListingStatus()
    }

    private fun mapIsManageStock(it: IsManageStockItem): IsManageStock {
        return it.toIsManageStockStatus()
    }

    private fun mapProductArchiveStatus(it: ProductArchiveStatusItem): ProductArchiveStatus {
        return it.toProductArchiveStatus()
    }

    private fun mapProductStatus(it: ProductStatusItem): ProductStatus {
        return it.toProductStatus()
    }

    private fun mapUseTieringPrice(it: UseTieringPriceItem): UseTieringPrice {
        return it.toUseTieringPriceStatus()
    }

    /**
     * Converts element by element and keeps the response order; an empty response list gives an
     * empty list, not an error.
     */
    private fun mapBuyingOptions(it: List<BuyingOptionItem>): List<BuyingOption> {
        return it.map { res ->
            res.toBuyingOption()
        }
    }

    /**
     * Performs the same conversion as mapClosedListingStatus, but the read path uses this function
     * and the toggle path uses the other, so editing one leaves the other path as it is.
     */
    private fun mapFetchedClosedListingStatus(it: ClosedListingStatusItem): ClosedListingStatus {
        return it.toClosedListingStatus()
    }

    /**
     * Returns a new MutableList copied from the mapped result, so callers may add or remove
     * entries freely; for example, two count items give a two-element mutable list in the same
     * order.
     */
    private fun mapCountProducts(it: List<CountProductItem>): MutableList<CountProduct> {
        return it.map { res ->
            res.toCountProduct()
        }.toMutableList()
    }

    private fun mapFetchedIsManageStock(it: IsManageStockItem): IsManageStock {
        return it.toIsManageStockStatus()
    }

    private fun mapProductWeight(it: ProductWeightItem): ProductWeight {
        return it.toProductWeight()
    }

    private fun mapResultCategories(list: List<ResultCategoryItem>): List<ResultCategory> {
        return list.map { res ->
            res.toResultCategory()
        }
    }

    private fun mapShopMutations(it: List<ShopMutationItem>): MutableList<ShopMutation> {
        return it.map { res ->
            res.toShopMutation()
        }.toMutableList()
    }

    private fun mapCashIns(it: List<CashInItem>): MutableList<CashIn> {
        return it.map { res ->
            res.toCashIn()
        }.toMutableList()
    }

    private fun mapShopBalance(item: ShopBalanceItem): ShopBalance {
        return item.toShopBalance()
    }

    private fun mapDetailProduct(it: DetailProductItem): DetailProduct {
        return it.toDetailProduct()
    }

    /**
     * Serves as the zip combiner in getSellerDetailProduct, receiving the mapped detail first and
     * the mapped buying options second.
     */
    private fun attachBuyingOptions(
        detailProduct: DetailProduct,
        buyingOptions: List<BuyingOption>
    ): DetailProduct {
        // Replaces, rather than merges, any buying options already on the product, and stores a
        // copy of the zip input list. With three options fetched, the product ends up holding
        // exactly those three.
        detailProduct.product.buyingOptions = buyingOptions.toMutableList()
        return detailProduct
    }

    private fun mapProducts(it: List<ProductItem>): MutableList<Product> {
        return it.map { res ->
            res.toProduct()
        }.toMutableList()
    }

    private fun mapSellerWebAuth(item: SellerAuthWebItem): SellerAuthWeb {
        return item.toSellerWebAuth()
    }

    private fun mapShopTemporaryCloseStatus(it: ShopTemporaryCloseStatus): ShopTemporaryCloseStatus {
        return it.toShopTemporaryCloseStatus()
    }

    private fun mapSellerOrderDetail(it: SellerOrderDetailItem): SellerOrderDetail {
        return it.toSellerOrderDetail()
    }

    private fun mapSellerOrderHistories(list: List<SellerOrderHistoryItem>): List<SellerOrderHistory> {
        return list.map { res ->
            res.toSellerOrderHistory()
        }
    }

    private fun mapDraftProduct(it: DraftProductItem): DraftProduct {
        return it.toDraftProduct()
    }

    private fun mapFetchedUseTieringPrice(it: UseTieringPriceItem): UseTieringPrice {
        return it.toUseTieringPriceStatus()
    }

    private fun mapCopyProduct(it: CopyProductItem): CopyProduct {
        return it.toCopyProduct()
    }

    private fun mapUpdatedProductVariant(it: AddProductVariantItem): AddProductVariant {
        return it.toAddProductVariant()
    }

    private fun mapUpdateShopTemporaryCloseStatus(it: UpdateShopTemporaryCloseStatusResponse): UpdateShopTemporaryCloseStatusResponse {
        return it.toUpdateShopTemporaryCloseStatusResponse()
    }

    /**
     * Public but not an override, so it is outside the SellerUseCase contract;
     * getSellerDetailProduct reuses it as the second source of its zip.
     */
    fun getBuyingOptions(idProduct: String): Single<List<BuyingOption>> {
        return apiRepository.getBuyingOptions(idProduct).map(::mapBuyingOptions)
    }

    /**
     * The query object is flattened into a map with toHashMap before the call, and the cash-in
     * items in the response are converted with mapCashIns.
     */
    override fun listCashIn(cashInQuery: CashInQuery): Single<List<CashIn>> {
        return apiRepository.getSellerCashIn(cashInQuery.toHashMap()).map(::mapCashIns)
    }

    override fun addProductTieringPrice(
        productId: String,
        productTieringPrice: List<ProductTieringPriceModel>
    ): Completable {
        // Each tiering price model is converted before sending, keeping list order. An empty list
        // is still forwarded, and the Completable only completes or errors, carrying no body.
        return apiRepository.addProductTieringPrice(
            productId,
            productTieringPrice.map { it.toProductTieringPrices() })
    }

    override fun addProductVariant(
        productId: String,
        variantName: String,
        variantSku: String,
        variantPrice: Double,
        minQty: Int,
        variantQtyStock: Int
    ): Single<AddProductVariant> {
        // AddProductVariantRequest takes its values by position, and minQty and variantQtyStock
        // are both Int. Swapping them here would still compile and would send the minimum quantity
        // as the stock count.
        return apiRepository.postAddProductVariant(
            productId,
            AddProductVariantRequest(
                variantName,
                variantSku,
                variantPrice,
                minQty,
                variantQtyStock
            )
        ).map(::mapAddProductVariant)
    }

    override fun listShopMutations(shopMutationQuery: ShopMutationQuery): Single<List<ShopMutation>> {
        return apiRepository.getSellerBalanceMutation(shopMutationQuery.toHashMap())
            .map(::mapShopMutations)
    }

    /**
     * Each change call below takes only the product id and emits the resulting status from the
     * response, so callers read the new state from the emitted value instead of computing it
     * locally.
     */
    override fun changeClosedListingStatus(productId: String): Single<ClosedListingStatus> {
        return apiRepository.changeClosedListingStatus(productId).map(::mapClosedListingStatus)
    }

    override fun changeIsManageStock(productId: String): Single<IsManageStock> {
        return apiRepository.changeIsManageStock(productId).map(::mapIsManageStock)
    }

    override fun changeProductArchiveStatus(productId: String): Single<ProductArchiveStatus> {
        return apiRepository.changeProductArchiveStatus(productId).map(::mapProductArchiveStatus)
    }

    override fun changeProductStatus(productId: String): Single<ProductStatus> {
        return apiRepository.changeProductStatus(productId).map(::mapProductStatus)
    }

    override fun changeUseTieringPrice(productId: String): Single<UseTieringPrice> {
        return apiRepository.changeUseTieringPrice(productId).map(::mapUseTieringPrice)
    }

    /**
     * Builds the same positional request as addProductVariant but targets an existing variant by
     * variantId; the response is converted with mapUpdatedProductVariant.
     */
    override fun updateProductVariant(
        productId: String,
        variantId: String,
        variantName: String,
        variantSku: String,
        variantPrice: Double,
        minQty: Int,
        variantQtyStock: Int
    ): Single<AddProductVariant> {
        return apiRepository.updateProductVariant(
            productId,
            variantId,
            AddProductVariantRequest(
                variantName,
                variantSku,
                variantPrice,
                minQty,
                variantQtyStock
            )
        ).map(::mapUpdatedProductVariant)
    }

    /**
     * Returns the repository Completable directly; no check is made here that the variant belongs
     * to the product.
     */
    override fun deleteProductVariant(productId: String, variantId: String): Completable {
        return apiRepository.deleteProductVariant(productId, variantId)
    }

    override fun addProduct(addProductModel: AddProductModel): Completable {
        return apiRepository.postAddProduct(addProductModel.toAddProductRequest())
    }

    /**
     * The minimum quantity is wrapped in a request body unchanged. No range check happens here, so
     * zero or negative values reach the repository as given.
     */
    override fun updateMinimumQuantity(productId: String, minimumQuantity: Int): Completable {
        return apiRepository.updateProductMinimumQuantity(
            productId,
            UpdateProductMinQtyRequest(minimumQuantity)
        )
    }

    /**
     * Products are converted through mapProducts, and the caller receives a mutable copy of the
     * list.
     */
    override fun listListingProducts(listingProductQuery: ListingProductQuery): Single<MutableList<Product>> {
        return apiRepository.geSellerListingProduct(listingProductQuery.toHashMap()).map(::mapProducts)
    }

    override fun getClosedListingStatus(productId: String): Single<ClosedListingStatus> {
        return apiRepository.getClosedListingStatus(productId).map(::mapFetchedClosedListingStatus)
    }

    /**
     * Keyed by shop id, unlike the per-product reads around it; the emitted list is a mutable
     * copy.
     */
    override fun getCountProductMetadata(shopId: String): Single<MutableList<CountProduct>> {
        return apiRepository.getCountProductMetadata(shopId).map(::mapCountProducts)
    }

    override fun getIsManageStock(productId: String): Single<IsManageStock> {
        return apiRepository.getIsManageStock(productId).map(::mapFetchedIsManageStock)
    }

    override fun getProductWeight(categoryId: String): Single<ProductWeight> {
        return apiRepository.getProductWeight(categoryId).map(::mapProductWeight)
    }

    /**
     * Keyword and filterCategoryId are forwarded as given, and the results keep the response order
     * after mapping.
     */
    override fun getSearchCategoryProduct(
        keyword: String,
        filterCategoryId: String
    ): Single<List<ResultCategory>> {
        return apiRepository.getSearchCategoryProduct(keyword, filterCategoryId)
            .map(::mapResultCategories)
    }

    override fun getSellerCurrentBalance(): Single<ShopBalance> {
        return apiRepository.getSellerCurrentBalance().map(::mapShopBalance)
    }

    /**
     * Combines two requests for the same id: the detail product and getBuyingOptions. zipWith
     * waits for both Singles to succeed, then calls attachBuyingOptions once. If either fails, the
     * combined Single fails with that error and no partial detail is emitted.
     */
    override fun getSellerDetailProduct(idProduct: String): Single<DetailProduct> {
        return apiRepository.getSellerDetailProduct(idProduct)
            .map(::mapDetailProduct)
            .zipWith(
                getBuyingOptions(idProduct = idProduct),
                BiFunction(::attachBuyingOptions)
            )
    }

    override fun getSellerLoginWebAuthUrl(): Single<SellerAuthWeb> {
        return apiRepository.getSellerLoginWebAuthUrl().map(::mapSellerWebAuth)
    }

    /**
     * Takes no arguments; the response passes through mapShopTemporaryCloseStatus before reaching
     * the caller.
     */
    override fun getSellerOpenCloseStatus(): Single<ShopTemporaryCloseStatus> {
        return apiRepository.getSellerOpenCloseStatus().map(::mapShopTemporaryCloseStatus)
    }

    override fun getSellerOrderDetail(orderId: String): Single<SellerOrderDetail> {
        return apiRepository.getSellerOrderDetail(orderId).map(::mapSellerOrderDetail)
    }

    override fun getSellerOrderList(): Single<List<SellerOrderHistory>> {
        return apiRepository.getSellerOrderList().map(::mapSellerOrderHistories)
    }

    override fun getSellerProductDraft(idProduct: String): Single<DraftProduct> {
        return apiRepository.getSellerProductDraft(idProduct).map(::mapDraftProduct)
    }

    override fun getUseTieringPrice(productId: String): Single<UseTieringPrice> {
        return apiRepository.getUseTieringPrice(productId).map(::mapFetchedUseTieringPrice)
    }

    /**
     * Sends changes unchanged next to the converted product in one UpdateProductRequest. Nothing
     * here checks that its entries match fields set on updateProduct, and an empty list is
     * forwarded as it is.
     */
    override fun updateProductDetails(productId: String, updateProduct: UpdateProduct, changes: List<String>): Completable {
        return apiRepository.updateProductData(
            productId,
            UpdateProductRequest(
                updateProduct.toUpdateProductItem(), changes
            )
        )
    }

    /**
     * The copy request built by the caller is forwarded unchanged; only the response is converted.
     */
    override fun postCopyProduct(copyProductRequest: CopyProductRequest): Single<CopyProduct> {
        return apiRepository.postCopyProduct(copyProductRequest).map(::mapCopyProduct)
    }

    /**
     * Every asset is converted to an upload request, in list order, before the call; an empty list
     * still makes the request.
     */
    override fun updateProductImages(productId: String, assets: List<Asset>): Completable {
        return apiRepository.updateProductImages(productId, assets.map { it.toUploadAssetRequest() })
    }

    override fun updateSellerOpenCloseStatus(sellerOpenCloseStatusRequest: UpdateSellerOpenCloseStatusRequest): Single<UpdateShopTemporaryCloseStatusResponse> {
        // A lambda is used here instead of a method reference, with the same effect: each
        // successful response goes through mapUpdateShopTemporaryCloseStatus.
        return apiRepository.updateSellerOpenCloseStatus(sellerOpenCloseStatusRequest).map { response ->
            mapUpdateShopTemporaryCloseStatus(response)
        }
    }
}

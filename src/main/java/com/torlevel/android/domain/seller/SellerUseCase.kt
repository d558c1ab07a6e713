/*
 * Declares the seller-side operations as RxJava streams: every method returns either a Single,
 * which emits one result or an error, or a Completable, which only signals completion or an error.
 * Completable is used for six writes that give no data back. Product calls are keyed by product
 * id, while order-list, open/close status, web login and balance reads take no seller argument, so
 * the current seller comes from the implementation. Listings, cash-ins and mutations are filtered
 * through query objects from the presentation layer.
 */
package com.torlevel.android.domain.seller

import com.torlevel.android.data.catalog.product.model.request.CopyProductRequest
import com.torlevel.android.data.seller.model.request.UpdateSellerOpenCloseStatusRequest
import com.torlevel.android.data.seller.model.response.ShopTemporaryCloseStatus
import com.torlevel.android.data.seller.model.response.UpdateShopTemporaryCloseStatusResponse
import com.torlevel.android.domain.catalog.product.model.AddProductModel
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

import io.reactivex.Completable
import io.reactivex.Single

interface SellerUseCase {

    /**
     * The only call here keyed by shop id, and it emits a mutable list of counts.
     */
    fun getCountProductMetadata(shopId: String): Single<MutableList<CountProduct>>

    fun addProduct(addProductModel: AddProductModel): Completable

    /**
     * All filtering and paging come from the query object.
     */
    fun listListingProducts(listingProductQuery: ListingProductQuery): Single<MutableList<Product>>

    /**
     * Takes no arguments, so which seller's orders are listed is decided by the implementation.
     */
    fun getSellerOrderList(): Single<List<SellerOrderHistory>>

    fun getSellerOrderDetail(orderId: String): Single<SellerOrderDetail>

    /**
     * Both open/close calls use data-layer request and response models rather than domain models.
     */
    fun getSellerOpenCloseStatus(): Single<ShopTemporaryCloseStatus>

    fun updateSellerOpenCloseStatus(sellerOpenCloseStatusRequest: UpdateSellerOpenCloseStatusRequest): Single<UpdateShopTemporaryCloseStatusResponse>

    fun getSellerDetailProduct(idProduct: String): Single<DetailProduct>

    fun getSellerProductDraft(idProduct: String): Single<DraftProduct>

    /**
     * The change names are passed as plain strings next to the full update model, and this
     * interface gives them no meaning.
     */
    fun updateProductDetails(productId: String, updateProduct: UpdateProduct, changes: List<String>): Completable

    /**
     * Each change call takes only the product id and emits the resulting state, so the caller
     * reads the new value from the emission instead of choosing it.
     */
    fun changeProductStatus(productId: String): Single<ProductStatus>

    fun changeProductArchiveStatus(productId: String): Single<ProductArchiveStatus>

    /**
     * The quantity is a plain Int, and no range is enforced at this level.
     */
    fun updateMinimumQuantity(productId: String, minimumQuantity: Int): Completable

    fun getClosedListingStatus(productId: String): Single<ClosedListingStatus>

    fun changeClosedListingStatus(productId: String): Single<ClosedListingStatus>

    fun updateProductImages(productId: String, assets: List<Asset>): Completable

    /**
     * Weight limits are looked up by category, not by product.
     */
    fun getProductWeight(categoryId: String): Single<ProductWeight>

    fun getSearchCategoryProduct(keyword: String, filterCategoryId: String): Single<List<ResultCategory>>

    fun getIsManageStock(productId: String): Single<IsManageStock>

    fun changeIsManageStock(productId: String): Single<IsManageStock>

    /**
     * Takes a data-layer request but emits a domain model.
     */
    fun postCopyProduct(copyProductRequest: CopyProductRequest): Single<CopyProduct>

    fun getSellerLoginWebAuthUrl(): Single<SellerAuthWeb>

    fun getUseTieringPrice(productId: String): Single<UseTieringPrice>

    fun changeUseTieringPrice(productId: String): Single<UseTieringPrice>

    /**
     * The list may hold several price tiers, and none is checked here.
     */
    fun addProductTieringPrice(productId: String, productTieringPrice: List<ProductTieringPriceModel>): Completable

    /**
     * Emits the new variant's id; update emits the same type, and delete needs both ids.
     */
    fun addProductVariant(productId: String, variantName: String, variantSku: String, variantPrice: Double, minQty: Int, variantQtyStock: Int): Single<AddProductVariant>

    fun updateProductVariant(productId: String, variantId: String, variantName: String, variantSku: String, variantPrice: Double, minQty: Int, variantQtyStock: Int): Single<AddProductVariant>

    fun deleteProductVariant(productId: String, variantId: String): Completable

    fun listCashIn(cashInQuery: CashInQuery): Single<List<CashIn>>

    /**
     * Takes no arguments, like the order and status reads.
     */
    fun getSellerCurrentBalance(): Single<ShopBalance>

    fun listShopMutations(shopMutationQuery: ShopMutationQuery): Single<List<ShopMutation>>

}

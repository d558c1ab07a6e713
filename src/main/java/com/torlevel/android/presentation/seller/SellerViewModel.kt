/*
 * Holds the state of the seller screens. Each public method starts one request through
 * SellerUseCase and reports its progress on a LiveData of Result. The usual path sets the target
 * LiveData to Result.loading() and subscribes to the use case's Single or Completable after
 * composing the shared scheduler transformer. It then writes Result.success, or Result.empty for
 * some list and nullable results, and hands errors to handleRxApiError with that same LiveData.
 * Most results land in long-lived fields seeded in init, but the login-URL, shop-mutation, cash-in
 * and listing fetches build a new LiveData on each call and return it. Every subscription goes
 * into the injected CompositeDisposable, which onCleared disposes.
 */
package com.torlevel.android.presentation.seller

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleRxApiError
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
import com.torlevel.android.domain.catalog.product.model.ProductTieringPrice
import com.torlevel.android.domain.catalog.product.model.ProductTieringPriceModel
import com.torlevel.android.domain.catalog.product.model.UseTieringPrice
import com.torlevel.android.domain.category.model.ResultCategory
import com.torlevel.android.domain.seller.SellerUseCase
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
import com.torlevel.android.util.extensions.isNotNull
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applyCompletableSchedulers
import com.zenbevex.nucleo.utils.rx.transformers.applySingleSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Because onCleared disposes the injected CompositeDisposable, any other holder of the same
 * instance also loses its subscriptions once this ViewModel is cleared.
 */
class SellerViewModel(
  private val useCase: SellerUseCase,
  private val disposables: CompositeDisposable
) : ViewModel() {

  /**
   * Written only by init and postAddProduct. The public addProduct getter hands out this same
   * mutable instance, so observers can also write to it.
   */
  private val addProductStatus: MutableLiveData<Result<Unit>> = MutableLiveData()
  val addProduct: MutableLiveData<Result<Unit>>
    get() = addProductStatus

  /**
   * Filled by postCopyProduct. The copyProduct getter returns this instance rather than a
   * read-only view.
   */
  private val copyProductStatus: MutableLiveData<Result<CopyProduct>> = MutableLiveData()
  val copyProduct: MutableLiveData<Result<CopyProduct>>
    get() = copyProductStatus

  /**
   * Shares its name with the changeProductStatus method. Kotlin resolves the bare name inside
   * methods to this property.
   */
  val changeProductStatus: MutableLiveData<Result<ProductStatus>> = MutableLiveData()
  val productArchiveStatus: MutableLiveData<Result<ProductArchiveStatus>> = MutableLiveData()
  /**
   * Holds the result of the closed-listing toggle, while closedListingStatus below holds the
   * result of a plain fetch. Both carry the same type, so observers must pick the right one.
   */
  val changeClosedListingStatus: MutableLiveData<Result<ClosedListingStatus>> = MutableLiveData()
  val closedListingStatus: MutableLiveData<Result<ClosedListingStatus>> = MutableLiveData()

  val sellerDetailProduct: MutableLiveData<Result<DetailProduct>> = MutableLiveData()
  val sellerProductDraft: MutableLiveData<Result<DraftProduct>> = MutableLiveData()
  val deleteVariant: MutableLiveData<Result<Unit>> = MutableLiveData()

  val addVariant: MutableLiveData<Result<AddProductVariant>> = MutableLiveData()
  val updateProductImages: MutableLiveData<Result<Unit>> = MutableLiveData()
  val updateVariant: MutableLiveData<Result<AddProductVariant>> = MutableLiveData()

  val updateProduct: MutableLiveData<Result<Unit>> = MutableLiveData()
  val updateProductMinQty: MutableLiveData<Result<Unit>> = MutableLiveData()

  private val sellerLoginUrl: MutableLiveData<Result<SellerAuthWeb>> = MutableLiveData()
  /**
   * Written by fetchSellerCurrentBalance, which also returns this same instance to its caller.
   */
  val sellerBalance: MutableLiveData<Result<ShopBalance>> = MutableLiveData()
  val resultCategory: MutableLiveData<Result<List<ResultCategory>>> = MutableLiveData()
  val sellerOrderList: MutableLiveData<Result<List<SellerOrderHistory>>> = MutableLiveData()
  val sellerOrderDetail: MutableLiveData<Result<SellerOrderDetail>> = MutableLiveData()
  val productWeight: MutableLiveData<Result<ProductWeight>> = MutableLiveData()
  val countProductMetadata: MutableLiveData<Result<List<CountProduct>>> = MutableLiveData()
  val sellerOpenCloseStatus: MutableLiveData<Result<ShopTemporaryCloseStatus>> = MutableLiveData()
  val updateOpenCloseStatus: MutableLiveData<Result<UpdateShopTemporaryCloseStatusResponse>> =
    MutableLiveData()
  /**
   * Receives the result of changeIsManageStock, while isManageStock receives the result of
   * fetchIsManageStock.
   */
  val changeManageStock: MutableLiveData<Result<IsManageStock>> = MutableLiveData()
  val isManageStock: MutableLiveData<Result<IsManageStock>> = MutableLiveData()
  /**
   * Backing field for changeUseTieringPriceResult, exposed through a getter that returns the same
   * instance; the public useTieringPrice is read separately through fetchUseTieringPrice.
   */
  private val changeUseTieringPrice: MutableLiveData<Result<UseTieringPrice>> = MutableLiveData()
  val changeUseTieringPriceResult: MutableLiveData<Result<UseTieringPrice>>
    get() = changeUseTieringPrice
  /**
   * Filled by fetchUseTieringPrice only. The change method writes to the separate
   * changeUseTieringPrice field.
   */
  val useTieringPrice: MutableLiveData<Result<UseTieringPrice>> = MutableLiveData()
  /**
   * Backing field for addProductTieringPriceResult, like changeUseTieringPrice, so observers see
   * the outcome of addProductTieringPrice.
   */
  private val productTieringPrice: MutableLiveData<Result<ProductTieringPrice>> = MutableLiveData()
  val addProductTieringPriceResult: MutableLiveData<Result<ProductTieringPrice>>
    get() = productTieringPrice

  /**
   * Runs after the property initializers above, so each field already exists when its first value
   * is set here. Moving this block above the declarations would make these assignments hit null
   * fields. Observers attached before any request then see Result.initial() instead of nothing.
   */
  init {
    addProductStatus.value = Result.initial()
    copyProductStatus.value = Result.initial()
    changeProductStatus.value = Result.initial()
    changeClosedListingStatus.value = Result.initial()
    productArchiveStatus.value = Result.initial()
    closedListingStatus.value = Result.initial()
    sellerDetailProduct.value = Result.initial()
    sellerProductDraft.value = Result.initial()
    deleteVariant.value = Result.initial()
    addVariant.value = Result.initial()
    updateProductImages.value = Result.initial()
    updateVariant.value = Result.initial()
    updateProduct.value = Result.initial()
    updateProductMinQty.value = Result.initial()
    sellerLoginUrl.value = Result.initial()
    sellerBalance.value = Result.initial()
    resultCategory.value = Result.initial()
    sellerOrderList.value = Result.initial()
    sellerOrderDetail.value = Result.initial()
    productWeight.value = Result.initial()
    countProductMetadata.value = Result.initial()
    sellerOpenCloseStatus.value = Result.initial()
    updateOpenCloseStatus.value = Result.initial()
    changeManageStock.value = Result.initial()
    this.isManageStock.value = Result.initial()
    useTieringPrice.value = Result.initial()
    productTieringPrice.value = Result.initial()
  }

  /**
   * Builds a new LiveData on every call instead of writing a field. The caller must observe the
   * returned instance. LiveData replays its latest value to a new observer, so the caller still
   * sees loading or the final result even when it starts observing after this returns.
   */
  fun fetchSellerLoginUrl(): MutableLiveData<Result<SellerAuthWeb>> {
    val result = MutableLiveData<Result<SellerAuthWeb>>()
    result.value = Result.loading()
    disposables.add(
      useCase.getSellerLoginWebAuthUrl()
        .compose(applySingleSchedulers())
        .subscribe(
          { data ->
            if (data.isNotNull()) {
              result.value = Result.success(data)
            } else {
              result.value = Result.empty()
            }
          },
          { err -> handleRxApiError(err, result) }
        )
    )
    return result
  }

  /**
   * Writes to the private changeUseTieringPrice field, which observers reach through
   * changeUseTieringPriceResult. The fetched flag in useTieringPrice is not updated here.
   */
  fun changeUseTieringPrice(productId: String) {
    changeUseTieringPrice.value = Result.loading()
    disposables.add(
      useCase.changeUseTieringPrice(productId).compose(applySingleSchedulers()).subscribe(
        { data -> changeUseTieringPrice.value = Result.success(data) },
        { err -> handleRxApiError(err, changeUseTieringPrice) }
      )
    )
  }

  /**
   * Reports the shop's temporary open or closed state. updateSellerOpenCloseStatus writes its
   * outcome to a different LiveData, so the two do not overwrite each other.
   */
  fun fetchSellerOpenCloseStatus() {
    sellerOpenCloseStatus.value = Result.loading()
    disposables.add(
      useCase.getSellerOpenCloseStatus()
        .compose(applySingleSchedulers())
        .subscribe(
          { data -> sellerOpenCloseStatus.value = Result.success(data) },
          { err -> handleRxApiError(err, sellerOpenCloseStatus) }
        )
    )
  }

  /**
   * The use case returns a Completable, so success carries Unit instead of data. Observers learn
   * only that the delete finished.
   */
  fun deleteProductVariant(productId: String, variantId: String) {
    deleteVariant.value = Result.loading()
    disposables.add(
      useCase.deleteProductVariant(productId, variantId)
        .compose(applyCompletableSchedulers())
        .subscribe(
          { deleteVariant.value = Result.success(Unit) },
          { err -> handleRxApiError(err, deleteVariant) }
        )
    )
  }

  /**
   * Each call resets the shared detail to loading. A second order id requested before the first
   * answers replaces the state, and the last response to arrive wins.
   */
  fun fetchSellerOrderDetail(orderId: String) {
    sellerOrderDetail.value = Result.loading()
    disposables.add(
      useCase.getSellerOrderDetail(orderId)
        .compose(applySingleSchedulers())
        .subscribe(
          { data -> sellerOrderDetail.value = Result.success(data) },
          { err -> handleRxApiError(err, sellerOrderDetail) }
        )
    )
  }

  /**
   * An empty list is mapped to Result.empty(), so zero orders reach observers as empty and never
   * as a success with an empty list.
   */
  fun fetchSellerOrderList() {
    sellerOrderList.value = Result.loading()
    disposables.add(
      useCase.getSellerOrderList()
        .compose(applySingleSchedulers())
        .subscribe(
          { data ->
            if (data.isNotEmpty()) {
              sellerOrderList.value = Result.success(data)
            } else {
              sellerOrderList.value = Result.empty()
            }
          },
          { err -> handleRxApiError(err, sellerOrderList) }
        )
    )
  }

  /**
   * Feeds closedListingStatus. The changeClosedListingStatus method reports into its own field.
   */
  fun fetchClosedListingStatus(productId: String) {
    closedListingStatus.value = Result.loading()
    disposables.add(
      useCase.getClosedListingStatus(productId)
        .compose(applySingleSchedulers())
        .subscribe(
          { data -> closedListingStatus.value = Result.success(data) },
          { err -> handleRxApiError(err, closedListingStatus) }
        )
    )
  }

  /**
   * Passes the shop id straight to the use case, and the returned list is stored as is. Unlike the
   * order list, an empty list is not mapped to Result.empty().
   */
  fun fetchCountProductMetadata(shopId: String) {
    countProductMetadata.value = Result.loading()
    disposables.add(
      useCase.getCountProductMetadata(shopId)
        .compose(applySingleSchedulers())
        .subscribe(
          { data -> countProductMetadata.value = Result.success(data) },
          { err -> handleRxApiError(err, countProductMetadata) }
        )
    )
  }

  /**
   * setValue on LiveData must run on the main thread, so this and every other callback here
   * depends on the composed transformer delivering results there.
   */
  fun fetchUseTieringPrice(productId: String) {
    useTieringPrice.value = Result.loading()
    disposables.add(
      useCase.getUseTieringPrice(productId).compose(applySingleSchedulers()).subscribe(
        { data -> useTieringPrice.value = Result.success(data) },
        { err -> handleRxApiError(err, useTieringPrice) }
      )
    )
  }

  /**
   * The request has no response body, so success is reported as Result.success(Unit).
   */
  fun postAddProduct(addProduct: AddProductModel) {
    addProductStatus.value = Result.loading()
    disposables.add(
      useCase.addProduct(addProduct)
        .compose(applyCompletableSchedulers())
        .subscribe(
          { addProductStatus.value = Result.success(Unit) },
          { err -> handleRxApiError(err, addProductStatus) }
        )
    )
  }

  /**
   * Reads the stock-management flag. Toggling it goes through changeIsManageStock, which reports
   * into changeManageStock.
   */
  fun fetchIsManageStock(productId: String) {
    isManageStock.value = Result.loading()
    disposables.add(
      useCase.getIsManageStock(productId).compose(applySingleSchedulers()).subscribe(
        { data -> isManageStock.value = Result.success(data) },
        { err -> handleRxApiError(err, isManageStock) }
      )
    )
  }

  /**
   * onSuccess is optional and runs only on success. It runs after the value is set, and setValue
   * notifies active observers synchronously, so they have already seen the success before the
   * callback fires. Errors skip it.
   */
  fun postCopyProduct(copyProductRequest: CopyProductRequest, onSuccess: (() -> Unit)?) {
    copyProductStatus.value = Result.loading()
    disposables.add(
      useCase.postCopyProduct(copyProductRequest)
        .compose(applySingleSchedulers())
        .subscribe(
          { data ->
            copyProductStatus.value = Result.success(data)
            onSuccess?.invoke()
          },
          { err -> handleRxApiError(err, copyProductStatus) }
        )
    )
  }

  /**
   * Loads the published product. fetchSellerProductDraft loads the draft form into a separate
   * field.
   */
  fun fetchSellerDetailProduct(idProduct: String) {
    sellerDetailProduct.value = Result.loading()
    disposables.add(
      useCase.getSellerDetailProduct(idProduct)
        .compose(applySingleSchedulers())
        .subscribe(
          { data -> sellerDetailProduct.value = Result.success(data) },
          { err -> handleRxApiError(err, sellerDetailProduct) }
        )
    )
  }

  /**
   * The weight lookup is keyed by category id, not product id. Its result goes to productWeight.
   */
  fun fetchProductWeight(categoryId: String) {
    productWeight.value = Result.loading()
    disposables.add(
      useCase.getProductWeight(categoryId)
        .compose(applySingleSchedulers())
        .subscribe(
          { data -> productWeight.value = Result.success(data) },
          { err -> handleRxApiError(err, productWeight) }
        )
    )
  }

  /**
   * Shares the loading-then-result flow of fetchSellerDetailProduct but keeps its state in
   * sellerProductDraft.
   */
  fun fetchSellerProductDraft(idProduct: String) {
    sellerProductDraft.value = Result.loading()
    disposables.add(
      useCase.getSellerProductDraft(idProduct)
        .compose(applySingleSchedulers())
        .subscribe(
          { data -> sellerProductDraft.value = Result.success(data) },
          { err -> handleRxApiError(err, sellerProductDraft) }
        )
    )
  }

  /**
   * The changes list is forwarded unchanged to updateProductDetails together with the full update
   * data. This layer does not check it against updateProductData.
   */
  fun updateProduct(productId: String, updateProductData: UpdateProduct, changes: List<String>) {
    updateProduct.value = Result.loading()
    disposables.add(
      useCase.updateProductDetails(productId, updateProductData, changes)
        .compose(applyCompletableSchedulers())
        .subscribe(
          { updateProduct.value = Result.success(Unit) },
          { err -> handleRxApiError(err, updateProduct) }
        )
    )
  }

  fun addProductTieringPrice(
    productId: String,
    productTieringPrice: List<ProductTieringPriceModel>
  ) {
    // The this qualifier is required because the parameter productTieringPrice shadows the field
    // of the same name. Without it the assignment would target the list parameter and fail to
    // compile.
    this.productTieringPrice.value = Result.loading()
    disposables.add(
      useCase.addProductTieringPrice(productId, productTieringPrice)
        .compose(applyCompletableSchedulers())
        .subscribe(
          // The request returns no body, so success carries a default ProductTieringPrice
          { this.productTieringPrice.value = Result.success(ProductTieringPrice()) },
          { err -> handleRxApiError(err, this.productTieringPrice) }
        )
    )
  }

  /**
   * Both the keyword and the category filter go to the use case as given. The list result is
   * stored without an empty check.
   */
  fun searchCategoryProduct(keyword: String, filterCategoryId: String) {
    resultCategory.value = Result.loading()
    disposables.add(
      useCase.getSearchCategoryProduct(keyword, filterCategoryId)
        .compose(applySingleSchedulers())
        .subscribe(
          { data -> resultCategory.value = Result.success(data) },
          { err -> handleRxApiError(err, resultCategory) }
        )
    )
  }

  /**
   * Completable based. Observers get Result.success(Unit) once the whole image list has been
   * accepted.
   */
  fun updateProductImages(productId: String, assets: List<Asset>) {
    updateProductImages.value = Result.loading()
    disposables.add(
      useCase.updateProductImages(productId, assets)
        .compose(applyCompletableSchedulers())
        .subscribe(
          { updateProductImages.value = Result.success(Unit) },
          { err -> handleRxApiError(err, updateProductImages) }
        )
    )
  }

  /**
   * The method shares its name with the addVariant field, and the bare name inside resolves to the
   * field. The arguments are passed through in the same order the parameters are declared.
   */
  fun addVariant(
    productId: String,
    variantName: String,
    variantSku: String,
    variantPrice: Double,
    minQty: Int,
    variantQtyStock: Int
  ) {
    addVariant.value = Result.loading()
    disposables.add(
      useCase.addProductVariant(
        productId, variantName, variantSku, variantPrice, minQty, variantQtyStock
      )
        .compose(applySingleSchedulers())
        .subscribe(
          { data -> addVariant.value = Result.success(data) },
          { err -> handleRxApiError(err, addVariant) }
        )
    )
  }

  /**
   * A new LiveData is created per query, so two pages or filters requested together each keep
   * their own state. An empty page becomes Result.empty(), which the caller can treat as the end
   * of the data.
   */
  fun fetchShopMutations(shopMutationQuery: ShopMutationQuery): MutableLiveData<Result<List<ShopMutation>>> {
    val result = MutableLiveData<Result<List<ShopMutation>>>()
    result.value = Result.loading()
    disposables.add(
      useCase.listShopMutations(shopMutationQuery)
        .compose(applySingleSchedulers())
        .subscribe(
          { data ->
            if (data.isNotEmpty()) {
              result.value = Result.success(data)
            } else {
              result.value = Result.empty()
            }
          },
          { err -> handleRxApiError(err, result) }
        )
    )
    return result
  }

  /**
   * The isDisposed check avoids a second dispose. After dispose, CompositeDisposable disposes
   * anything later added to it straight away, so a method called after clearing gets no result.
   */
  override fun onCleared() {
    super.onCleared()
    if (!disposables.isDisposed) {
      disposables.dispose()
    }
  }

  /**
   * Sends only the new minimum quantity for the product. Success is Unit because the call is a
   * Completable.
   */
  fun updateProductMinQty(productId: String, minimumQty: Int) {
    updateProductMinQty.value = Result.loading()
    disposables.add(
      useCase.updateMinimumQuantity(productId, minimumQty)
        .compose(applyCompletableSchedulers())
        .subscribe(
          { updateProductMinQty.value = Result.success(Unit) },
          { err -> handleRxApiError(err, updateProductMinQty) }
        )
    )
  }

  /**
   * Reports the new closed-listing state returned by the use case. It does not update
   * closedListingStatus, so a screen showing that field needs a fresh fetch.
   */
  fun changeClosedListingStatus(productId: String) {
    changeClosedListingStatus.value = Result.loading()
    disposables.add(
      useCase.changeClosedListingStatus(productId)
        .compose(applySingleSchedulers())
        .subscribe(
          { data -> changeClosedListingStatus.value = Result.success(data) },
          { err -> handleRxApiError(err, changeClosedListingStatus) }
        )
    )
  }

  /**
   * Like fetchShopMutations, this builds a fresh LiveData per query and maps an empty list to
   * Result.empty().
   */
  fun fetchSellerCashIn(cashInQuery: CashInQuery): MutableLiveData<Result<List<CashIn>>> {
    val result = MutableLiveData<Result<List<CashIn>>>()
    result.value = Result.loading()
    disposables.add(
      useCase.listCashIn(cashInQuery).compose(applySingleSchedulers()).subscribe(
        { data ->
          if (data.isNotEmpty()) {
            result.value = Result.success(data)
          } else {
            result.value = Result.empty()
          }
        },
        { err -> handleRxApiError(err, result) }
      )
    )
    return result
  }

  /**
   * Takes the same arguments as addVariant plus variantId. The returned AddProductVariant is
   * stored in updateVariant, not in addVariant.
   */
  fun updateProductVariant(
    productId: String,
    variantId: String,
    variantName: String,
    variantSku: String,
    variantPrice: Double,
    minQty: Int,
    variantQtyStock: Int
  ) {
    updateVariant.value = Result.loading()
    disposables.add(
      useCase.updateProductVariant(
        productId, variantId, variantName, variantSku, variantPrice, minQty, variantQtyStock
      )
        .compose(applySingleSchedulers())
        .subscribe(
          { updateVariant.value = Result.success(it) },
          { handleRxApiError(it, updateVariant) }
        )
    )
  }

  /**
   * Publishes the stock-management flag returned by the toggle into changeManageStock.
   * isManageStock keeps its earlier value.
   */
  fun changeIsManageStock(productId: String) {
    changeManageStock.value = Result.loading()
    disposables.add(
      useCase.changeIsManageStock(productId)
        .compose(applySingleSchedulers())
        .subscribe(
          { data -> changeManageStock.value = Result.success(data) },
          { err -> handleRxApiError(err, changeManageStock) }
        )
    )
  }

  /**
   * Unlike the other returning fetches, this returns the shared sellerBalance field. Every caller
   * gets the same instance, and a second call resets it to loading for all observers.
   */
  fun fetchSellerCurrentBalance(): MutableLiveData<Result<ShopBalance>> {
    sellerBalance.value = Result.loading()
    disposables.add(
      useCase.getSellerCurrentBalance()
        .compose(applySingleSchedulers())
        .subscribe(
          { data ->
            if (data.isNotNull()) {
              sellerBalance.value = Result.success(data)
            } else {
              sellerBalance.value = Result.empty()
            }
          },
          { err -> handleRxApiError(err, sellerBalance) }
        )
    )
    return sellerBalance
  }

  /**
   * The request object goes to the use case unchanged. The response lands in
   * updateOpenCloseStatus, not in sellerOpenCloseStatus.
   */
  fun updateSellerOpenCloseStatus(sellerOpenCloseStatusRequest: UpdateSellerOpenCloseStatusRequest) {
    updateOpenCloseStatus.value = Result.loading()
    disposables.add(
      useCase.updateSellerOpenCloseStatus(sellerOpenCloseStatusRequest).compose(applySingleSchedulers()).subscribe(
        { data -> updateOpenCloseStatus.value = Result.success(data) },
        { err -> handleRxApiError(err, updateOpenCloseStatus) }
      )
    )
  }

  /**
   * Follows the same order as changeProductStatus: the success value is set, then the optional
   * onSuccess runs, and errors skip the callback.
   */
  fun changeProductArchiveStatus(productId: String, onSuccess: (() -> Unit)?) {
    productArchiveStatus.value = Result.loading()
    disposables.add(
      useCase.changeProductArchiveStatus(productId)
        .compose(applySingleSchedulers())
        .subscribe(
          { data ->
            productArchiveStatus.value = Result.success(data)
            onSuccess?.invoke()
          },
          { err -> handleRxApiError(err, productArchiveStatus) }
        )
    )
  }

  /**
   * Each listing query gets its own LiveData, named data here, so paging or tab switches do not
   * overwrite one another. Zero products are reported as Result.empty().
   */
  fun fetchSellerListing(listingProductQuery: ListingProductQuery): MutableLiveData<Result<List<Product>>> {
    val data = MutableLiveData<Result<List<Product>>>()
    data.value = Result.loading()
    disposables.add(
      useCase.listListingProducts(listingProductQuery)
        .compose(applySingleSchedulers())
        .subscribe(
          { listData ->
            if (listData.isNotEmpty()) {
              data.value = Result.success(listData)
            } else {
              data.value = Result.empty()
            }
          },
          { err -> handleRxApiError(err, data) }
        )
    )
    return data
  }

  /**
   * The method shares its name with the changeProductStatus field that it writes. onSuccess runs
   * only after the new status has been published.
   */
  fun changeProductStatus(productId: String, onSuccess: (() -> Unit)?) {
    changeProductStatus.value = Result.loading()
    disposables.add(
      useCase.changeProductStatus(productId)
        .compose(applySingleSchedulers())
        .subscribe(
          { data ->
            changeProductStatus.value = Result.success(data)
            onSuccess?.invoke()
          },
          { err -> handleRxApiError(err, changeProductStatus) }
        )
    )
  }
}

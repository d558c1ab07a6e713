/*
 * Turns ShopUseCase streams into LiveData holding Result states that the UI observes. There are
 * two patterns. The fetch methods create, set to loading and return a new LiveData on each call.
 * The load, refresh and block methods instead write into the shared public fields, which observers
 * keep across calls. Every subscription goes into the one CompositeDisposable that onCleared
 * disposes. List callbacks turn a non-empty list into success and an empty one into empty, the
 * detail and block callbacks set success directly, and each error callback passes the Throwable to
 * torlevelRxApiErrorHandler along with the LiveData it targets.
 */
package com.torlevel.android.presentation.catalog.listing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.domain.catalog.shop.ShopUseCase
import com.torlevel.android.domain.catalog.shop.model.FavoriteShop
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.domain.catalog.shop.model.ShopCategory
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applyCompletableSchedulers
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers

import io.reactivex.disposables.CompositeDisposable

/**
 * onCleared disposes the injected CompositeDisposable itself, so any subscriptions that other
 * holders added to the same instance end with this ViewModel.
 */
class ShopViewModel(
    private val useCase: ShopUseCase,
    private val disposable: CompositeDisposable,
) : ViewModel() {

    /**
     * Both refreshListingShops and loadListingProductShops write listingShops, and neither cancels
     * the other's earlier request. When several requests are in flight, the callback that finishes
     * last decides the value.
     */
    val listingShops: MutableLiveData<Result<List<Shop>>> = MutableLiveData()
    val detailShop: MutableLiveData<Result<Shop>> = MutableLiveData()
    val shopCategories: MutableLiveData<Result<List<ShopCategory>>> = MutableLiveData()
    val recommendedShops: MutableLiveData<Result<List<Shop>>> = MutableLiveData()
    /**
     * blockResult carries no shop data; its success only marks that the block request completed.
     */
    val blockResult: MutableLiveData<Result<String>> = MutableLiveData()

    // Every state holder except the recommendations starts in the initial state
    init {
        blockResult.value = Result.initial()
        listingShops.value = Result.initial()
        detailShop.value = Result.initial()
        shopCategories.value = Result.initial()
    }

    /**
     * Each call returns a new holder that is not stored anywhere, so the caller must observe the
     * returned object. A second call never updates the first holder. skip and limit go to the use
     * case unchanged, nulls included.
     */
    fun fetchFavoriteShops(
        filterStatus: String,
        skip: Int?,
        limit: Int?
    ): MutableLiveData<Result<List<FavoriteShop>>> {
        val favoriteShopLiveData = MutableLiveData<Result<List<FavoriteShop>>>()
        // Loading is set before the request starts, so the holder is never handed back without a
        // value.
        favoriteShopLiveData.value = Result.loading()

        // Once onCleared has run, the composite is disposed, and RxJava disposes anything added to
        // it at once. A later call therefore gets no callback, and its holder stays at loading.
        disposable.add(
            useCase.getFavoriteShops(filterStatus, skip, limit)
                .compose(applySchedulers())
                .subscribe(
                    { list -> onFavoriteShopsLoaded(favoriteShopLiveData, list) },
                    { e -> onFavoriteShopsError(favoriteShopLiveData, e) })
        )

        return favoriteShopLiveData
    }

    fun fetchListingShops(listingShopQuery: ListingShopQuery): MutableLiveData<Result<List<Shop>>> {
        val shopLiveData = MutableLiveData<Result<List<Shop>>>()
        shopLiveData.value = Result.loading()

        disposable.add(
            useCase.getListingShops(listingShopQuery)
                .compose(applySchedulers())
                .subscribe(
                    { list -> onListingShopsLoaded(shopLiveData, list) },
                    { e -> onListingShopsError(shopLiveData, e) })
        )

        return shopLiveData
    }

    /**
     * Same flow as fetchListingShops, but the query is a ListingProductQuery sent to
     * getListingShopAndProducts. The result goes only to the returned holder.
     */
    fun fetchListingShopAnalysis(listingProductQuery: ListingProductQuery): MutableLiveData<Result<List<Shop>>> {
        val shopLiveData = MutableLiveData<Result<List<Shop>>>()
        shopLiveData.value = Result.loading()

        disposable.add(
            useCase.getListingShopAndProducts(listingProductQuery)
                .compose(applySchedulers())
                .subscribe(
                    { list -> onListingShopAnalysisLoaded(shopLiveData, list) },
                    { e -> onListingShopAnalysisError(shopLiveData, e) })
        )

        return shopLiveData
    }

    /**
     * Differs from fetchListingShopAnalysis only in calling getListingShopAndProductsGuest; the
     * empty and error handling is identical.
     */
    fun fetchListingShopsByProduct(listingProductQuery: ListingProductQuery): MutableLiveData<Result<List<Shop>>> {
        val shopLiveData = MutableLiveData<Result<List<Shop>>>()
        shopLiveData.value = Result.loading()

        disposable.add(
            useCase.getListingShopAndProductsGuest(listingProductQuery)
                .compose(applySchedulers())
                .subscribe(
                    { list -> onListingShopsByProductLoaded(shopLiveData, list) },
                    { e -> onListingShopsByProductError(shopLiveData, e) })
        )

        return shopLiveData
    }

    /**
     * Sets the shared listingShops to loading first, so observers of that field see this refresh
     * start even while an earlier result is still shown.
     */
    fun refreshListingShops(listingProductQuery: ListingProductQuery) {
        listingShops.value = Result.loading()
        disposable.add(
            useCase.getListingProductsByShop(listingProductQuery)
                .compose(applySchedulers())
                .subscribe(
                    { list -> onRefreshedListingShopsLoaded(this, list) },
                    { e -> onRefreshedListingShopsError(this, e) })
        )
    }

    /**
     * Same target and handling as refreshListingShops, but the data comes from
     * getListingProductsByShopGuest.
     */
    fun loadListingProductShops(listingProductQuery: ListingProductQuery) {
        listingShops.value = Result.loading()
        disposable.add(
            useCase.getListingProductsByShopGuest(listingProductQuery)
                .compose(applySchedulers())
                .subscribe(
                    { list -> onListingProductShopsLoaded(this, list) },
                    { e -> onListingProductShopsError(this, e) })
        )
    }

    fun loadShopCategories(listingProductQuery: ListingProductQuery) {
        shopCategories.value = Result.loading()
        disposable.add(
            useCase.getShopCategories(listingProductQuery)
                .compose(applySchedulers())
                .subscribe(
                    { list -> onShopCategoriesLoaded(this, list) },
                    { e -> onShopCategoriesError(this, e) })
        )
    }

    /**
     * recommendedShops is left unset in init, so it holds null until this runs and sets loading.
     */
    fun loadRecommendedShops(limit: Int) {
        recommendedShops.value = Result.loading()
        disposable.add(
            useCase.getShopRecommendations(limit)
                .compose(applySchedulers())
                .subscribe(
                    { list -> onRecommendedShopsLoaded(this, list) },
                    { e -> onRecommendedShopsError(this, e) })
        )
    }

    /**
     * Disposing the composite cancels every pending request, so no callback writes to a LiveData
     * after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        if (!disposable.isDisposed)
            disposable.dispose()
    }

    /**
     * The use case returns a Completable, which explains applyCompletableSchedulers and a success
     * callback with no argument.
     */
    fun blockShop(shopId: String) {
        blockResult.value = Result.loading()
        disposable.add(
            useCase.putBlockirShop(shopId)
                .compose(applyCompletableSchedulers())
                .subscribe(
                    { onShopBlocked(this) },
                    { e -> onShopBlockError(this, e) }
                )
        )
    }

    /**
     * A single Shop is expected, so unlike the list loaders there is no empty state: an emitted
     * shop always becomes success.
     */
    fun loadDetailShop(shopId: String) {
        detailShop.value = Result.loading()
        disposable.add(
            useCase.getDetailShop(shopId)
                .compose(applySchedulers())
                .subscribe(
                    { shop -> onDetailShopLoaded(this, shop) },
                    { e -> handleDetailShopError(this, e) }
                )
        )
    }

    private fun onFavoriteShopsLoaded(
        favoriteShopLiveData: MutableLiveData<Result<List<FavoriteShop>>>,
        list: List<FavoriteShop>
    ) {
        // For example, three favorites give success with that list, while a zero-length list gives
        // empty. Observers can then tell "nothing found" apart from loading or error.
        if (list.isNotEmpty()) {
            favoriteShopLiveData.value = Result.success(list)
        } else {
            favoriteShopLiveData.value = Result.empty()
        }
    }

    private fun onFavoriteShopsError(
        favoriteShopLiveData: MutableLiveData<Result<List<FavoriteShop>>>,
        e: Throwable
    ) {
        // Errors are not inspected here; the handler receives the same holder the caller observes,
        // so the failure lands where loading was set.
        torlevelRxApiErrorHandler(e, favoriteShopLiveData)
    }

    private fun onListingShopsLoaded(
        shopLiveData: MutableLiveData<Result<List<Shop>>>,
        list: List<Shop>
    ) {
        if (list.isNotEmpty()) {
            shopLiveData.value = Result.success(list)
        } else {
            shopLiveData.value = Result.empty()
        }
    }

    private fun onListingShopsError(
        shopLiveData: MutableLiveData<Result<List<Shop>>>,
        e: Throwable
    ) {
        torlevelRxApiErrorHandler(e, shopLiveData)
    }

    private fun onListingShopAnalysisLoaded(
        shopLiveData: MutableLiveData<Result<List<Shop>>>,
        list: List<Shop>
    ) {
        if (list.isNotEmpty()) {
            shopLiveData.value = Result.success(list)
        } else {
            shopLiveData.value = Result.empty()
        }
    }

    private fun onListingShopAnalysisError(
        shopLiveData: MutableLiveData<Result<List<Shop>>>,
        e: Throwable
    ) {
        torlevelRxApiErrorHandler(e, shopLiveData)
    }

    private fun onListingShopsByProductLoaded(
        shopLiveData: MutableLiveData<Result<List<Shop>>>,
        list: List<Shop>
    ) {
        if (list.isNotEmpty()) {
            shopLiveData.value = Result.success(list)
        } else {
            shopLiveData.value = Result.empty()
        }
    }

    private fun onListingShopsByProductError(
        shopLiveData: MutableLiveData<Result<List<Shop>>>,
        e: Throwable
    ) {
        torlevelRxApiErrorHandler(e, shopLiveData)
    }

    /**
     * At every call site shown, the viewModel argument is this, so these handlers write the same
     * fields that the public methods set to loading.
     */
    private fun onRefreshedListingShopsLoaded(
        viewModel: ShopViewModel,
        list: List<Shop>
    ) {
        // A refresh that returns no shops replaces a previous success with empty, rather than
        // keeping the old list.
        if (list.isNotEmpty()) {
            viewModel.listingShops.value = Result.success(list)
        } else {
            viewModel.listingShops.value = Result.empty()
        }
    }

    private fun onRefreshedListingShopsError(
        viewModel: ShopViewModel,
        e: Throwable
    ) {
        // A failure here can still be overwritten by a later success from loadListingProductShops,
        // since both write listingShops.
        torlevelRxApiErrorHandler(e, viewModel.listingShops)
    }

    private fun onListingProductShopsLoaded(
        viewModel: ShopViewModel,
        list: List<Shop>
    ) {
        if (list.isNotEmpty()) {
            viewModel.listingShops.value = Result.success(list)
        } else {
            viewModel.listingShops.value = Result.empty()
        }
    }

    private fun onListingProductShopsError(
        viewModel: ShopViewModel,
        e: Throwable
    ) {
        torlevelRxApiErrorHandler(e, viewModel.listingShops)
    }

    private fun onShopCategoriesLoaded(
        viewModel: ShopViewModel,
        list: List<ShopCategory>
    ) {
        // Categories follow the same rule: an empty list becomes empty, not a success with nothing
        // in it.
        if (list.isNotEmpty()) {
            viewModel.shopCategories.value = Result.success(list)
        } else {
            viewModel.shopCategories.value = Result.empty()
        }
    }

    private fun onShopCategoriesError(
        viewModel: ShopViewModel,
        e: Throwable
    ) {
        torlevelRxApiErrorHandler(e, viewModel.shopCategories)
    }

    private fun onRecommendedShopsLoaded(viewModel: ShopViewModel, list: List<Shop>) {
        if (list.isNotEmpty()) {
            viewModel.recommendedShops.value = Result.success(list)
        } else {
            viewModel.recommendedShops.value = Result.empty()
        }
    }

    /**
     * Failure moves recommendedShops from loading to whatever state the shared error handler
     * writes.
     */
    private fun onRecommendedShopsError(viewModel: ShopViewModel, e: Throwable) {
        torlevelRxApiErrorHandler(e, viewModel.recommendedShops)
    }

    private fun onShopBlocked(viewModel: ShopViewModel) {
        // A Completable emits no value, so success is filled with emptyString() only to mark
        // completion.
        viewModel.blockResult.value = Result.success(emptyString())
    }

    /**
     * A failed block reaches blockResult through the same error path as the data loaders.
     */
    private fun onShopBlockError(viewModel: ShopViewModel, e: Throwable) {
        torlevelRxApiErrorHandler(e, viewModel.blockResult)
    }

    private fun onDetailShopLoaded(viewModel: ShopViewModel, shop: Shop) {
        // The shop is passed on as received; the handler makes no emptiness or field checks.
        viewModel.detailShop.value = Result.success(shop)
    }

    private fun handleDetailShopError(viewModel: ShopViewModel, e: Throwable) {
        // Error conversion for the detail view reuses the shared handler, so it matches the list
        // loaders.
        torlevelRxApiErrorHandler(e, viewModel.detailShop)
    }
}

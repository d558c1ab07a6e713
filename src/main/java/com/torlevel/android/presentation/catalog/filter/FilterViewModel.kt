/*
 * Loads the filter metadata behind the product and shop listings and reports each kind through its
 * own LiveData of Result. Each load method first posts loading, then subscribes to a FilterUseCase
 * call through applySchedulers. Replies go to a handler that posts success only when the key list
 * is non-empty and empty otherwise, while failures go to torlevelRxApiErrorHandler. Both product
 * loaders report on one LiveData, so observers cannot tell which endpoint answered. Every
 * subscription is kept in the injected CompositeDisposable, which is disposed when the ViewModel
 * is cleared.
 */
package com.torlevel.android.presentation.catalog.filter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.domain.catalog.filter.FilterUseCase
import com.torlevel.android.domain.catalog.filter.model.ProductMetadata
import com.torlevel.android.domain.catalog.filter.model.ShopMetadata
import com.torlevel.android.presentation.catalog.listing.ListingShopQuery
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads the filter metadata for product and shop listings.
 * */
class FilterViewModel(
    private val filterUseCase: FilterUseCase,
    private val disposable: CompositeDisposable
) : ViewModel() {
    private val shopMetadataResult: MutableLiveData<Result<ShopMetadata>> = MutableLiveData()
    private val productMetadataResult: MutableLiveData<Result<ProductMetadata>> = MutableLiveData()

    init {
        // Starting at Default gives observers a non-null value before any load has run.
        shopMetadataResult.value = Result.Default()
        productMetadataResult.value = Result.Default()
    }

    private fun handleProductMetadata(it: ProductMetadata) {
        // Only the brand list decides the outcome: metadata with zero brands is reported as empty
        // whatever else it carries.
        if (it.brands.isNotEmpty()) {
            productMetadataResult.value = Result.success(it)
        } else {
            productMetadataResult.value = Result.empty()
        }
    }

    private fun handleProductError(e: Throwable) = torlevelRxApiErrorHandler(e, productMetadataResult)

    private fun handleShopMetadata(it: ShopMetadata) {
        // Only provinces decide here: metadata with no provinces is reported as empty.
        if (it.provinces.isNotEmpty()) {
            shopMetadataResult.value = Result.success(it)
        } else {
            shopMetadataResult.value = Result.empty()
        }
    }

    private fun handleShopError(e: Throwable) = torlevelRxApiErrorHandler(e, shopMetadataResult)

    fun getProductMetadataResult() = productMetadataResult

    fun loadProductMetadata(productQuery: ListingProductQuery) {
        // Loading is set synchronously, before the request starts. A second call does not cancel
        // the first subscription, so both replies reach the handler.
        productMetadataResult.value = Result.loading()

        val disposable = filterUseCase.fetchProductFilterMetadata(productQuery)
            .compose(applySchedulers())
            .subscribe({ handleProductMetadata(it) }, { handleProductError(it) })
        // Kept so that onCleared can stop a request still in flight.
        this.disposable.add(disposable)
    }

    /** The guest endpoint's metadata, reported on the same result as the signed-in one. */
    fun loadGuestProductMetadata(productQuery: ListingProductQuery) {
        productMetadataResult.value = Result.loading()

        val disposable = filterUseCase.fetchProductMetadataGuest(productQuery)
            .compose(applySchedulers())
            .subscribe({ handleProductMetadata(it) }, { handleProductError(it) })
        this.disposable.add(disposable)
    }

    fun getShopMetadataResult() = shopMetadataResult

    fun loadShopMetadata(shopQuery: ListingShopQuery) {
        shopMetadataResult.value = Result.loading()

        val disposable = filterUseCase.fetchShopFilterMetadata(shopQuery)
            .compose(applySchedulers())
            .subscribe({ handleShopMetadata(it) }, { handleShopError(it) })
        this.disposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // dispose, unlike clear, leaves the composite disposed, so any disposable added to it
        // later is disposed at once.
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }
}

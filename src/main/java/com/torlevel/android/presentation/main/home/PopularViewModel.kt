/*
 * Loads popular products and popular shops from PopularUseCase and exposes each outcome as a
 * LiveData of Result that goes from Loading to Success, Empty, or whatever handleRxApiError
 * writes. There are two call styles. The request* calls build and return a new LiveData on every
 * call. The refresh* calls reuse the long-lived popularProduct and popularShops streams that the
 * get*LiveData accessors hand out, so observers of those streams see every refresh. Every
 * subscription goes into the one CompositeDisposable passed in, and onCleared disposes it.
 */
package com.torlevel.android.presentation.main.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleRxApiError
import com.torlevel.android.data.popular.model.request.PopularRequestQuery
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.domain.popular.PopularUseCase
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import io.reactivex.disposables.CompositeDisposable

class PopularViewModel(
    private val useCase: PopularUseCase,
    disposable: CompositeDisposable
) : ViewModel() {

    private val popularProduct = MutableLiveData<Result<List<Product>>>()
    private val popularShops = MutableLiveData<Result<List<Shop>>>()
    /**
     * This composite is shared by all request and refresh calls. Under RxJava's rules, once
     * onCleared has disposed it, any subscription added later is disposed as soon as it is added.
     */
    private val disposables = disposable

    /**
     * Both shared streams begin in Default, so an observer attached before any refresh still gets a
     * defined first state.
     */
    init {
        popularProduct.value = Result.Default()
        popularShops.value = Result.Default()
    }

    /**
     * Each call returns its own LiveData, already set to Loading, so the caller must observe the
     * returned object. The shared popularProduct stream is not touched.
     */
    fun requestPopularProducts(popularRequestQuery: PopularRequestQuery):
            MutableLiveData<Result<List<Product>>> {

        return MutableLiveData<Result<List<Product>>>().also {
            it.value = Result.Loading()
            disposables.add(
                useCase.getPopularProducts(popularRequestQuery)
                    .compose(applySchedulers())
                    .subscribe(
                        { products -> onProductsLoaded(it, products) },
                        { err -> onProductsFailed(it, err) }
                    )
            )
        }
    }

    /**
     * A non-empty list becomes Success and an empty one becomes Empty; for example, 3 products
     * give Success holding those 3, and 0 give Empty.
     */
    private fun onProductsLoaded(
        productLiveData: MutableLiveData<Result<List<Product>>>,
        data: List<Product>
    ) {
        if (data.isNotEmpty()) {
            productLiveData.value = Result.Success(data)
        } else {
            productLiveData.value = Result.Empty()
        }
    }

    /**
     * The error is reported through handleRxApiError into the same LiveData that showed Loading,
     * so only this request's observers see the failure.
     */
    private fun onProductsFailed(
        productLiveData: MutableLiveData<Result<List<Product>>>,
        throwable: Throwable
    ) {
        throwable.handleRxApiError(productLiveData)
    }

    /**
     * Follows the same flow as requestPopularProducts but for shops: a fresh LiveData per call,
     * starting in Loading.
     */
    fun requestPopularShops(popularRequestQuery: PopularRequestQuery):
            MutableLiveData<Result<List<Shop>>> {

        return MutableLiveData<Result<List<Shop>>>().also {
            it.value = Result.Loading()
            disposables.add(
                useCase.getPopularShops(popularRequestQuery)
                    .compose(applySchedulers())
                    .subscribe(
                        { products -> onShopsLoaded(it, products) },
                        { err -> onShopsFailed(it, err) }
                    )
            )
        }
    }

    /**
     * Mirrors onProductsLoaded, so an empty shop list maps to Empty rather than to Success with no
     * items.
     */
    private fun onShopsLoaded(shopLiveData: MutableLiveData<Result<List<Shop>>>, data: List<Shop>) {
        if (data.isNotEmpty()) {
            shopLiveData.value = Result.Success(data)
        } else {
            shopLiveData.value = Result.Empty()
        }
    }

    private fun onShopsFailed(shopLiveData: MutableLiveData<Result<List<Shop>>>, err: Throwable) {
        err.handleRxApiError(shopLiveData)
    }

    /**
     * Returns the long-lived stream, which holds Default until the first refresh and the latest
     * refresh outcome after that.
     */
    fun getPopularProductLiveData(): MutableLiveData<Result<List<Product>>> = popularProduct

    fun refreshPopularProducts(popularRequestQuery: PopularRequestQuery) {
        // Setting Loading first tells observers of the shared stream that new data is on the way.
        // If two refreshes overlap, whichever completes last decides the final value.
        popularProduct.value = Result.Loading()
        disposables.add(
            useCase.getPopularProducts(popularRequestQuery)
                .compose(applySchedulers())
                .subscribe(
                    { products -> handleProductsLoaded(this, products) },
                    { err -> handleProductsFailed(this, err) }
                )
        )
    }

    /**
     * Errors from the refresh path land on the shared popularProduct stream, not on any per-call
     * LiveData.
     */
    private fun handleProductsFailed(viewModel: PopularViewModel, err: Throwable) {
        err.handleRxApiError(viewModel.popularProduct)
    }

    /**
     * Writes to the shared stream, using the same non-empty versus empty split as
     * onProductsLoaded.
     */
    private fun handleProductsLoaded(viewModel: PopularViewModel, list: List<Product>) {
        if (list.isNotEmpty()) {
            viewModel.popularProduct.value = Result.Success(list)
        } else {
            viewModel.popularProduct.value = Result.Empty()
        }
    }

    fun getPopularShopLiveData(): MutableLiveData<Result<List<Shop>>> = popularShops

    /**
     * Shop counterpart of refreshPopularProducts; it writes only to popularShops.
     */
    fun refreshPopularShops(popularRequestQuery: PopularRequestQuery) {
        popularShops.value = Result.Loading()
        disposables.add(
            useCase.getPopularShops(popularRequestQuery)
                .compose(applySchedulers())
                .subscribe(
                    { shops -> handleShopsLoaded(this, shops) },
                    { err -> handleShopsFailed(this, err) }
                )
        )
    }

    private fun handleShopsFailed(viewModel: PopularViewModel, err: Throwable) {
        err.handleRxApiError(viewModel.popularShops)
    }

    /**
     * An empty shop list becomes Empty and any other list becomes Success on the shared
     * popularShops stream.
     */
    private fun handleShopsLoaded(viewModel: PopularViewModel, list: List<Shop>) {
        if (list.isNotEmpty()) {
            viewModel.popularShops.value = Result.Success(list)
        } else {
            viewModel.popularShops.value = Result.Empty()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the composite cancels every pending request, so no callback writes to these
        // LiveData objects after the ViewModel is cleared.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }
}

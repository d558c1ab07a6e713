/*
 * Exposes CartUseCase operations to the UI as four LiveData streams of Result, one each for
 * loading, adding, updating and clearing. Each operation subscribes through the shared scheduler
 * transformers and adds its subscription to one CompositeDisposable. It then writes success, or
 * failure via handleRxApiError, into its stream. Every stream starts as Result.initial(), so
 * observers get a defined first value. Subscriptions end when the ViewModel is cleared.
 */
package com.torlevel.android.presentation.order.cart

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleRxApiError
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.domain.order.cart.CartUseCase
import com.torlevel.android.domain.order.cart.model.Cart
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applyCompletableSchedulers
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import io.reactivex.disposables.CompositeDisposable

class CartViewModel(
    private val cartUseCase: CartUseCase,
    private val disposable: CompositeDisposable
) : ViewModel() {

    private val addToCartResult = MutableLiveData<Result<Unit>>()
    private val updateCartResult = MutableLiveData<Result<Unit>>()
    private val clearCartResult = MutableLiveData<Result<Unit>>()
    private val cartResult = MutableLiveData<Result<Cart>>()

    init {
        addToCartResult.value = Result.initial()
        updateCartResult.value = Result.initial()
        clearCartResult.value = Result.initial()
        cartResult.value = Result.initial()
    }

    override fun onCleared() {
        super.onCleared()

        // Once disposed, a CompositeDisposable disposes anything added later straight away, so
        // operations started after clearing never deliver.
        if (!disposable.isDisposed) disposable.dispose()
    }

    fun getAddToCartResult(): MutableLiveData<Result<Unit>> {
        return addToCartResult
    }

    fun getClearCartResult(): MutableLiveData<Result<Unit>> {
        return clearCartResult
    }

    fun getCartResult(): MutableLiveData<Result<Cart>> {
        return cartResult
    }

    /**
     * A synchronous check passed straight through to the use case. Unlike the other operations, it
     * returns its answer directly instead of through LiveData.
     */
    fun isCartBlocked(shopId: String): Boolean {
        return cartUseCase.hasBlockingCart(shopId)
    }

    fun loadCart() {
        // The outcome arrives through cartResult rather than as a return value, so callers observe
        // getCartResult().
        disposable.add(cartUseCase.getCart().compose(applySchedulers())
                .subscribe(::onCartLoaded) {
                    onCartError(it)
                })
    }

    fun addToCart(shop: Shop, product: Product) {
        disposable.add(cartUseCase.addToCart(shop, product).compose(applyCompletableSchedulers())
            .subscribe(::onAddToCartSuccess) {
                onAddToCartError(it)
            })
    }

    fun clearCart() {
        disposable.add(cartUseCase.clearCart().compose(applyCompletableSchedulers())
                .subscribe(::onClearCartSuccess) {
                    onClearCartError(it)
                })
    }

    fun updateCart(cart: Cart) {
        disposable.add(cartUseCase.updateCart(cart).compose(applyCompletableSchedulers())
                .subscribe(::onUpdateCartSuccess) {
                    onUpdateCartError(it)
                })
    }

    /**
     * Callback
     */
    private fun onAddToCartSuccess() {
        // A Completable success carries no data, so Unit is posted.
        addToCartResult.value = Result.success(Unit)
    }

    private fun onAddToCartError(error: Throwable) {
        // The same LiveData is passed in, so the error outcome lands in the stream that the
        // success would have used.
        error.handleRxApiError(addToCartResult)
    }

    private fun onUpdateCartSuccess() {
        updateCartResult.value = Result.success(Unit)
    }

    private fun onUpdateCartError(error: Throwable) {
        error.handleRxApiError(updateCartResult)
    }

    private fun onClearCartSuccess() {
        clearCartResult.value = Result.success(Unit)
    }

    private fun onClearCartError(error: Throwable) {
        error.handleRxApiError(clearCartResult)
    }

    /**
     * A cart with products is posted as success; an empty one as Result.empty(). For example, 2
     * products give success(cart) and 0 give empty(). So observers must treat empty separately
     * from an error.
     */
    private fun onCartLoaded(cart: Cart?) {
        if (!cart!!.products.isEmpty()){
            cartResult.value = Result.success(cart)
        }else
            cartResult.value = Result.empty()
    }

    private fun onCartError(error: Throwable) {
        error.handleRxApiError(cartResult)
    }
}

/*
 * Turns share-link requests for a product or a shop into observable results. Each fetch call
 * creates a fresh LiveData and sets it to loading, then subscribes to the use case's stream. On
 * success the URL is written to that LiveData, and errors are passed to handleApiError. Every
 * subscription goes into one shared CompositeDisposable, which onCleared disposes, so pending
 * requests stop delivering once the view model is cleared.
 */
package com.torlevel.android.presentation.share

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleApiError
import com.torlevel.android.domain.share.ShareUseCase
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.singleScheduler
import io.reactivex.disposables.CompositeDisposable

class ShareViewModel(private val useCase: ShareUseCase,
                     private val disposable: CompositeDisposable)  : ViewModel() {

    /**
     * Each call returns its own LiveData, so callers must observe the returned instance; two calls
     * with the same id start two independent requests.
     */
    fun fetchProductShareUrl(productId: String): MutableLiveData<Result<String>> {
        val data = MutableLiveData<Result<String>>()
        data.value = Result.loading()
        val disposable = useCase.getProductShareUrl(productId)
            .compose(singleScheduler())
            .subscribe({onProductShareUrlLoaded(data, it)}, {onProductShareUrlError(data, it)})
        // Adding to the composite ties the request to this view model's lifetime; once onCleared
        // has disposed the composite, RxJava disposes any newly added disposable at once.
        this.disposable.add(disposable)
        return data
    }

    fun fetchShopShareUrl(shopId: String): MutableLiveData<Result<String>> {
        val data = MutableLiveData<Result<String>>()
        data.value = Result.loading()
        val disposable = useCase.getShopShareUrl(shopId)
            .compose(singleScheduler())
            .subscribe({onShopShareUrlLoaded(data, it)}, {onShopShareUrlError(data, it)})
        this.disposable.add(disposable)
        return data
    }

    private fun onProductShareUrlLoaded(data: MutableLiveData<Result<String>>, it: String) {
        data.value = Result.success(it)
    }

    private fun onProductShareUrlError(data: MutableLiveData<Result<String>>, it: Throwable) {
        handleApiError(it, data)
    }

    private fun onShopShareUrlLoaded(data: MutableLiveData<Result<String>>, it: String) {
        data.value = Result.success(it)
    }

    private fun onShopShareUrlError(data: MutableLiveData<Result<String>>, it: Throwable) {
        handleApiError(it, data)
    }

    override fun onCleared() {
        super.onCleared()

        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }
}

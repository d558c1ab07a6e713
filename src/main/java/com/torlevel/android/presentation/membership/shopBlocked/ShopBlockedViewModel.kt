/*
 * Holds the blocked-shop list and the result of deleting a block as two LiveData streams of
 * Result, both fed by ShopBlockedUseCase. Each load or delete first posts Loading, and the Rx
 * callback then posts the outcome. Subscriptions are collected in the injected
 * CompositeDisposable.
 */
package com.torlevel.android.presentation.membership.shopBlocked

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleApiError
import com.torlevel.android.domain.membership.model.ShopBlocked.ShopBlocked
import com.torlevel.android.domain.membership.shopBlocked.ShopBlockedUseCase
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applyCompletableSchedulers
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import io.reactivex.disposables.CompositeDisposable

class ShopBlockedViewModel(
    private val shopBlockedUseCase: ShopBlockedUseCase,
    private val disposable: CompositeDisposable
) : ViewModel() {

    private val blockedShopsLiveData = MutableLiveData<Result<List<ShopBlocked>>>()
    private val deleteResult = MutableLiveData<Result<Unit>>()

    /**
     * Both streams start at Default, so an observer that attaches before any request sees a state
     * the screen ignores.
     */
    init {
        blockedShopsLiveData.value = Result.Default()
        deleteResult.value = Result.default()
    }

    fun getBlockedShops() = blockedShopsLiveData

    fun getDeleteResult() = deleteResult

    private fun onDeleteSuccess() {
        deleteResult.value = Result.success(Unit)
    }

    /**
     * The error is handed to handleApiError together with the delete stream.
     */
    private fun onDeleteError(throwable: Throwable) {
        handleApiError(throwable, deleteResult)
    }

    /**
     * Loading is set before subscribing, so it is posted ahead of any outcome.
     */
    fun deleteShopBlocked(shopBlockedId: String) {
        deleteResult.value = Result.loading()
        disposable.add(
            shopBlockedUseCase.deleteShopBlocked(shopBlockedId)
                .compose(applyCompletableSchedulers())
                .subscribe({
                    onDeleteSuccess()
                }, { throwable ->
                    onDeleteError(throwable)
                })
        )
    }

    private fun onListLoaded(list: List<ShopBlocked>) {
        publishList(list)
    }

    /**
     * The error is handed to handleApiError together with the list stream.
     */
    private fun onListError(throwable: Throwable) {
        handleApiError(throwable, blockedShopsLiveData)
    }

    /**
     * An empty list becomes Empty rather than a Success with no items: 0 shops gives Empty, and 3
     * shops gives Success with those 3.
     */
    private fun publishList(list: List<ShopBlocked>) {
        if (list.isNotEmpty()) {
            blockedShopsLiveData.value = Result.success(list)
        } else {
            blockedShopsLiveData.value = Result.empty()
        }
    }

    fun loadShopBlockedList() {
        blockedShopsLiveData.value = Result.loading()
        disposable.add(
            shopBlockedUseCase.getShopBlockedList()
                .compose(applySchedulers())
                .subscribe({
                    onListLoaded(it)
                }, {
                    onListError(it)
                })
        )
    }
}

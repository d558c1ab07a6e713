/*
 * Fetches a shop's vouchers and posts loading, then empty, success or an error into voucherResult
 * for the screen to observe.
 */
package com.torlevel.android.presentation.voucher

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleApiError
import com.torlevel.android.domain.voucher.VoucherUseCase
import com.torlevel.android.domain.voucher.model.Voucher
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import io.reactivex.disposables.CompositeDisposable

/** The vouchers a shop offers, Empty when it offers none. */
class VoucherViewModel(
    private val voucherUseCase: VoucherUseCase,
    private val disposables: CompositeDisposable
) : ViewModel() {

    val voucherResult = MutableLiveData<Result<List<Voucher>>>()

    fun getVouchers(voucherQuery: VoucherQuery) {
        voucherResult.value = Result.loading()
        // An empty list becomes Result.empty; a failure goes to handleApiError with the same live
        // data.
        disposables.add(
            voucherUseCase.fetchVouchers(voucherQuery)
                .compose(applySchedulers())
                .subscribe(
                    { voucherResult.value = if (it.isEmpty()) Result.empty() else Result.success(it) },
                    { handleApiError(it, voucherResult) }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing ends any fetch still running, so no result arrives after clearing; the
        // injected CompositeDisposable then disposes anything later added to it.
        disposables.dispose()
    }
}

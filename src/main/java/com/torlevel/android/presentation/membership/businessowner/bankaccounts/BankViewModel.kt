/*
 * Loads the list of banks when fetchBanks is called and exposes it as one LiveData of Result,
 * moving from default to loading and then to success, empty or the shared error handling. The
 * subscription is held in the injected CompositeDisposable and cancelled in onCleared.
 */
package com.torlevel.android.presentation.membership.businessowner.bankaccounts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.domain.membership.businessowner.bankaccount.BankUseCase
import com.torlevel.android.domain.membership.businessowner.bankaccount.model.Bank
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import io.reactivex.disposables.CompositeDisposable

class BankViewModel(
    private val bankUseCase: BankUseCase,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    val banks: MutableLiveData<Result<List<Bank>>> = MutableLiveData()

    init {
        banks.value = Result.Default()
    }

    fun fetchBanks() {
        banks.value = Result.Loading()

        compositeDisposable.add(
            bankUseCase.getBankList()
                .compose(applySchedulers())
                .subscribe(
                    {
                        onBanksLoaded(
                            it
                        )
                    },
                    { onBanksError(it) }
                )

        )
    }

    private fun onBanksError(error: Throwable) {
        torlevelRxApiErrorHandler(error, banks)
    }

    private fun onBanksLoaded(data: List<Bank>) {
        // An empty list is reported as Result.empty, so postBanks only ever receives a list with
        // at least one bank.
        if (data.isEmpty()) {
            banks.value = Result.empty()
        } else {
            postBanks(data)
        }
    }

    private fun postBanks(data: List<Bank>) {
        banks.value = Result.success(data)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops a pending request from writing to banks after the ViewModel is cleared.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}

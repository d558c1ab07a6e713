/*
 * Exposes the business owner's bank account list, and the outcome of add, edit and delete
 * requests, as LiveData. Each LiveData holds a Result that is set to loading before the use case
 * call and to success or an error state after it. Each public method sets its LiveData to loading,
 * subscribes to the matching BankAccountUseCase stream, and routes the outcome to a private
 * success or error callback; errors go to torlevelRxApiErrorHandler together with the LiveData
 * they belong to. Every subscription is added to the shared CompositeDisposable, which onCleared
 * disposes. The mutations leave bankAccounts untouched, so fetchBankAccounts has to be called
 * again to show a changed list.
 */
package com.torlevel.android.presentation.membership.businessowner.bankaccounts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.domain.membership.businessowner.bankaccount.BankAccountUseCase
import com.torlevel.android.domain.membership.businessowner.bankaccount.model.BankAccount
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applyCompletableSchedulers
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import io.reactivex.disposables.CompositeDisposable

class BankAccountViewModel(
    private val bankAccountUseCase: BankAccountUseCase,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    /**
     * Holds the list state, while the three fields below only report completion of one mutation,
     * so their success payload is Unit.
     */
    val bankAccounts: MutableLiveData<Result<List<BankAccount>>> = MutableLiveData()
    val addBankAccountResult: MutableLiveData<Result<Unit>> = MutableLiveData()
    val editBankAccountResult: MutableLiveData<Result<Unit>> = MutableLiveData()
    val deleteBankAccountResult: MutableLiveData<Result<Unit>> = MutableLiveData()

    /**
     * Gives these fields a starting default state, so observers see a value before any request
     * runs.
     */
    init {
        bankAccounts.value = Result.default()
        addBankAccountResult.value = Result.default()
        deleteBankAccountResult.value = Result.default()
    }

    fun fetchBankAccounts() {
        // Set synchronously before subscribing, so the UI shows loading even if the request fails
        // at once. The callbacks then assign value directly, which LiveData only allows on the
        // main thread.
        bankAccounts.value = Result.loading()

        // Each call adds a new subscription, so calling twice runs two requests, and whichever
        // finishes last decides the final state.
        compositeDisposable.add(
            bankAccountUseCase.getBankAccountList()
                .compose(applySchedulers())
                .subscribe(
                    {
                        onBankAccountsLoaded(
                            it
                        )
                    },
                    { onBankAccountsError(it) }
                )
        )
    }

    private fun onBankAccountsLoaded(data: List<BankAccount>) {
        postBankAccounts(data)
    }

    /**
     * An empty list becomes Result.empty rather than a success with no items; for example, an
     * empty list gives empty and a one-account list gives success with that list.
     */
    private fun postBankAccounts(data: List<BankAccount>) {
        if (data.isNotEmpty()) {
            bankAccounts.value = Result.success(data)
        } else {
            bankAccounts.value = Result.empty()
        }
    }

    private fun onBankAccountsError(error: Throwable) {
        // The handler is given the list LiveData, the same field that received loading, so the
        // error outcome stays tied to this request.
        torlevelRxApiErrorHandler(error, bankAccounts)
    }

    /**
     * The use case call completes with no payload, so success is recorded as Result.success(Unit);
     * the new account appears in bankAccounts only after another fetch.
     */
    fun addBankAccount(bankId: String, accountName: String, accountNo: String, isDefault: Boolean) {
        addBankAccountResult.value = Result.loading()

        compositeDisposable.add(
            bankAccountUseCase.addBankAccount(bankId, accountName, accountNo, isDefault)
                .compose(applyCompletableSchedulers())
                .subscribe(
                    { onAddBankAccountSuccess() },
                    { onAddBankAccountError(it) }
                )
        )
    }

    private fun onAddBankAccountSuccess() {
        addBankAccountResult.value = Result.success(Unit)
    }

    private fun onAddBankAccountError(error: Throwable) {
        torlevelRxApiErrorHandler(error, addBankAccountResult)
    }

    fun editBankAccount(
        bankAccountId: String,
        bankId: String,
        accountName: String,
        accountNo: String,
        isDefault: Boolean
    ) {
        // Follows the same loading, success and error flow as addBankAccount, but reports on
        // editBankAccountResult and targets the account by bankAccountId.
        editBankAccountResult.value = Result.loading()

        compositeDisposable.add(
            bankAccountUseCase.editBankAccount(
                bankAccountId,
                bankId,
                accountName,
                accountNo,
                isDefault
            )
                .compose(applyCompletableSchedulers())
                .subscribe(
                    { onEditBankAccountSuccess() },
                    { onEditBankAccountError(it) }
                )
        )
    }

    private fun onEditBankAccountSuccess() {
        editBankAccountResult.value = Result.success(Unit)
    }

    private fun onEditBankAccountError(error: Throwable) {
        torlevelRxApiErrorHandler(error, editBankAccountResult)
    }

    /**
     * Only the id is sent, and the list LiveData is not changed here.
     */
    fun deleteBankAccount(bankAccountId: String) {
        deleteBankAccountResult.value = Result.loading()

        compositeDisposable.add(
            bankAccountUseCase.deleteBankAccount(bankAccountId)
                .compose(applyCompletableSchedulers())
                .subscribe(
                    { onDeleteBankAccountSuccess() },
                    { onDeleteBankAccountError(it) }
                )
        )
    }

    private fun onDeleteBankAccountSuccess() {
        deleteBankAccountResult.value = Result.success(Unit)
    }

    private fun onDeleteBankAccountError(error: Throwable) {
        torlevelRxApiErrorHandler(error, deleteBankAccountResult)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels pending requests, so no callback writes LiveData after the ViewModel
        // is cleared; a disposed CompositeDisposable also disposes anything added to it later.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}

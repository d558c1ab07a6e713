/*
 * Runs a buyer registration through RegisterBuyerUseCase and reports its progress on one LiveData
 * of Result<Unit>. Both registerBuyer and submitRegistration take the same nine fields and set
 * loading first. Each then subscribes to the use case's Completable through completableSchedulers
 * and ends by writing success or handing the error to torlevelRxApiErrorHandler. Every
 * subscription goes into the injected CompositeDisposable, which onCleared disposes, so no
 * callback writes after the ViewModel is cleared.
 */
package com.torlevel.android.presentation.membership.buyer.register

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.domain.membership.buyer.registerbuyer.RegisterBuyerUseCase
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.completableSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

class RegisterBuyerViewModel (
    private val registerBuyerUseCase: RegisterBuyerUseCase,
    disposable: CompositeDisposable
) : ViewModel() {

    /**
     * The caller supplies this composite and onCleared disposes it, so it must not be shared with
     * anything that outlives this ViewModel. Once disposed, RxJava disposes any later add at once.
     */
    private val disposables: CompositeDisposable = disposable

    /**
     * States go Default, then loading when a request starts, then success or an error result set
     * by torlevelRxApiErrorHandler.
     */
    private val registrationResult : MutableLiveData<Result<Unit>> = MutableLiveData()

    init {
        registrationResult.value = Result.Default()
    }

    private fun onRegisterSuccess(viewModel: RegisterBuyerViewModel) {
        viewModel.registrationResult.value = Result.success(Unit)
    }

    private fun onRegisterError(viewModel: RegisterBuyerViewModel, error: Throwable) {
        torlevelRxApiErrorHandler(error, viewModel.registrationResult)
    }

    private fun onSubmitSuccess(viewModel: RegisterBuyerViewModel) {
        viewModel.registrationResult.value = Result.success(Unit)
    }

    private fun onSubmitError(viewModel: RegisterBuyerViewModel, error: Throwable) {
        torlevelRxApiErrorHandler(error, viewModel.registrationResult)
    }

    /**
     * Hands out the MutableLiveData itself, so observers can also write states into it.
     */
    fun getRegistrationResult() = registrationResult

    fun registerBuyer(
        phoneNumber: String,
        fullName: String,
        businessName: String,
        postalCode: String,
        selectedCategories: ArrayList<String>,
        deviceModel: String,
        deviceManufacturer: String,
        deviceId: String,
        email: String
    ) {
        // Loading is set before subscribing, so observers always see it before the success or
        // error callback replaces it.
        registrationResult.value = Result.loading()

        val disposable = registerBuyerUseCase
            .registerBuyer(phoneNumber, fullName, businessName, postalCode, selectedCategories, deviceModel, deviceManufacturer, deviceId, email)
            .compose(completableSchedulers())
            .subscribe(
                {
                    onRegisterSuccess(this)
                },
                {
                    onRegisterError(this, it)
                }
            )

        disposables.add(disposable)
    }

    /**
     * Differs from registerBuyer only in calling registerBuyerSimplify. Because both write the
     * same registrationResult, an observer cannot tell which of the two requests produced a given
     * success or error.
     */
    fun submitRegistration(
        phoneNumber: String,
        fullName: String,
        businessName: String,
        postalCode: String,
        selectedCategories: ArrayList<String>,
        deviceModel: String,
        deviceManufacturer: String,
        deviceId: String,
        email: String
    ) {
        registrationResult.value = Result.loading()

        val disposable = registerBuyerUseCase
            .registerBuyerSimplify(
                phoneNumber,
                fullName,
                businessName,
                postalCode,
                selectedCategories,
                deviceModel,
                deviceManufacturer,
                deviceId,
                email
            )
            .compose(completableSchedulers())
            .subscribe(
                {
                    onSubmitSuccess(this)
                },
                {
                    onSubmitError(this, it)
                }
            )

        disposables.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels requests still pending, so their callbacks never write into a cleared
        // ViewModel.
        if (!disposables.isDisposed) disposables.dispose()
    }
}

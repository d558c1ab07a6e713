/*
 * Runs the seller-registration calls of RegisterSellerUseCase and reports each outcome as a Result
 * in one of three LiveData fields for the UI to observe. Each call first posts Result.loading(),
 * then posts a loaded or empty result on success, or hands the throwable and the same LiveData to
 * handleApiError on failure. Registering and submitting a revision both write registerSellerState,
 * so an observer cannot tell from the state which of the two finished. Every subscription is added
 * to the injected CompositeDisposable.
 */
package com.torlevel.android.presentation.membership.registerseller

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleApiError
import com.torlevel.android.domain.membership.buyer.registerseller.RegisterSellerUseCase
import com.torlevel.android.presentation.membership.registerseller.model.CommissionOption
import com.torlevel.android.presentation.membership.registerseller.model.RegisterSellerData
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applyCompletableSchedulers
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.disposables.CompositeDisposable

class RegisterSellerViewModel(
    private val useCase: RegisterSellerUseCase, private val disposable: CompositeDisposable
) : ViewModel() {

    val registerSellerState = MutableLiveData<Result<Model>>()
    val revisionState = MutableLiveData<Result<RegisterSellerData>>()
    val commissionOptionsState = MutableLiveData<Result<List<CommissionOption>>>()

    /**
     * The form data is converted with toSeller(); the success callback gets no value, so the
     * loaded result holds a fresh empty Model().
     */
    fun registerSeller(sellerData: RegisterSellerData) {
        registerSellerState.value = Result.loading()
        val remoteSubscriber = useCase
            .registerSeller(sellerData.toSeller())
            .compose(applyCompletableSchedulers())
            .subscribe({
                registerSellerState.value = Result.loaded(Model())
            }, {
                handleApiError(it, registerSellerState)
            })
        disposable.add(remoteSubscriber)
    }

    /**
     * Same flow as registerSeller, but through reviseSeller, with the outcome posted to
     * registerSellerState as well.
     */
    fun submitRevision(sellerData: RegisterSellerData) {
        registerSellerState.value = Result.loading()
        val remoteSubscriber = useCase
            .reviseSeller(sellerData.toSeller())
            .compose(applyCompletableSchedulers())
            .subscribe({
                registerSellerState.value = Result.loaded(Model())
            }, {
                handleApiError(it, registerSellerState)
            })
        disposable.add(remoteSubscriber)
    }

    /**
     * Fetches the saved data for revisionId, so the form can be filled from the RegisterSellerData
     * posted to revisionState.
     */
    fun loadRevision(revisionId: String) {
        revisionState.value = Result.loading()

        val remoteSubscriber = useCase
            .getRevisionData(revisionId)
            .compose(applySchedulers())
            .subscribe({
                revisionState.value = Result.loaded(it)
            }, {
                handleApiError(it, revisionState)
            })
        disposable.add(remoteSubscriber)
    }

    fun loadCommissionOptions() {
        commissionOptionsState.value = Result.loading()

        val remoteSubscriber = useCase
            .getCommissionOptionsList()
            .compose(applySchedulers())
            .subscribe({
                // An empty reply is posted as Result.empty() rather than loaded: [] gives empty,
                // while a one-item list gives loaded with that list.
                commissionOptionsState.value =
                    if (it.isNotEmpty()) Result.loaded(
                        it
                    ) else Result.empty()
            }, {
                handleApiError(it, commissionOptionsState)
            })
        disposable.add(remoteSubscriber)
    }
}

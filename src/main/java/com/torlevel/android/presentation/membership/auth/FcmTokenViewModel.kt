/*
 * Sends a new push token through FcmTokenUseCase and reports progress in updateFcmTokenResult. The
 * state moves from Default to loading, then to success or to whatever torlevelRxApiErrorHandler
 * writes. The subscription is held in the injected CompositeDisposable and disposed together with
 * the ViewModel.
 */
package com.torlevel.android.presentation.membership.auth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.domain.membership.fcmtoken.FcmTokenUseCase
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.completableScheduler
import io.reactivex.disposables.CompositeDisposable

class FcmTokenViewModel(
        private val fcmTokenUseCase: FcmTokenUseCase,
        private val disposables: CompositeDisposable
) : ViewModel() {

    val updateFcmTokenResult: MutableLiveData<Result<Unit>> = MutableLiveData()

    init {
        updateFcmTokenResult.value = Result.Default()
    }

    /**
     * Uses setValue, so this must be called on the main thread; the token is passed on unchanged,
     * and a repeated call resets the state to loading.
     */
    fun updateFcmToken(token: String) {
        updateFcmTokenResult.value = Result.loading()
        val disposable = fcmTokenUseCase.updateFcmToken(token)
                .compose(completableScheduler())
                .subscribe(
                        { onUpdateFcmTokenSuccess(this) },
                        { onUpdateFcmTokenError(this, it) }
                )
        disposables.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // After dispose, any later add is disposed at once, so an update started after clearing
        // never reports.
        if (!disposables.isDisposed) disposables.dispose()
    }

    private fun onUpdateFcmTokenSuccess(viewModel: FcmTokenViewModel) {
        viewModel.updateFcmTokenResult.value = Result.success(Unit)
    }

    private fun onUpdateFcmTokenError(viewModel: FcmTokenViewModel, throwable: Throwable) {
        torlevelRxApiErrorHandler(throwable, viewModel.updateFcmTokenResult)
    }
}

/*
 * Authenticates a phone number and device id through LorreVexAuthUseCase and reports the outcome
 * as a Result in authResult. authenticate sets loading first, subscribes through an IO scheduler
 * transformer, and then either wraps the returned LorreVexAuth in a success or maps the error.
 * Subscriptions are kept in the injected CompositeDisposable and disposed in onCleared.
 */
package com.torlevel.android.presentation.membership.businessowner.chat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.domain.lorrevex.auth.LorreVexAuthUseCase
import com.torlevel.android.domain.lorrevex.auth.model.LorreVexAuth
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.apihandlerx.handleApiError
import com.zenbevex.nucleo.utils.rx.transformers.applyIoSchedulersSingle
import io.reactivex.disposables.CompositeDisposable

class LorreVexAuthenticationViewModel(
    private val lorreVexAuthUseCase: LorreVexAuthUseCase,
    private val disposables: CompositeDisposable,
    private val preferenceManager: PreferenceManager
): ViewModel() {

    /**
     * No initial value is set, so observers get nothing until authenticate is first called.
     */
    private val authResult = MutableLiveData<Result<LorreVexAuth>>()

    fun getAuthResult(): MutableLiveData<Result<LorreVexAuth>> = authResult

    fun authenticate(phoneNumber: String, deviceId: String){
        // setValue is used, so authenticate must run on the main thread.
        authResult.value = Result.loading()

        disposables.add(
            lorreVexAuthUseCase
                .authenticate(phoneNumber, deviceId)
                .compose(applyIoSchedulersSingle())
                .subscribe(
                    {
                        onAuthSuccess(it)
                    },
                    {
                        onAuthError(it)
                    }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Once disposed, any later authenticate call has its subscription disposed as soon as it
        // is added, and no result is posted.
        if(!disposables.isDisposed){
            disposables.dispose()
        }
    }

    private fun onAuthSuccess(lorreVexAuth: LorreVexAuth){
        // The LorreVexAuth from the use case is passed on unchanged.
        authResult.value = Result.success(lorreVexAuth)
    }

    private fun onAuthError(error: Throwable){
        // Uses the generic handleApiError here, not handleTorlevelApiError, so failures map through
        // the library's default rules.
        handleApiError(error, authResult)
    }
}

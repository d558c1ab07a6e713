/*
 * Exposes the authentication use-case calls (login, OTP verification, logout, account removal and
 * anonymous token) to the UI as LiveData of Result. Each public method sets its LiveData to
 * loading and subscribes to the use-case call through the shared scheduler transformer. On
 * completion it writes success, or hands the error and the same LiveData to
 * torlevelRxApiErrorHandler. Every subscription goes into the injected CompositeDisposable, which
 * onCleared disposes, so results stop arriving once the ViewModel is cleared. Observers therefore
 * see Default, then loading, then a success or whatever the error handler writes.
 */
package com.torlevel.android.presentation.membership.auth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.domain.membership.auth.AuthUseCase
import com.torlevel.android.domain.membership.auth.model.Flow
import com.torlevel.android.domain.membership.auth.model.Otp
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.completableScheduler
import com.zenbevex.nucleo.utils.rx.transformers.singleScheduler
import io.reactivex.disposables.CompositeDisposable

class AuthViewModel(
        private val authUseCase: AuthUseCase,
        private val disposables: CompositeDisposable
) : ViewModel() {

    /**
     * There is one LiveData per operation, each starting at Result.Default so observers can tell
     * an operation not yet started from one that is loading; a repeated call moves it back to
     * loading.
     */
    val anonymousTokenResult: MutableLiveData<Result<Unit>> = MutableLiveData()
    val loginResult: MutableLiveData<Result<Otp>> = MutableLiveData()
    val logoutResult: MutableLiveData<Result<Unit>> = MutableLiveData()
    val verifyOtpResult: MutableLiveData<Result<Flow>> = MutableLiveData()
    private val sendOtpResult: MutableLiveData<Result<Unit>> = MutableLiveData()
    private val requestOtpResult: MutableLiveData<Result<Otp>> = MutableLiveData()
    val removeAccountResult: MutableLiveData<Result<Unit>> = MutableLiveData()

    init {
        anonymousTokenResult.value = Result.Default()
        loginResult.value = Result.Default()
        logoutResult.value = Result.Default()
        verifyOtpResult.value = Result.Default()
        sendOtpResult.value = Result.Default()
        requestOtpResult.value = Result.Default()
        removeAccountResult.value = Result.Default()
    }

    /**
     * Uses setValue, so it must be called on the main thread; all five arguments reach the use
     * case unchanged, and on success verifyOtpResult carries the returned Flow.
     */
    fun verifyOtp(phoneNumber: String, otpCode: String, otpRequestId: String, deviceId: String, otpProvider: Int) {
        verifyOtpResult.value = Result.loading()
        val disposable = authUseCase.verifyOtp(phoneNumber, otpCode, otpRequestId, deviceId, otpProvider)
                .compose(singleScheduler())
                .subscribe(
                        { onVerifyOtpSuccess(this, it) },
                        { onVerifyOtpError(this, it) }
                )
        disposables.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // Dispose rather than clear: a disposed CompositeDisposable immediately disposes anything
        // added later, so calls made after clearing never deliver.
        if (!disposables.isDisposed) disposables.dispose()
    }

    /**
     * Success publishes the Otp returned by the use case in loginResult.
     */
    fun login(phoneNumber: String, otpProvider: Int, deviceId: String) {
        loginResult.value = Result.loading()
        val disposable = authUseCase.login(phoneNumber, otpProvider, deviceId)
                .compose(singleScheduler())
                .subscribe(
                        { onLoginSuccess(this, it) },
                        { onLoginError(this, it) }
                )
        disposables.add(disposable)
    }

    /**
     * The call is a Completable, so success carries only Unit.
     */
    fun logout() {
        logoutResult.value = Result.loading()
        val disposable = authUseCase.logout()
                .compose(completableScheduler())
                .subscribe(
                        { onLogoutSuccess(this) },
                        { onLogoutError(this, it) }
                )
        disposables.add(disposable)
    }

    fun removeAccount(phoneNumber: String) {
        removeAccountResult.value = Result.loading()
        val disposable = authUseCase.removeAccount(phoneNumber)
                .compose(completableScheduler())
                .subscribe(
                        { onRemoveAccountSuccess(this) },
                        { onRemoveAccountError(this, it) }
                )
        disposables.add(disposable)
    }

    fun requestAnonymousToken() {
        // Unlike the other methods this one uses postValue, which may be called off the main
        // thread and delivers the value later on it; its success callback also posts.
        anonymousTokenResult.postValue(Result.loading())
        val disposable = authUseCase.requestAnonymousToken()
                .compose(completableScheduler())
                .subscribe(
                        { onAnonymousTokenSuccess(this) },
                        { onAnonymousTokenError(this, it) }
                )
        disposables.add(disposable)
    }

    /**
     * The viewModel parameter is always this at the call site, and every other callback follows
     * the same pattern.
     */
    private fun onAnonymousTokenSuccess(viewModel: AuthViewModel){
        viewModel.anonymousTokenResult.postValue(Result.success(Unit))
    }

    private fun onAnonymousTokenError(viewModel: AuthViewModel, throwable: Throwable) {
        // The handler receives the LiveData so it can write the failure state itself.
        torlevelRxApiErrorHandler(throwable, viewModel.anonymousTokenResult)
    }

    private fun onRemoveAccountSuccess(viewModel: AuthViewModel) {
        viewModel.removeAccountResult.value = Result.success(Unit)
    }

    private fun onRemoveAccountError(viewModel: AuthViewModel, throwable: Throwable) {
        torlevelRxApiErrorHandler(throwable, viewModel.removeAccountResult)
    }

    private fun onLogoutSuccess(viewModel: AuthViewModel) {
        viewModel.logoutResult.value = Result.success(Unit)
    }

    private fun onLogoutError(viewModel: AuthViewModel, throwable: Throwable) {
        torlevelRxApiErrorHandler(throwable, viewModel.logoutResult)
    }

    private fun onLoginSuccess(viewModel: AuthViewModel, otp: Otp) {
        viewModel.loginResult.value = Result.success(otp)
    }

    private fun onLoginError(viewModel: AuthViewModel, throwable: Throwable) {
        torlevelRxApiErrorHandler(throwable, viewModel.loginResult)
    }

    private fun onVerifyOtpSuccess(viewModel: AuthViewModel, flow: Flow) {
        viewModel.verifyOtpResult.value = Result.success(flow)
    }

    private fun onVerifyOtpError(viewModel: AuthViewModel, throwable: Throwable) {
        torlevelRxApiErrorHandler(throwable, viewModel.verifyOtpResult)
    }
}

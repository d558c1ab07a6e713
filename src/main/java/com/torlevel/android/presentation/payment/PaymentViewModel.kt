/*
 * Holds the payment screen's state as six LiveData streams of Result, in regular and credit/tempo
 * pairs for method lists, midtrans and qris. Each fetch first sets its stream to loading and
 * subscribes to a use-case call through applySchedulers. On success the matching setter posts the
 * data; on error rxApiErrorHandler receives the same LiveData. Every subscription goes into the
 * shared CompositeDisposable, which onCleared disposes. The setters are public, so callers can
 * also push a success value directly without fetching.
 */
package com.torlevel.android.presentation.payment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.rxApiErrorHandler
import com.torlevel.android.domain.payment.PaymentUseCase
import com.torlevel.android.domain.payment.model.PaymentMethod
import com.torlevel.android.domain.payment.model.PaymentMidtrans
import com.torlevel.android.domain.payment.model.PaymentQris
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import io.reactivex.disposables.CompositeDisposable

class PaymentViewModel(
    private val paymentUseCase: PaymentUseCase,
    private val disposable: CompositeDisposable
) : ViewModel() {

    /**
     * Written by both fetchPaymentMethods and fetchPaymentMethodsByAmount, so if both run,
     * whichever finishes last sets the value observers keep.
     */
    val paymentMethodsLiveData = MutableLiveData<Result<List<PaymentMethod>>>()
    val midtransLiveData = MutableLiveData<Result<PaymentMidtrans>>()
    val qrisLiveData = MutableLiveData<Result<PaymentQris>>()

    val creditPaymentMethodsLiveData = MutableLiveData<Result<List<PaymentMethod>>>()
    val creditMidtransLiveData = MutableLiveData<Result<PaymentMidtrans>>()
    val tempoQrisLiveData = MutableLiveData<Result<PaymentQris>>()

    /**
     * Only the two method-list streams start as empty; the midtrans and qris streams have no value
     * until their fetch runs, so their observers get nothing before that.
     */
    init {
        paymentMethodsLiveData.value = Result.empty()
        creditPaymentMethodsLiveData.value = Result.empty()
    }

    fun fetchCreditPaymentMethods(orderId: String) {
        creditPaymentMethodsLiveData.value = Result.loading()
        val disposable = paymentUseCase
            .getCreditPaymentMethods(orderId)
            .compose(applySchedulers())
            .subscribe({ setCreditPaymentMethods(it) },
                { rxApiErrorHandler(it, creditPaymentMethodsLiveData) })
        // Kept so onCleared can cancel the call; the local val shadows the field, hence
        // this.disposable.
        this.disposable.add(disposable)
    }

    fun fetchCreditMidtrans(orderId: String, paymentMethod: String) {
        creditMidtransLiveData.value = Result.loading()
        val disposable = paymentUseCase.getCreditPaymentMidtrans(orderId, paymentMethod)
            .compose(applySchedulers())
            .subscribe({ setCreditMidtrans(it) },
                { rxApiErrorHandler(it, creditMidtransLiveData) })
        this.disposable.add(disposable)
    }

    /**
     * Writes to tempoQrisLiveData, kept apart from qrisLiveData so the two screens' observers do
     * not see each other's results.
     */
    fun fetchTempoQris(orderId: String, paymentMethod: String) {
        tempoQrisLiveData.value = Result.loading()
        val disposable = paymentUseCase.getPaymentTempoQris(orderId, paymentMethod)
            .compose(applySchedulers())
            .subscribe({ setTempoQris(it) },
                { rxApiErrorHandler(it, tempoQrisLiveData) })
        this.disposable.add(disposable)
    }

    fun fetchPaymentMethods(orderId: String) {
        paymentMethodsLiveData.value = Result.loading()
        val disposable = paymentUseCase
            .getPaymentMethods()
            .compose(applySchedulers())
            .subscribe({ setPaymentMethods(it) },
                { rxApiErrorHandler(it, paymentMethodsLiveData) })
        this.disposable.add(disposable)
    }

    /**
     * Shares paymentMethodsLiveData with fetchPaymentMethods, so observers of that stream also get
     * these amount-based results.
     */
    fun fetchPaymentMethodsByAmount(totalAmount: Double) {
        paymentMethodsLiveData.value = Result.loading()
        val disposable = paymentUseCase
            .getPaymentMethodsWithTotalAmount(totalAmount)
            .compose(applySchedulers())
            .subscribe({ setPaymentMethods(it) },
                { rxApiErrorHandler(it, paymentMethodsLiveData) })
        this.disposable.add(disposable)
    }

    fun fetchMidtrans(orderId: String, paymentMethod: String) {
        midtransLiveData.value = Result.loading()
        val disposable = paymentUseCase.getPaymentMidtrans(orderId, paymentMethod)
            .compose(applySchedulers())
            .subscribe({ setMidtrans(it) },
                { rxApiErrorHandler(it, midtransLiveData) })
        this.disposable.add(disposable)
    }

    fun fetchQris(orderId: String, paymentMethod: String) {
        qrisLiveData.value = Result.loading()
        val disposable = paymentUseCase.getPaymentQris(orderId, paymentMethod)
            .compose(applySchedulers())
            .subscribe({ setQris(it) },
                { rxApiErrorHandler(it, qrisLiveData) })
        this.disposable.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // After dispose, a CompositeDisposable disposes anything added to it, so a fetch called
        // after clearing never delivers a value.
        if (!disposable.isDisposed) disposable.dispose()
    }

    /**
     * These setters use setValue, which LiveData only allows on the main thread; any caller
     * outside the subscribe callbacks must be on it too.
     */
    fun setPaymentMethods(data: List<PaymentMethod>) {
        paymentMethodsLiveData.value = Result.success(data)
    }

    fun setCreditPaymentMethods(data: List<PaymentMethod>) {
        creditPaymentMethodsLiveData.value = Result.success(data)
    }

    fun setTempoQris(data: PaymentQris) {
        tempoQrisLiveData.value = Result.success(data)
    }

    fun setMidtrans(data: PaymentMidtrans) {
        midtransLiveData.value = Result.success(data)
    }

    fun setCreditMidtrans(data: PaymentMidtrans) {
        creditMidtransLiveData.value = Result.success(data)
    }

    fun setQris(data: PaymentQris) {
        qrisLiveData.value = Result.success(data)
    }
}

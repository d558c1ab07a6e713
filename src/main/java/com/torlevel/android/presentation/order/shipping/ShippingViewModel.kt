/*
 * Tracks the shipping-option lookups for an order screen, with one LiveData of Result per lookup.
 * Each fetch method sets its LiveData to loading, asks ShippingUseCase for the data, and
 * subscribes with applySchedulers. On success the matching private handler wraps the list in
 * Result.success. On error torlevelRxApiErrorHandler is given the throwable and that same
 * LiveData. Every subscription goes into the injected CompositeDisposable, which onCleared
 * disposes.
 */
package com.torlevel.android.presentation.order.shipping

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.data.order.shipping.model.response.DataShipper
import com.torlevel.android.domain.order.shipping.ShippingUseCase
import com.torlevel.android.domain.order.shipping.model.Courier
import com.torlevel.android.domain.order.shipping.model.CourierService
import com.torlevel.android.presentation.order.paymentorder.CourierServiceQuery
import com.torlevel.android.presentation.order.paymentorder.CourierShipperServiceQuery
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The CompositeDisposable is supplied from outside, but this class disposes it in onCleared, so it
 * must not be shared with anything that outlives this ViewModel.
 */
class ShippingViewModel(
    private val shippingUseCase: ShippingUseCase,
    private val disposable: CompositeDisposable
    ): ViewModel() {

    /**
     * Observers read these Result wrappers for state (initial, loading, success or error) rather
     * than raw lists, and each fetch method writes only to its own LiveData.
     */
    val couriers = MutableLiveData<Result<List<Courier>>>()
    val courierServices = MutableLiveData<Result<List<CourierService>>>()
    val shippers = MutableLiveData<Result<List<DataShipper>>>()
    val courierServicesCod = MutableLiveData<Result<List<DataShipper>>>()
    private val courierService = MutableLiveData<Result<CourierService>>()
    val invalidWeightShippers = MutableLiveData<Result<List<DataShipper>>>()

    private fun handleCourierServices(data: List<CourierService>) {
        courierServices.value = Result.success(data)
    }

    private fun handleCourierServicesError(throwable: Throwable) {
        // The error state is written by the shared handler, which receives the target LiveData so
        // that it fills the same stream the loading state went to.
        torlevelRxApiErrorHandler(throwable, courierServices)
    }

    private fun handleCourierServicesCodSuccess(data: List<DataShipper>) {
        courierServicesCod.value = Result.success(data)
    }

    private fun handleCourierServicesCodError(throwable: Throwable) {
        torlevelRxApiErrorHandler(throwable, courierServicesCod)
    }

    private fun handleCouriersSuccess(data: List<Courier>) {
        couriers.value = Result.success(data)
    }

    private fun handleCouriersError(throwable: Throwable) {
        torlevelRxApiErrorHandler(throwable, couriers)
    }

    private fun handleInvalidWeightSuccess(data: List<DataShipper>) {
        invalidWeightShippers.value = Result.success(data)
    }

    private fun handleInvalidWeightError(throwable: Throwable) {
        torlevelRxApiErrorHandler(throwable, invalidWeightShippers)
    }


    /**
     * Because the properties are initialised before this block runs, every LiveData already exists
     * when it is given Result.initial, and observers see the initial state before any fetch.
     */
    init {
        couriers.value = Result.initial()
        courierServices.value = Result.initial()
        shippers.value = Result.initial()
        courierServicesCod.value = Result.initial()
        courierService.value = Result.initial()
        invalidWeightShippers.value = Result.initial()
    }

    fun fetchCourierServices(courierServiceQuery: CourierServiceQuery) {
        // Loading is set before subscribing, so it cannot overwrite a result that arrives quickly.
        // Setting value is only allowed on the main thread, so the callbacks must be delivered
        // there too.
        courierServices.value = Result.loading()

        val courierServicesObs = shippingUseCase.getCourierServices(courierServiceQuery)
            .compose(applySchedulers())
            .subscribe({
                handleCourierServices(it)
            }, {
                handleCourierServicesError(it)
            })

        // Keeping the subscription here lets onCleared cancel it. After disposal, a
        // CompositeDisposable disposes anything added to it at once, so later fetches never
        // deliver.
        disposable.add(courierServicesObs)
    }

    fun fetchCourierServicesCod(query: CourierShipperServiceQuery) {
        courierServicesCod.value = Result.loading()

        val courierServicesCodObs = shippingUseCase.getCourierServicesWithCod(query)
            .compose(applySchedulers())
            .subscribe({
                handleCourierServicesCodSuccess(it)
            }, {
                handleCourierServicesCodError(it)
            })
        disposable.add(courierServicesCodObs)
    }

    override fun onCleared() {
        super.onCleared()

        // Dispose only once. A disposed CompositeDisposable cannot take new subscriptions.
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    fun fetchCouriers() {
        couriers.value = Result.loading()

        // This lookup takes no query, unlike the other three fetches.
        val obs = shippingUseCase.getShippingCouriers()
            .compose(applySchedulers())
            .subscribe({
                handleCouriersSuccess(it)
            }, {
                handleCouriersError(it)
            })
        disposable.add(obs)
    }

    fun fetchInvalidWeightShippers(query: CourierShipperServiceQuery) {
        invalidWeightShippers.value = Result.loading()

        // Same loading, subscribe, success or error sequence as the other fetches, writing to
        // invalidWeightShippers.
        val obs = shippingUseCase.getShippingInvalidWeight(query)
            .compose(applySchedulers())
            .subscribe({
                handleInvalidWeightSuccess(it)
            }, {
                handleInvalidWeightError(it)
            })
        disposable.add(obs)
    }
}

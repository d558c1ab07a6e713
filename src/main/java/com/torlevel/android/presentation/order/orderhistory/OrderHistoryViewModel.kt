/*
 * Manages order-history and seller-order screens by running use-case calls through RxJava and
 * publishing each outcome as a Result in LiveData. Every public action sets its LiveData to
 * loading, subscribes to an OrderHistoryUseCase stream, then writes success, empty or an error
 * through fetchData. Every subscription goes into one shared CompositeDisposable, and onCleared
 * disposes that composite. Each LiveData starts as idle, so observers get that state before any
 * request runs.
 */
package com.torlevel.android.presentation.order.orderhistory

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.fetchData
import com.torlevel.android.data.order.history.model.response.SellerOrderCallCourierInfo
import com.torlevel.android.data.order.history.model.response.SellerOrderSelfDropInfo
import com.torlevel.android.data.seller.model.request.SellerOrderSelfDropRequest
import com.torlevel.android.domain.order.history.OrderHistoryUseCase
import com.torlevel.android.domain.order.history.model.OrderDetail
import com.torlevel.android.domain.order.history.model.OrderHistory
import com.torlevel.android.domain.order.history.model.SellerOrderHistoryDetail
import com.torlevel.android.domain.orders.model.SellerOrder
import com.torlevel.android.domain.orders.model.SellerOrderMetadata
import com.torlevel.android.domain.payment.model.PaymentQris
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applyCompletableSchedulers
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.disposables.CompositeDisposable

/**
 * The CompositeDisposable is injected rather than created here, so whoever supplies it shares
 * ownership of the subscriptions this class adds and that onCleared disposes.
 */
class OrderHistoryViewModel(
    private val historyUseCase: OrderHistoryUseCase,
    private val disposable: CompositeDisposable
) : ViewModel() {

    /**
     * Each underscored field backs a public getter that returns the same instance, so observers
     * and this class read and write one object.
     */
    private val _orderHistoryLiveData = MutableLiveData<Result<List<OrderHistory>>>()
    /**
     * Holds the single-query history and is fed only by fetchOrderHistory, separate from the
     * multi-status list below.
     */
    val orderHistoryLiveData: MutableLiveData<Result<List<OrderHistory>>>
        get() = _orderHistoryLiveData

    private val _multipleStatusLiveData = MutableLiveData<Result<List<OrderHistory>>>()
    val multipleStatusLiveData: MutableLiveData<Result<List<OrderHistory>>>
        get() = _multipleStatusLiveData

    private val _orderDetailLiveData = MutableLiveData<Result<OrderDetail>>()
    val orderDetailLiveData: MutableLiveData<Result<OrderDetail>>
        get() = _orderDetailLiveData

    private val _confirmOrderLiveData = MutableLiveData<Result<String>>()
    val confirmOrderLiveData: MutableLiveData<Result<String>>
        get() = _confirmOrderLiveData

    private val _sellerOrderMetadataLiveData =
        MutableLiveData<Result<List<SellerOrderMetadata>>>()
    val sellerOrderMetadataLiveData: MutableLiveData<Result<List<SellerOrderMetadata>>>
        get() = _sellerOrderMetadataLiveData

    private val _sellerOrderDetailLiveData =
        MutableLiveData<Result<SellerOrderHistoryDetail>>()
    val sellerOrderDetailLiveData: MutableLiveData<Result<SellerOrderHistoryDetail>>
        get() = _sellerOrderDetailLiveData

    private val _rejectReasonsLiveData = MutableLiveData<Result<List<String>>>()
    val rejectReasonsLiveData: MutableLiveData<Result<List<String>>>
        get() = _rejectReasonsLiveData

    private val _acceptOrderLiveData = MutableLiveData<Result<String>>()
    val acceptOrderLiveData: MutableLiveData<Result<String>>
        get() = _acceptOrderLiveData

    private val _rejectOrderLiveData = MutableLiveData<Result<String>>()
    val rejectOrderLiveData: MutableLiveData<Result<String>>
        get() = _rejectOrderLiveData

    /**
     * Typed with the generic Model because callCourier's emitted value is forwarded as is, without
     * mapping.
     */
    private val _callCourierLiveData = MutableLiveData<Result<Model>>()
    val callCourierLiveData: MutableLiveData<Result<Model>>
        get() = _callCourierLiveData

    private val _selfDropInfoLiveData = MutableLiveData<Result<SellerOrderSelfDropInfo>>()
    val selfDropInfoLiveData: MutableLiveData<Result<SellerOrderSelfDropInfo>>
        get() = _selfDropInfoLiveData

    /**
     * Unit is enough here because the self-drop update is a Completable with no payload; only the
     * success or failure state matters.
     */
    private val _selfDropUpdateLiveData = MutableLiveData<Result<Unit>>()
    val selfDropUpdateLiveData: MutableLiveData<Result<Unit>>
        get() = _selfDropUpdateLiveData

    private val _callCourierInfoLiveData = MutableLiveData<Result<SellerOrderCallCourierInfo>>()
    val callCourierInfoLiveData: MutableLiveData<Result<SellerOrderCallCourierInfo>>
        get() = _callCourierInfoLiveData

    private val _qrisImageLiveData = MutableLiveData<Result<PaymentQris>>()
    val qrisImageLiveData: MutableLiveData<Result<PaymentQris>>
        get() = _qrisImageLiveData

    /**
     * Puts every stream in idle before any request, so an observer attached right after
     * construction sees a defined state instead of null.
     */
    init {
        _orderHistoryLiveData.value = Result.idle()
        _multipleStatusLiveData.value = Result.idle()
        _orderDetailLiveData.value = Result.idle()
        _confirmOrderLiveData.value = Result.idle()
        _sellerOrderMetadataLiveData.value = Result.idle()
        _sellerOrderDetailLiveData.value = Result.idle()
        _rejectReasonsLiveData.value = Result.idle()
        _acceptOrderLiveData.value = Result.idle()
        _rejectOrderLiveData.value = Result.idle()
        _callCourierLiveData.value = Result.idle()
        _selfDropInfoLiveData.value = Result.idle()
        _selfDropUpdateLiveData.value = Result.idle()
        _callCourierInfoLiveData.value = Result.idle()
        _qrisImageLiveData.value = Result.idle()
    }

    /**
     * Every action follows the same order: publish loading, build and subscribe the stream, then
     * add the subscription to the composite. Calling twice starts two independent requests, and
     * whichever finishes last sets the final value.
     */
    fun acceptSellerOrder(orderId: String) {
        _acceptOrderLiveData.value = Result.loading()
        val acceptSellerOrder = historyUseCase.putSellerOrderAccept(orderId)
            .compose(applyCompletableSchedulers())
            .subscribe({
                // A Completable has no result, so an empty string stands in as the success payload
                // for the String-typed LiveData.
                _acceptOrderLiveData.value = Result.success(emptyString())
            }, {
                // Errors are not mapped here; the throwable and the target LiveData go to
                // fetchData, which decides the state that gets written.
                it.fetchData(_acceptOrderLiveData)
            })

        // Registering the subscription lets onCleared dispose it, so callbacks stop writing to
        // LiveData once the ViewModel is gone.
        disposable.add(acceptSellerOrder)
    }

    /**
     * Uses the same Completable pattern as acceptSellerOrder but reports on confirmOrderLiveData.
     */
    fun confirmOrder(orderId: String) {
        _confirmOrderLiveData.value = Result.loading()
        val confirmOrder = historyUseCase.confirmOrderSuccess(orderId)
            .compose(applyCompletableSchedulers())
            .subscribe({
                _confirmOrderLiveData.value = Result.success(emptyString())
            }, {
                it.fetchData(_confirmOrderLiveData)
            })

        disposable.add(confirmOrder)
    }

    /**
     * The note is passed unchanged to the use case along with the order id.
     */
    fun rejectSellerOrder(orderId: String, note: String) {
        _rejectOrderLiveData.value = Result.loading()
        val rejectSellerOrder = historyUseCase.rejectSellerOrder(orderId, note)
            .compose(applyCompletableSchedulers())
            .subscribe({
                _rejectOrderLiveData.value = Result.success(emptyString())
            }, {
                it.fetchData(_rejectOrderLiveData)
            })

        disposable.add(rejectSellerOrder)
    }

    /**
     * The parameter is nullable, but orderId is force-unwrapped below, so callers must pass a
     * non-null id.
     */
    fun requestCallCourierInfo(orderId: String?) {
        _callCourierInfoLiveData.value = Result.loading()
        // A null id throws here synchronously, after loading has already been posted and before
        // any subscription exists.
        val requestCallCourierInfo = historyUseCase.getCallCourierInfo(orderId!!)
            .compose(applySchedulers())
            .subscribe({
                _callCourierInfoLiveData.value = Result.success(it)
            }, {
                it.fetchData(_callCourierInfoLiveData)
            })

        disposable.add(requestCallCourierInfo)
    }

    /**
     * The request object goes to the use case as given, with no checks here.
     */
    fun updateSellerOrderSelfDrop(orderId: String, sellerOrderSelfDropRequest: SellerOrderSelfDropRequest) {
        _selfDropUpdateLiveData.value = Result.loading()
        val updateSellerOrderSelfDrop = historyUseCase.updateSellerOrderSelfDrop(orderId, sellerOrderSelfDropRequest)
            .compose(applyCompletableSchedulers())
            .subscribe({
                // Unit marks completion because the update emits no data.
                _selfDropUpdateLiveData.value = Result.success(Unit)
            }, {
                it.fetchData(_selfDropUpdateLiveData)
            })

        disposable.add(updateSellerOrderSelfDrop)
    }

    /**
     * All queries go to one use-case call, and the combined list ends up in
     * multipleStatusLiveData.
     */
    fun fetchMultipleStatusHistories(orderHistoryQueries: List<OrderHistoryQuery>) {
        _multipleStatusLiveData.value = Result.loading()
        val orderHistory = historyUseCase.getMultipleStatusHistory(orderHistoryQueries)
            .compose(applySchedulers())
            .subscribe({
                // An empty list becomes Result.empty() rather than a success with no items, so
                // observers can show an empty state. For example, zero orders yields empty, while
                // one order yields success with a one-item list.
                if (it.isNotEmpty()) {
                    _multipleStatusLiveData.value = Result.success(it)
                } else {
                    _multipleStatusLiveData.value = Result.empty()
                }
            }, {
                it.fetchData(_multipleStatusLiveData)
            })

        disposable.add(orderHistory)
    }

    /**
     * Single-order detail; the emitted OrderDetail is published as is.
     */
    fun fetchOrderDetail(orderId: String) {
        _orderDetailLiveData.value = Result.loading()
        val orderDetail = historyUseCase.getOrderDetail(orderId)
            .compose(applySchedulers())
            .subscribe({
                _orderDetailLiveData.value = Result.success(it)
            }, {
                it.fetchData(_orderDetailLiveData)
            })

        disposable.add(orderDetail)
    }

    /**
     * Uses the same empty-versus-success split as fetchMultipleStatusHistories, but for one query.
     */
    fun fetchOrderHistory(orderHistoryQuery: OrderHistoryQuery) {
        _orderHistoryLiveData.value = Result.loading()
        val orderHistory = historyUseCase.getOrderHistory(orderHistoryQuery)
            .compose(applySchedulers())
            .subscribe({
                if (it.isNotEmpty()) {
                    _orderHistoryLiveData.value = Result.success(it)
                } else {
                    _orderHistoryLiveData.value = Result.empty()
                }
            }, {
                it.fetchData(_orderHistoryLiveData)
            })

        disposable.add(orderHistory)
    }

    /**
     * The PaymentQris value is forwarded unchanged to qrisImageLiveData.
     */
    fun fetchQrisImage(orderId: String) {
        _qrisImageLiveData.value = Result.loading()
        val qrisImage = historyUseCase.getQrisImage(orderId)
            .compose(applySchedulers())
            .subscribe({
                _qrisImageLiveData.value = Result.success(it)
            }, {
                it.fetchData(_qrisImageLiveData)
            })

        disposable.add(qrisImage)
    }

    /**
     * Takes no arguments; each call refetches the full reason list, and an empty list still counts
     * as success.
     */
    fun fetchRejectReasons() {
        _rejectReasonsLiveData.value = Result.loading()
        val rejectReasons = historyUseCase.getSellerOrderRejectReason()
            .compose(applySchedulers())
            .subscribe({
                _rejectReasonsLiveData.value = Result.success(it)
            }, {
                it.fetchData(_rejectReasonsLiveData)
            })

        disposable.add(rejectReasons)
    }

    /**
     * Seller-side counterpart of fetchOrderDetail, written to its own LiveData.
     */
    fun fetchSellerOrderDetail(orderId: String) {
        _sellerOrderDetailLiveData.value = Result.loading()
        val sellerOrderDetail = historyUseCase.getSellerOrderDetail(orderId)
            .compose(applySchedulers())
            .subscribe({
                _sellerOrderDetailLiveData.value = Result.success(it)
            }, {
                it.fetchData(_sellerOrderDetailLiveData)
            })

        disposable.add(sellerOrderDetail)
    }

    /**
     * Unlike the other fetchers, this returns a new LiveData on every call instead of using a
     * field, so each caller observes only its own page. limit and skip go to the use case
     * unchanged, for example limit 10 with skip 20 for a third page of ten.
     */
    fun getSellerOrderList(
        status: Int,
        keyword: String,
        limit: Int,
        skip: Int,
        sortBy: String
    ): MutableLiveData<Result<List<SellerOrder>>> {
        // The loading value is set before return, so a caller that starts observing right away
        // gets loading first.
        val liveData = MutableLiveData<Result<List<SellerOrder>>>()
        liveData.value = Result.loading()
        val sellerOrderList = historyUseCase.getSellerOrderList(
            status,
            keyword,
            limit,
            skip,
            sortBy)
            .compose(applySchedulers())
            .subscribe({
                if (it.isNotEmpty()) {
                    liveData.value = Result.success(it)
                } else {
                    liveData.value = Result.empty()
                }
            }, {
                it.fetchData(liveData)
            })

        // The subscription is still tracked by the composite even though the LiveData is not kept
        // by this class.
        disposable.add(sellerOrderList)

        // The caller must observe this instance; a later call with other arguments produces a
        // different LiveData.
        return liveData
    }


    /**
     * Disposing the composite cancels every pending request started by any method. RxJava disposes
     * anything later added to a disposed composite right away, so calls after this never publish
     * results.
     */
    override fun onCleared() {
        super.onCleared()
        // The check avoids a repeated dispose when the composite was already disposed elsewhere,
        // since it may be shared.
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * The keyword goes straight to the use case, and an empty metadata list is published as
     * success.
     */
    fun fetchSellerOrderMetadata(keyword: String) {
        _sellerOrderMetadataLiveData.value = Result.loading()
        val sellerOrderMetadata = historyUseCase.getSellerOrderMetadata(keyword)
            .compose(applySchedulers())
            .subscribe({
                _sellerOrderMetadataLiveData.value = Result.success(it)
            }, {
                it.fetchData(_sellerOrderMetadataLiveData)
            })

        disposable.add(sellerOrderMetadata)
    }

    /**
     * Like requestCallCourierInfo, a nullable id is force-unwrapped, so null is not accepted.
     */
    fun fetchSellerOrderSelfDropInfo(orderId: String?) {
        _selfDropInfoLiveData.value = Result.loading()
        // A null id throws from this call before subscribing, leaving the loading state already
        // posted.
        val sellerOrderSelDropInfo = historyUseCase.getSellerOrderSelfDropInfo(orderId!!)
            .compose(applySchedulers())
            .subscribe({
                _selfDropInfoLiveData.value = Result.success(it)
            }, {
                it.fetchData(_selfDropInfoLiveData)
            })

        disposable.add(sellerOrderSelDropInfo)
    }

    /**
     * date, note, weight and cod are forwarded unchanged in this order; the method does no unit
     * conversion or range checks.
     */
    fun postCallCourier(
        orderId: String,
        date: Long,
        note: String,
        weight: Double,
        cod: Int
    ) {
        _callCourierLiveData.value = Result.loading()
        // Unlike the accept and reject actions, this stream carries a value, so applySchedulers is
        // used and the emitted Model becomes the success payload.
        val callCourier = historyUseCase.callCourier(
            orderId,
            date,
            note,
            weight,
            cod
        ).compose(applySchedulers())
            .subscribe({
                _callCourierLiveData.value = Result.success(it)
            }, {
                it.fetchData(_callCourierLiveData)
            })

        // Adding to the composite ties this call to onCleared just like the other actions.
        disposable.add(callCourier)

    }
}

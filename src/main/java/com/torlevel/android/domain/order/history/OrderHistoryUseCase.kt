/*
 * Contract for reading order history and order details and for acting on seller orders: accepting,
 * rejecting, calling a courier and updating self-drop. Reads return RxJava Singles carrying domain
 * models or response types. State-changing calls such as confirmOrderSuccess and
 * putSellerOrderAccept return Completable, which reports only success or failure.
 * OrderHistoryInteractor is the implementation shown, and it forwards each call to the repository.
 */
package com.torlevel.android.domain.order.history

import com.torlevel.android.data.order.history.model.response.SellerOrderCallCourierInfo
import com.torlevel.android.data.order.history.model.response.SellerOrderSelfDropInfo
import com.torlevel.android.data.seller.model.request.SellerOrderSelfDropRequest
import com.torlevel.android.domain.order.history.model.OrderDetail
import com.torlevel.android.domain.order.history.model.OrderHistory
import com.torlevel.android.domain.order.history.model.SellerOrderHistoryDetail
import com.torlevel.android.domain.orders.model.SellerOrder
import com.torlevel.android.domain.orders.model.SellerOrderMetadata
import com.torlevel.android.domain.payment.model.PaymentQris
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryQuery
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Completable
import io.reactivex.Single

interface OrderHistoryUseCase {
    /**
     * Unlike the other actions, this one returns the repository's Model result, so callers receive
     * a response value and not just completion.
     */
    fun callCourier(orderId: String,
                    date: Long,
                    note: String,
                    weight: Double,
                    cod: Int): Single<Model>

    fun confirmOrderSuccess(orderId: String) : Completable

    fun getOrderDetail(orderId : String): Single<OrderDetail>

    fun getOrderHistory(orderHistoryQuery: OrderHistoryQuery): Single<List<OrderHistory>>

    fun getSellerOrderList(status: Int, keyword: String, limit: Int, skip: Int, sortBy: String): Single<List<SellerOrder>>

    fun getSellerOrderMetadata(keyword: String): Single<List<SellerOrderMetadata>>

    fun getSellerOrderDetail(orderId : String): Single<SellerOrderHistoryDetail>

    fun rejectSellerOrder(orderId: String, note: String): Completable

    fun getQrisImage(orderId: String): Single<PaymentQris>

    /**
     * Callers should pass at least three queries, because the interactor reads the one at index 2
     * separately and appends its results after the combined ones.
     */
    fun getMultipleStatusHistory(orderHistoryQueries: List<OrderHistoryQuery>) : Single<List<OrderHistory>>

    fun getCallCourierInfo(orderId: String): Single<SellerOrderCallCourierInfo>

    fun getSellerOrderRejectReason() : Single<List<String>>

    fun putSellerOrderAccept(orderId: String) : Completable

    fun getSellerOrderSelfDropInfo(orderId: String): Single<SellerOrderSelfDropInfo>

    fun updateSellerOrderSelfDrop(orderId: String, sellerOrderSelfDropRequest: SellerOrderSelfDropRequest): Completable

}

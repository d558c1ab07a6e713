/*
 * Implements OrderHistoryUseCase by sending each call to OrderHistoryRepository and, where the
 * domain type differs, mapping the response inside the Rx chain. Request bodies such as
 * CallCourierRequest and RejectRequest are built here from plain arguments before they reach the
 * repository. History lists pass through OrderHistoryMapper by way of private extension helpers.
 * getMultipleStatusHistory merges two separate requests into one list. The class holds no state
 * beyond the repository reference.
 */
package com.torlevel.android.domain.order.history

import com.torlevel.android.data.order.history.OrderHistoryRepository
import com.torlevel.android.data.order.history.model.request.CallCourierRequest
import com.torlevel.android.data.order.history.model.request.RejectRequest
import com.torlevel.android.data.order.history.model.response.OrderHistoryItem
import com.torlevel.android.data.order.history.model.response.SellerOrderCallCourierInfo
import com.torlevel.android.data.order.history.model.response.SellerOrderSelfDropInfo
import com.torlevel.android.data.seller.model.request.SellerOrderSelfDropRequest
import com.torlevel.android.domain.order.history.model.OrderDetail
import com.torlevel.android.domain.order.history.model.OrderHistory
import com.torlevel.android.domain.order.history.model.OrderHistoryMapper
import com.torlevel.android.domain.order.history.model.SellerOrderHistoryDetail
import com.torlevel.android.domain.orders.model.SellerOrder
import com.torlevel.android.domain.orders.model.SellerOrderMetadata
import com.torlevel.android.domain.payment.model.PaymentQris
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryQuery
import com.torlevel.android.util.toHashMap
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Completable
import io.reactivex.Single

class OrderHistoryInteractor(private val historyRepository: OrderHistoryRepository) : OrderHistoryUseCase {
    /**
     * Packs date, note, weight and cod into a CallCourierRequest body, while orderId is passed on
     * its own.
     */
    override fun callCourier(orderId: String, date: Long, note: String, weight: Double, cod: Int): Single<Model> {
        return historyRepository.postCallCourier(orderId,
                CallCourierRequest(date, note, weight, cod))
    }

    override fun confirmOrderSuccess(orderId: String): Completable {
        return historyRepository.confirmOrderSuccess(orderId)
    }

    /**
     * The query goes to the repository as the map from toHashMap, and each item is converted only
     * on success. A failed request reaches the subscriber unchanged.
     */
    override fun getOrderHistory(orderHistoryQuery: OrderHistoryQuery): Single<List<OrderHistory>> {
        return historyRepository.getHistoryOrder(orderHistoryQuery.toHashMap())
                .map { it.toMutableOrderHistoryList() }
    }

    override fun getOrderDetail(orderId: String): Single<OrderDetail> = historyRepository.getOrderDetail(orderId).map { it.toOrderDetail() }

    override fun getSellerOrderDetail(orderId: String): Single<SellerOrderHistoryDetail> {
        return historyRepository.getSellerOrderDetail(orderId).map { it.toSellerHistoryOrderDetail() }
    }

    override fun getSellerOrderList(status: Int,
                                    keyword: String,
                                    limit: Int,
                                    skip: Int,
                                    sortBy: String): Single<List<SellerOrder>> {
        // The outer map transforms the Single's value, and the inner map converts each item with
        // toSellerOrder. The paging and filter arguments go through untouched.
        return historyRepository.getSellerOrderList(status, keyword, limit, skip, sortBy).map { it.map { ordersItem -> ordersItem.toSellerOrder() } }
    }

    override fun getSellerOrderMetadata(keyword: String): Single<List<SellerOrderMetadata>> =
            historyRepository.getSellerOrderMetadata(keyword).map { it.map { metadataItem -> metadataItem.toSellerOrderMetadata() } }

    /**
     * The return type is inferred from the repository call, and the note travels inside a
     * RejectRequest body.
     */
    override fun rejectSellerOrder(orderId: String, note: String) = historyRepository.putSellerOrderReject(orderId, RejectRequest(note))

    override fun getQrisImage(orderId: String): Single<PaymentQris> = historyRepository.getQrisImage(orderId).map { it.toPaymentQris() }

    /**
     * Needs at least three queries, because index 2 is read directly. A shorter list throws
     * IndexOutOfBoundsException when this method is called, before anything is subscribed.
     */
    override fun getMultipleStatusHistory(orderHistoryQueries: List<OrderHistoryQuery>): Single<List<OrderHistory>> {
        // The whole query list goes to the multi-status endpoint. The third query is also fetched
        // on its own below.
        val first = historyRepository.getMultipleStatusHistoryOrder(orderHistoryQueries).map { it.toMutableOrderHistoryList() }
        val second = getOrderHistory(orderHistoryQueries[2])
        // zipWith emits only after both Singles succeed and errors if either fails. The
        // multi-status items come first, then the third query's items, so 4 and 2 items give one
        // list of 6.
        return first.zipWith(second, { a, b ->
            a.concatLists(b)
        })
    }

    override fun getCallCourierInfo(orderId: String): Single<SellerOrderCallCourierInfo> {
        return historyRepository.getCallCourierInfo(orderId)
    }

    override fun getSellerOrderRejectReason(): Single<List<String>> {
        return historyRepository.getSellerOrderRejectReason()
    }

    override fun putSellerOrderAccept(orderId: String): Completable {
        return historyRepository.putSellerOrderAccept(orderId)
    }

    override fun getSellerOrderSelfDropInfo(orderId: String): Single<SellerOrderSelfDropInfo> {
        return historyRepository.getSellerOrderSelfDropInfo(orderId)
    }

    override fun updateSellerOrderSelfDrop(orderId: String, sellerOrderSelfDropRequest: SellerOrderSelfDropRequest): Completable {
        return historyRepository.updateSellerOrderSelfDrop(orderId, sellerOrderSelfDropRequest)
    }

    /**
     * Every item goes through OrderHistoryMapper, so all history lists are
     * converted the same way.
     */
    private fun List<OrderHistoryItem>.toOrderHistoryList(): List<OrderHistory> = map { OrderHistoryMapper.mapOrderHistory(it) }

    /**
     * Returns a mutable copy so concatLists can append the second result to it.
     */
    private fun List<OrderHistoryItem>.toMutableOrderHistoryList(): MutableList<OrderHistory> = this.toOrderHistoryList().toMutableList()

    // Appends the second list to this one in place and returns this list
    private fun MutableList<OrderHistory>.concatLists(list: List<OrderHistory>): List<OrderHistory> {
        this.addAll(list)
        return this
    }
}

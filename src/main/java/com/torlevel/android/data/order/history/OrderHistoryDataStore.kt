/*
 * Serves order history and seller order operations by forwarding each call to the injected
 * OrderHistoryApi and reshaping its reactive response. Every method follows the same path: call
 * the endpoint, lift apiErrorOperator over the raw response, then either unwrap its data field
 * into a Single or drop the body with ignoreElement to get a Completable. Only the API reference
 * is held as state, and no local database is used.
 */
package com.torlevel.android.data.order.history

import com.torlevel.android.data.order.history.model.request.CallCourierRequest
import com.torlevel.android.data.order.history.model.request.RejectRequest
import com.torlevel.android.data.order.history.model.response.OrderDetailItem
import com.torlevel.android.data.order.history.model.response.OrderHistoryItem
import com.torlevel.android.data.order.history.model.response.SellerOrderCallCourierInfo
import com.torlevel.android.data.order.history.model.response.SellerOrderHistoryDetailItem
import com.torlevel.android.data.order.history.model.response.SellerOrderItem
import com.torlevel.android.data.order.history.model.response.SellerOrderMetadataItem
import com.torlevel.android.data.order.history.model.response.SellerOrderSelfDropInfo
import com.torlevel.android.data.order.history.remote.OrderHistoryApi
import com.torlevel.android.data.payment.model.response.PaymentQrisItem
import com.torlevel.android.data.seller.model.request.SellerOrderSelfDropRequest
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryQuery
import com.torlevel.android.util.toHashMap
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class OrderHistoryDataStore(api: OrderHistoryApi) : OrderHistoryRepository {

    /**
     * Narrows the interface's nullable WebApi to the concrete non-null OrderHistoryApi, so the
     * methods below call its endpoints without null checks.
     */
    override val webService: OrderHistoryApi = api
    /**
     * Typed Nothing? and set to null, so this store never offers a local database; anything
     * reading dbService through the repository gets null.
     */
    override val dbService: Nothing? = null

    /**
     * apiErrorOperator is lifted before map, so it sees the full response envelope rather than
     * only its data.
     */
    override fun getHistoryOrder(orderHistoryQueryMap: Map<String, String>): Single<List<OrderHistoryItem>> {
        return webService.getHistoryOrder(orderHistoryQueryMap)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    /**
     * Needs at least two queries. Indexes 0 and 1 are read as soon as the method is called, so a
     * shorter list throws IndexOutOfBoundsException before any Single is returned. Queries after
     * the second are ignored.
     */
    override fun getMultipleStatusHistoryOrder(orderHistoryQueries: List<OrderHistoryQuery>): Single<List<OrderHistoryItem>> {
        // The first query goes to the multiple-status endpoint and the second goes through
        // getHistoryOrder. zipWith waits for both results and fails if either one fails. For
        // example, first [A, B] and second [C] give [A, B, C]. toMutableList builds a new list, so
        // the first result itself is not modified.
        return webService.getMultipleStatusHistoryOrder(orderHistoryQueries[0].toHashMap())
            .lift(apiErrorOperator())
            .map { it.data }
            // Appends the results of the second query to the first list
            .zipWith(getHistoryOrder(orderHistoryQueries[1].toHashMap()), BiFunction { first, second ->
                first.toMutableList().apply { addAll(second) }
            })
    }

    override fun getOrderDetail(orderId: String): Single<OrderDetailItem> {
        return webService.getOrderDetail(orderId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getQrisImage(orderId: String): Single<PaymentQrisItem> {
        return webService.getQrisImage(orderId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    /**
     * ignoreElement discards the response body after the error check, so subscribers only learn of
     * success or failure.
     */
    override fun confirmOrderSuccess(orderId: String): Completable {
        return webService.confirmOrderSuccess(orderId)
            .lift(apiErrorOperator())
            .ignoreElement()
    }

    /**
     * Uses the second-version call-courier endpoint and, unlike the other write operations, emits
     * the unwrapped data as a Model.
     */
    override fun postCallCourier(orderId: String, callCourierRequest: CallCourierRequest): Single<Model> {
        return webService.postCallCourierVer2(orderId, callCourierRequest)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getSellerOrderList(
        status: Int,
        keyword: String,
        limit: Int,
        skip: Int,
        sortBy: String
    ): Single<List<SellerOrderItem>> {
        // Arguments are forwarded by position without checks, so zero or negative limit and skip
        // values reach the API unchanged.
        return webService.getSellerOrderList(
            status,
            keyword,
            limit,
            skip,
            sortBy
        )
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getSellerOrderMetadata(keyword: String): Single<List<SellerOrderMetadataItem>> {
        return webService.getSellerOrderMetadata(keyword)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getSellerOrderDetail(orderId: String): Single<SellerOrderHistoryDetailItem> {
        return webService.getSellerOrderDetail(orderId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun putSellerOrderAccept(orderId: String): Completable {
        return webService.putSellerOrderAccept(orderId)
            .lift(apiErrorOperator())
            .ignoreElement()
    }

    override fun putSellerOrderReject(orderId: String, rejectRequest: RejectRequest): Completable {
        return webService.putSellerOrderReject(orderId, rejectRequest)
            .lift(apiErrorOperator())
            .ignoreElement()
    }

    override fun getSellerOrderRejectReason(): Single<List<String>> {
        return webService.getSellerOrderRejectReason()
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getSellerOrderSelfDropInfo(orderId: String): Single<SellerOrderSelfDropInfo> {
        return webService.getSellerOrderSelfDropInfo(orderId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun getCallCourierInfo(orderId: String): Single<SellerOrderCallCourierInfo> {
        return webService.getCallCourierInfo(orderId)
            .lift(apiErrorOperator())
            .map { it.data }
    }

    override fun updateSellerOrderSelfDrop(
        orderId: String,
        sellerOrderSelfDropRequest: SellerOrderSelfDropRequest
    ): Completable {
        return webService.updateSellerOrderSelfDrop(orderId, sellerOrderSelfDropRequest)
            .lift(apiErrorOperator())
            .ignoreElement()
    }
}

/*
 * Forwards every order-history request to an injected OrderHistoryApiClient, so the class both
 * implements that client interface and marks itself as a WebApi. No method adds headers, retries,
 * mapping or threading. Each returns the client's Single unchanged, so subscription, scheduling
 * and reading the HTTP status or ApiResponse content stay with the caller. The class holds no
 * state beyond the delegate, so one instance can serve any number of calls.
 */
package com.torlevel.android.data.order.history.remote

import com.torlevel.android.data.order.history.model.request.CallCourierRequest
import com.torlevel.android.data.order.history.model.request.RejectRequest
import com.torlevel.android.data.order.history.model.response.OrderDetailItem
import com.torlevel.android.data.order.history.model.response.OrderHistoryItem
import com.torlevel.android.data.order.history.model.response.SellerOrderCallCourierInfo
import com.torlevel.android.data.order.history.model.response.SellerOrderHistoryDetailItem
import com.torlevel.android.data.order.history.model.response.SellerOrderItem
import com.torlevel.android.data.order.history.model.response.SellerOrderMetadataItem
import com.torlevel.android.data.order.history.model.response.SellerOrderSelfDropInfo
import com.torlevel.android.data.payment.model.response.PaymentQrisItem
import com.torlevel.android.data.seller.model.request.SellerOrderSelfDropRequest
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Single

import retrofit2.Response

/**
 * historyApiClient receives every call and nothing is cached, so each subscription to a returned
 * Single runs whatever that delegate does.
 */
class OrderHistoryApi(
    private val historyApiClient: OrderHistoryApiClient
) : WebApi, OrderHistoryApiClient {

    /**
     * The query map is passed through untouched, so the filters, paging keys or status values that
     * are sent depend entirely on the caller.
     */
    override fun getHistoryOrder(orderHistoryQueryMap : Map<String, String>): Single<Response<ApiResponse<List<OrderHistoryItem>>>> =
        historyApiClient.getHistoryOrder(orderHistoryQueryMap)

    /**
     * Forwards to the client method of the same name; the two history calls differ only in what
     * the caller puts in the map.
     */
    override fun getMultipleStatusHistoryOrder(orderHistoryQueryMap : Map<String, String>): Single<Response<ApiResponse<List<OrderHistoryItem>>>> =
        historyApiClient.getMultipleStatusHistoryOrder(orderHistoryQueryMap)

    override fun getOrderDetail(
        orderId: String
    ): Single<Response<ApiResponse<OrderDetailItem>>> =
        historyApiClient.getOrderDetail(orderId)

    override fun getSellerOrderRejectReason(): Single<Response<ApiResponse<List<String>>>> =
        historyApiClient.getSellerOrderRejectReason()

    override fun getSellerOrderDetail(
        orderId: String
    ): Single<Response<ApiResponse<SellerOrderHistoryDetailItem>>> =
        historyApiClient.getSellerOrderDetail(orderId)

    /**
     * All five arguments are forwarded in the order the client declares them, so status, keyword,
     * limit, skip and sortBy keep their meaning. Swapping limit and skip here would still compile,
     * because both are Int.
     */
    override fun getSellerOrderList(
        status: Int,
        keyword: String,
        limit: Int,
        skip: Int,
        sortBy: String
    ): Single<Response<ApiResponse<List<SellerOrderItem>>>> =
        historyApiClient.getSellerOrderList(status, keyword, limit, skip, sortBy)

    override fun getSellerOrderMetadata(
        keyword: String
    ): Single<Response<ApiResponse<List<SellerOrderMetadataItem>>>> =
        historyApiClient.getSellerOrderMetadata(keyword)

    override fun putSellerOrderAccept(orderId: String): Single<Response<ApiResponse<Model>>> =
        historyApiClient.putSellerOrderAccept(orderId)

    /**
     * The reject body is forwarded as given, so building its contents is left to the caller.
     */
    override fun putSellerOrderReject(
        orderId: String,
        rejectRequest: RejectRequest
    ): Single<Response<ApiResponse<Model>>> = historyApiClient.putSellerOrderReject(orderId, rejectRequest)

    override fun getCallCourierInfo(orderId: String): Single<Response<ApiResponse<SellerOrderCallCourierInfo>>> =
        historyApiClient.getCallCourierInfo(orderId)

    override fun postCallCourier(
        orderId: String,
        callCourierRequest: CallCourierRequest
    ): Single<Response<ApiResponse<Model>>> =
        historyApiClient.postCallCourier(orderId, callCourierRequest)

    /**
     * Both courier-calling methods forward the same orderId and request object to their client
     * counterparts.
     */
    override fun postCallCourierVer2(
        orderId: String,
        callCourierRequest: CallCourierRequest
    ): Single<Response<ApiResponse<Model>>> =
        historyApiClient.postCallCourierVer2(orderId, callCourierRequest)

    override fun getSellerOrderSelfDropInfo(orderId: String): Single<Response<ApiResponse<SellerOrderSelfDropInfo>>> =
        historyApiClient.getSellerOrderSelfDropInfo(orderId)

    override fun updateSellerOrderSelfDrop(
        orderId: String,
        sellerOrderSelfDropRequest: SellerOrderSelfDropRequest
    ): Single<Response<ApiResponse<Model>>> =
        historyApiClient.updateSellerOrderSelfDrop(orderId, sellerOrderSelfDropRequest)

    override fun getQrisImage(
        orderId: String
    ): Single<Response<ApiResponse<PaymentQrisItem>>> =
        historyApiClient.getQrisImage(orderId)

    /**
     * Uses a block body, but like the other methods it returns the client's Single without
     * changes.
     */
    override fun confirmOrderSuccess(orderId: String): Single<Response<ApiResponse<Model>>> {
        return historyApiClient.confirmOrderSuccess(orderId)
    }
}

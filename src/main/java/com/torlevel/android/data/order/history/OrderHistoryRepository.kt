/*
 * Declares the order history and seller order operations, each returning an RxJava type. Reads
 * emit a payload through a Single, and actions use a Completable whose only outcome is success or
 * failure. Implementations expose an optional local database and an optional web service through
 * the two properties, and OrderHistoryDataStore supplies only the web one.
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
import com.torlevel.android.data.payment.model.response.PaymentQrisItem
import com.torlevel.android.data.seller.model.request.SellerOrderSelfDropRequest
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryQuery
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.QueryMap

interface OrderHistoryRepository : BaseRepository {

    /**
     * Nullable so an implementation may have no local storage; OrderHistoryDataStore overrides it
     * as Nothing? with null.
     */
    val dbService: LocalDb?

    val webService: WebApi?

    fun getHistoryOrder(@QueryMap orderHistoryQueryMap: Map<String, String>): Single<List<OrderHistoryItem>>

    /**
     * Combines the results of several queries into one list. OrderHistoryDataStore reads exactly
     * the first two, in order, and fails on fewer.
     */
    fun getMultipleStatusHistoryOrder(orderHistoryQueries: List<OrderHistoryQuery>): Single<List<OrderHistoryItem>>

    fun getOrderDetail(orderId: String): Single<OrderDetailItem>

    fun getQrisImage(orderId: String): Single<PaymentQrisItem>

    fun confirmOrderSuccess(orderId: String): Completable

    /**
     * The only write operation here that emits a response body, a Model, instead of completing
     * without a value.
     */
    fun postCallCourier(orderId: String, callCourierRequest: CallCourierRequest): Single<Model>

    /**
     * OrderHistoryDataStore passes all five values through to the API in this order without
     * validating them.
     */
    fun getSellerOrderList(status: Int, keyword: String, limit: Int, skip: Int, sortBy: String): Single<List<SellerOrderItem>>

    fun getSellerOrderMetadata(keyword: String): Single<List<SellerOrderMetadataItem>>

    fun getSellerOrderDetail(orderId: String): Single<SellerOrderHistoryDetailItem>

    fun putSellerOrderAccept(orderId: String): Completable

    /**
     * The reject request travels as a body alongside the order id, while accept needs only the id.
     */
    fun putSellerOrderReject(orderId: String, rejectRequest: RejectRequest): Completable

    fun getSellerOrderRejectReason(): Single<List<String>>

    fun getSellerOrderSelfDropInfo(orderId: String): Single<SellerOrderSelfDropInfo>

    fun getCallCourierInfo(orderId: String): Single<SellerOrderCallCourierInfo>

    fun updateSellerOrderSelfDrop(
        orderId: String,
        sellerOrderSelfDropRequest: SellerOrderSelfDropRequest
    ): Completable
}

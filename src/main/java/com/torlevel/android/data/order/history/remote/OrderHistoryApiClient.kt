/*
 * Declares the order-history HTTP endpoints as a Retrofit interface, where each method maps to one
 * request relative to the configured base URL. Every call returns an RxJava Single of a Retrofit
 * Response. A non-2xx status is therefore emitted as a Response for the caller to inspect, and
 * only transport or conversion failures reach onError. Path segments come from @Path arguments,
 * filters from @Query or @QueryMap, and bodies from @Body objects serialized by the configured
 * converter.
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
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface OrderHistoryApiClient {

    /**
     * Query keys and values come wholly from the map, so an empty map requests plain orders with
     * no filters.
     */
    @GET("orders")
    fun getHistoryOrder(
        @QueryMap orderHistoryQueryMap: Map<String, String>
    ): Single<Response<ApiResponse<List<OrderHistoryItem>>>>

    /**
     * Uses the same GET orders endpoint and parameter shape as getHistoryOrder, so any difference
     * in results comes from the map the caller builds.
     */
    @GET("orders")
    fun getMultipleStatusHistoryOrder(
        @QueryMap orderHistoryQueryMap: Map<String, String>
    ): Single<Response<ApiResponse<List<OrderHistoryItem>>>>

    /**
     * The fixed ver=3 stays in the URL, and Retrofit URL-encodes orderId before inserting it into
     * the path.
     */
    @GET("orders/{order_id}?ver=3")
    fun getOrderDetail(
        @Path("order_id") orderId: String
    ): Single<Response<ApiResponse<OrderDetailItem>>>

    @GET("sellers/orders/reject-reason")
    fun getSellerOrderRejectReason(): Single<Response<ApiResponse<List<String>>>>

    @GET("sellers/orders/{order_id}?ver=2")
    fun getSellerOrderDetail(
        @Path("order_id") orderId: String
    ): Single<Response<ApiResponse<SellerOrderHistoryDetailItem>>>

    /**
     * Retrofit appends these parameters after the fixed ver=3. For example, status 1, an empty
     * keyword, limit 10 and skip 20 give ver=3&status=1&keyword=&limit=10&skip=20&sort_by=
     * followed by sortBy, so an empty keyword is still sent.
     */
    @GET("sellers/orders?ver=3")
    fun getSellerOrderList(
        @Query("status") status: Int,
        @Query("keyword") keyword: String,
        @Query("limit") limit: Int,
        @Query("skip") skip: Int,
        @Query("sort_by") sortBy: String
    ): Single<Response<ApiResponse<List<SellerOrderItem>>>>

    @GET("sellers/orders/metadata?ver=3")
    fun getSellerOrderMetadata(
        @Query("keyword") keyword: String
    ): Single<Response<ApiResponse<List<SellerOrderMetadataItem>>>>

    /**
     * Accept takes no body; the order id in the path is the only input.
     */
    @PUT("orders/{order_id}/accept")
    fun putSellerOrderAccept(
        @Path("order_id") orderId: String
    ): Single<Response<ApiResponse<Model>>>

    @PUT("orders/{order_id}/reject?ver=2")
    fun putSellerOrderReject(
        @Path("order_id") orderId: String,
        @Body rejectRequest: RejectRequest
    ): Single<Response<ApiResponse<Model>>>

    @GET("callcourier/{id}/info")
    fun getCallCourierInfo(
        @Path("id") orderId: String
    ): Single<Response<ApiResponse<SellerOrderCallCourierInfo>>>

    @POST("pickup/{order_id}?ver=2")
    fun postCallCourier(
        @Path("order_id") orderId: String,
        @Body callCourierRequest: CallCourierRequest
    ): Single<Response<ApiResponse<Model>>>

    /**
     * Uses the same method, URL and body type as postCallCourier.
     */
    @POST("pickup/{order_id}?ver=2")
    fun postCallCourierVer2(
        @Path("order_id") orderId: String,
        @Body callCourierRequest: CallCourierRequest
    ): Single<Response<ApiResponse<Model>>>

    @GET("selfdrop/{id}/info")
    fun getSellerOrderSelfDropInfo(
        @Path("id") orderId: String
    ): Single<Response<ApiResponse<SellerOrderSelfDropInfo>>>

    @POST("selfdrop/{id}")
    fun updateSellerOrderSelfDrop(
        @Path("id") orderId: String,
        @Body sellerOrderSelfDropRequest: SellerOrderSelfDropRequest
    ): Single<Response<ApiResponse<Model>>>

    @GET("qris/image/{order_id}")
    fun getQrisImage(
        @Path("order_id") orderId: String
    ): Single<Response<ApiResponse<PaymentQrisItem>>>

    /**
     * The action is carried in the query string, and this PUT sends no body.
     */
    @PUT("orders/{order_id}?action=confirm-success")
    fun confirmOrderSuccess(
        @Path("order_id") orderId: String
    ): Single<Response<ApiResponse<Model>>>

}

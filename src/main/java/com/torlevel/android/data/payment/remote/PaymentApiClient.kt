/*
 * Declares the payment endpoints as Retrofit GET calls: payment methods, Midtrans and QRIS payment
 * data, and a payment URL. Each endpoint has an order form and a credit order form with the same
 * shape. Every call returns an RxJava Single of the whole Retrofit Response, so a caller can check
 * the HTTP status before it reads the ApiResponse body. PaymentApi is the object callers hold, and
 * it forwards every call to the client it is given.
 */
package com.torlevel.android.data.payment.remote

import com.torlevel.android.data.payment.model.response.PaymentMethodItem
import com.torlevel.android.data.payment.model.response.PaymentMidtransItem
import com.torlevel.android.data.payment.model.response.PaymentQrisItem
import com.torlevel.android.data.payment.model.response.UrlPaymentMethod
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface PaymentApiClient {
    @GET("payments/methods")
    fun getPaymentMethods(): Single<Response<ApiResponse<List<PaymentMethodItem>>>>

    /**
     * Retrofit writes a Double path value with toString, so an amount of 15000.0 requests
     * "payments/methods/15000.0".
     */
    @GET("payments/methods/{totalAmount}")
    fun getPaymentMethodsWithTotalAmount(@Path("totalAmount") totalAmount: Double): Single<Response<ApiResponse<List<PaymentMethodItem>>>>

    /**
     * The credit order form of the payment method list, keyed by the order rather than by an
     * amount.
     */
    @GET("credits/orders/{orderId}/payments/methods")
    fun getCreditPaymentMethods(@Path("orderId") orderId: String): Single<Response<ApiResponse<List<PaymentMethodItem>>>>

    @GET("credits/orders/{orderId}/payments/{paymentMethod}/midtrans")
    fun getCreditPaymentMidtrans(
        @Path("orderId") orderId: String,
        @Path("paymentMethod") paymentMethod: String
    ): Single<Response<ApiResponse<PaymentMidtransItem>>>

    @GET("orders/{orderId}/payments/{paymentMethod}/midtrans")
    fun getPaymentMidtrans(
        @Path("orderId") orderId: String,
        @Path("paymentMethod") paymentMethod: String
    ): Single<Response<ApiResponse<PaymentMidtransItem>>>

    @GET("orders/{orderId}/payments/{paymentMethod}/qris")
    fun getPaymentQris(
        @Path("orderId") orderId: String,
        @Path("paymentMethod") paymentMethod: String
    ): Single<Response<ApiResponse<PaymentQrisItem>>>

    /**
     * The credit order form of getPaymentQris, with the same parameters and the same response
     * type.
     */
    @GET("credits/orders/{orderId}/payments/{paymentMethod}/qris")
    fun getPaymentTempoQris(
        @Path("orderId") orderId: String,
        @Path("paymentMethod") paymentMethod: String
    ): Single<Response<ApiResponse<PaymentQrisItem>>>

    @GET("orders/{orderId}/payments/{paymentMethodId}/url")
    fun getUrlPaymentMethod(
        @Path("orderId") orderId: String,
        @Path("paymentMethodId") paymentMethodId: String
    ): Single<Response<ApiResponse<UrlPaymentMethod>>>
}

/**
 * Kotlin interface delegation gives every PaymentApiClient method to apiClient, and this class
 * itself only adds the WebApi type.
 */
class PaymentApi(private val apiClient: PaymentApiClient) : WebApi, PaymentApiClient by apiClient

/*
 * Declares the checkout HTTP endpoints for Retrofit with RxJava Singles. Each result is wrapped as
 * Response<ApiResponse<T>>, so callers can see the HTTP status and headers as well as the parsed
 * ApiResponse body. Several calls share a path and differ only by the ver query value, which is
 * fixed in the annotation string. Create and payment calls return CheckoutItem and
 * CheckoutItemPayment respectively.
 */
package com.torlevel.android.data.order.checkout.remote

import com.torlevel.android.data.order.checkout.model.request.CanUseTempoRequest
import com.torlevel.android.data.order.checkout.model.request.CartSummaryRequest
import com.torlevel.android.data.order.checkout.model.request.CheckoutRequest
import com.torlevel.android.data.order.checkout.model.request.CheckoutRequestCOD
import com.torlevel.android.data.order.checkout.model.request.CheckoutRequestDiscount
import com.torlevel.android.data.order.checkout.model.request.CheckoutRequestNinja
import com.torlevel.android.data.order.checkout.model.response.CartSummaryItem
import com.torlevel.android.data.order.checkout.model.response.CheckoutItem
import com.torlevel.android.data.order.checkout.model.response.CheckoutItemPayment
import com.torlevel.android.data.order.checkout.model.response.InfoDiscountItem
import com.torlevel.android.domain.payment.model.PaymentMethodCanTempo
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface CheckoutApiClient {
    /**
     * This is a POST that sends the request as a JSON body, even though the name starts with get.
     * Callers must build a CartSummaryRequest.
     */
    @POST("cart")
    fun getCartSummary(@Body cartSummaryRequest: CartSummaryRequest): Single<Response<ApiResponse<CartSummaryItem>>>

    @POST("orders/payment/tempo")
    fun getCanUseTempo(@Body canUseTempoRequest: CanUseTempoRequest): Single<Response<ApiResponse<PaymentMethodCanTempo>>>

    /**
     * Retrofit puts the id into the {platform_discount_id} segment. For example, 42 becomes
     * discount/42.
     */
    @GET("discount/{platform_discount_id}")
    fun getInfoDiscount(@Path("platform_discount_id") platformDiscountId: Long): Single<Response<ApiResponse<InfoDiscountItem>>>


    /**
     * Version 2 takes a plain CheckoutRequest. Versions 3 and 4 below take the discount and COD
     * request shapes on the same path.
     */
    @POST("checkout/orders?ver=2")
    fun postCheckoutOrder(@Body checkoutRequest: CheckoutRequest): Single<Response<ApiResponse<CheckoutItem>>>

    @POST("checkout/orders?ver=3")
    fun postCheckoutOrderWithDiscount(@Body checkoutRequest: CheckoutRequestDiscount): Single<Response<ApiResponse<CheckoutItem>>>

    @POST("checkout/orders?ver=4")
    fun postCheckoutOrderWithCOD(@Body checkoutRequest: CheckoutRequestCOD): Single<Response<ApiResponse<CheckoutItem>>>

    /**
     * This is a PUT with no body. The orderId string fills {order_id}, and Retrofit URL-encodes
     * path values by default.
     */
    @PUT("orders/{order_id}/payments/cod")
    fun putCheckoutCOD(@Path("order_id") orderId: String): Single<Response<ApiResponse<Model>>>

    @POST("orders/payment/disc?ver=3")
    fun postCheckoutOrderWithDiscountAndPayment(@Body checkoutRequest: CheckoutRequestDiscount): Single<Response<ApiResponse<CheckoutItemPayment>>>

    /**
     * This uses the same path as postCheckoutOrder but with no ver parameter. It is the only
     * create call that takes a CheckoutRequestNinja.
     */
    @POST("checkout/orders")
    fun postCheckoutOrderNinja(@Body checkoutRequestNinja: CheckoutRequestNinja): Single<Response<ApiResponse<CheckoutItem>>>

    /**
     * The payment variants post to orders/payment/disc. Each one pairs with a create call by
     * request type: no ver for Ninja, 2 for plain, 3 for discount and 4 for COD.
     */
    @POST("orders/payment/disc")
    fun postCheckoutOrderAndPaymentNinja(@Body checkoutRequestNinja: CheckoutRequestNinja): Single<Response<ApiResponse<CheckoutItemPayment>>>

    @POST("orders/payment/disc?ver=2")
    fun postCheckoutOrderAndPayment(@Body checkoutRequest: CheckoutRequest): Single<Response<ApiResponse<CheckoutItemPayment>>>

    @POST("orders/payment/disc?ver=4")
    fun postCheckoutOrderWithCODAndPayment(@Body checkoutRequest: CheckoutRequestCOD): Single<Response<ApiResponse<CheckoutItemPayment>>>

}

/*
 * Exposes the checkout endpoints by implementing CheckoutApiClient and passing every call straight
 * to the injected Retrofit client. It adds no scheduling, mapping, retry or error handling. Each
 * method hands back the client's Single unchanged, so callers choose threads and handle failures
 * themselves. It also implements WebApi, so it can be used wherever that type is expected.
 */
package com.torlevel.android.data.order.checkout.remote

import com.torlevel.android.data.order.checkout.model.request.CanUseTempoRequest
import com.torlevel.android.data.order.checkout.model.request.CartSummaryRequest
import com.torlevel.android.data.order.checkout.model.request.CheckoutRequest
import com.torlevel.android.data.order.checkout.model.request.CheckoutRequestCOD
import com.torlevel.android.data.order.checkout.model.request.CheckoutRequestDiscount
import com.torlevel.android.data.order.checkout.model.request.CheckoutRequestNinja
import com.zenbevex.nucleo.data.WebApi

/**
 * The constructor takes an apiClient of the same interface, so any CheckoutApiClient, such as a
 * test fake, can sit behind this class.
 */
class CheckoutApi(private val apiClient: CheckoutApiClient) : WebApi,
    CheckoutApiClient {
    /**
     * Each override uses an expression body, so its return type is taken from the delegate and
     * stays the same as the interface signature.
     */
    override fun getCartSummary(cartSummaryRequest: CartSummaryRequest) =
        apiClient.getCartSummary(cartSummaryRequest)

    override fun getCanUseTempo(canUseTempoRequest: CanUseTempoRequest) =
        apiClient.getCanUseTempo(canUseTempoRequest)

    override fun getInfoDiscount(platformDiscountId: Long) =
        apiClient.getInfoDiscount(platformDiscountId)

    override fun postCheckoutOrder(checkoutRequest: CheckoutRequest) =
        apiClient.postCheckoutOrder(checkoutRequest)


    /**
     * The Ninja and plain request variants go to different endpoints in the client, so picking the
     * request type also picks the URL and its ver parameter.
     */
    override fun postCheckoutOrderNinja(checkoutRequestNinja: CheckoutRequestNinja) =
        apiClient.postCheckoutOrderNinja(checkoutRequestNinja)


    override fun postCheckoutOrderWithDiscount(checkoutRequest: CheckoutRequestDiscount) =
        apiClient.postCheckoutOrderWithDiscount(checkoutRequest)

    override fun postCheckoutOrderWithCOD(checkoutRequest: CheckoutRequestCOD) =
        apiClient.postCheckoutOrderWithCOD(checkoutRequest)

    /**
     * The order id is passed through as is, with no check for blank or null-like values.
     */
    override fun putCheckoutCOD(orderId: String) = apiClient.putCheckoutCOD(orderId)

    override fun postCheckoutOrderWithDiscountAndPayment(checkoutRequest: CheckoutRequestDiscount) =
        apiClient.postCheckoutOrderWithDiscountAndPayment(checkoutRequest)


    override fun postCheckoutOrderAndPayment(checkoutRequest: CheckoutRequest) =
        apiClient.postCheckoutOrderAndPayment(checkoutRequest)

    override fun postCheckoutOrderAndPaymentNinja(checkoutRequestNinja: CheckoutRequestNinja) =
        apiClient.postCheckoutOrderAndPaymentNinja(checkoutRequestNinja)

    override fun postCheckoutOrderWithCODAndPayment(checkoutRequest: CheckoutRequestCOD) =
        apiClient.postCheckoutOrderWithCODAndPayment(checkoutRequest)
}

/*
 * Implements CheckoutRepository by forwarding each call to CheckoutApi. Every Single-returning
 * call is lifted through apiErrorOperator and then unwrapped to its data field. putCheckoutCOD
 * instead drops the payload and only signals completion. Nothing is cached or stored locally, so
 * each subscription issues its own request.
 */
package com.torlevel.android.data.order.checkout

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
import com.torlevel.android.data.order.checkout.remote.CheckoutApi
import com.torlevel.android.domain.payment.model.PaymentMethodCanTempo
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator

import io.reactivex.Completable
import io.reactivex.Single

/**
 * The only dependency is the API. Its type is CheckoutApi, which narrows the interface's WebApi?
 * property, so CheckoutApi must be a WebApi subtype.
 */
class CheckoutDataStore(
    override val webService: CheckoutApi
) : CheckoutRepository {

    /**
     * Typed by inference as Nothing?, which still satisfies the LocalDb? property. This repository
     * has no local store.
     */
    override val dbService = null

    /**
     * lift runs before map, so apiErrorOperator sees the whole response envelope before data is
     * taken out of it. If the operator emits an error, the map step never runs.
     */
    override fun postCheckoutOrder(checkoutRequest: CheckoutRequest)
            : Single<CheckoutItem> =
        webService.postCheckoutOrder(checkoutRequest)
            .lift(apiErrorOperator())
            .map { it.data }


    /**
     * Takes the same request as postCheckoutOrder but yields CheckoutItemPayment instead of
     * CheckoutItem. The same plain-versus-AndPayment pairing repeats for the COD, Discount and
     * Ninja requests below.
     */
    override fun postCheckoutOrderAndPayment(checkoutRequest: CheckoutRequest)
            : Single<CheckoutItemPayment> =
        webService.postCheckoutOrderAndPayment(checkoutRequest)
            .lift(apiErrorOperator())
            .map { it.data }

    /**
     * The COD variants differ only in their request type, CheckoutRequestCOD, and in the endpoint
     * method they call.
     */
    override fun postCheckoutOrderWithCOD(checkoutRequest: CheckoutRequestCOD)
            : Single<CheckoutItem> =
        webService.postCheckoutOrderWithCOD(checkoutRequest)
            .lift(apiErrorOperator())
            .map { it.data }

    override fun postCheckoutOrderWithCODAndPayment(checkoutRequest: CheckoutRequestCOD)
            : Single<CheckoutItemPayment> =
        webService.postCheckoutOrderWithCODAndPayment(checkoutRequest)
            .lift(apiErrorOperator())
            .map { it.data }

    override fun postCheckoutOrderWithDiscount(checkoutRequest: CheckoutRequestDiscount)
            : Single<CheckoutItem> =
        webService.postCheckoutOrderWithDiscount(checkoutRequest)
            .lift(apiErrorOperator())
            .map { it.data }

    override fun postCheckoutOrderWithDiscountAndPayment(checkoutRequest: CheckoutRequestDiscount)
            : Single<CheckoutItemPayment> =
        webService.postCheckoutOrderWithDiscountAndPayment(checkoutRequest)
            .lift(apiErrorOperator())
            .map { it.data }

    /**
     * The Ninja pair follows the same error-then-unwrap chain with CheckoutRequestNinja.
     */
    override fun postCheckoutOrderNinja(checkoutRequestNinja: CheckoutRequestNinja)
            : Single<CheckoutItem> =
        webService.postCheckoutOrderNinja(checkoutRequestNinja)
            .lift(apiErrorOperator())
            .map { it.data }

    override fun postCheckoutOrderAndPaymentNinja(checkoutRequestNinja: CheckoutRequestNinja)
            : Single<CheckoutItemPayment> =
        webService.postCheckoutOrderAndPaymentNinja(checkoutRequestNinja)
            .lift(apiErrorOperator())
            .map { it.data }

    /**
     * Returns the domain PaymentMethodCanTempo directly from data, with no conversion step here.
     */
    override fun getCanUseTempo(canUseTempoRequest: CanUseTempoRequest)
            : Single<PaymentMethodCanTempo> =
        webService.getCanUseTempo(canUseTempoRequest)
            .lift(apiErrorOperator())
            .map { it.data }

    /**
     * ignoreElement discards whatever the API returns. The Completable completes on success and
     * passes on any error from the call or from apiErrorOperator.
     */
    override fun putCheckoutCOD(orderId: String)
            : Completable =
        webService.putCheckoutCOD(orderId)
            .lift(apiErrorOperator())
            .ignoreElement()

    /**
     * The cart summary is unwrapped the same way, so errors surface before data is read.
     */
    override fun getCartSummary(cartSummaryRequest: CartSummaryRequest)
            : Single<CartSummaryItem> =
        webService.getCartSummary(cartSummaryRequest)
            .lift(apiErrorOperator())
            .map { it.data }

    /**
     * The id is passed to the API unchanged, with no check on its range or sign.
     */
    override fun getInfoDiscount(platformDiscountId: Long): Single<InfoDiscountItem> =
            webService.getInfoDiscount(platformDiscountId)
                    .lift(apiErrorOperator())
                    .map { it.data }
}

/*
 * Declares the checkout operations as RxJava Singles plus one Completable, paired with optional
 * local and web services. Each order request type comes in a plain form and an AndPayment form,
 * which differ only in the result type. The @Body and @Path annotations mark parameters, and
 * CheckoutDataStore passes the same arguments through to CheckoutApi.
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
import com.torlevel.android.domain.payment.model.PaymentMethodCanTempo
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.Path

/**
 * Extends BaseRepository, so an implementation must also meet whatever BaseRepository requires.
 */
interface CheckoutRepository : BaseRepository {

    /**
     * Both services are nullable, so an implementation may go without one; CheckoutDataStore sets
     * dbService to null.
     */
    val dbService: LocalDb?
    val webService: WebApi?

    fun postCheckoutOrder(@Body checkoutRequest: CheckoutRequest)
            : Single<CheckoutItem>

    /**
     * Returns CheckoutItemPayment rather than CheckoutItem, for the same CheckoutRequest.
     */
    fun postCheckoutOrderAndPayment(@Body checkoutRequest: CheckoutRequest)
            : Single<CheckoutItemPayment>

    fun postCheckoutOrderWithCOD(@Body checkoutRequest: CheckoutRequestCOD)
            : Single<CheckoutItem>

    fun postCheckoutOrderWithCODAndPayment(@Body checkoutRequest: CheckoutRequestCOD)
            : Single<CheckoutItemPayment>

    fun postCheckoutOrderWithDiscount(@Body checkoutRequest: CheckoutRequestDiscount)
            : Single<CheckoutItem>

    fun postCheckoutOrderWithDiscountAndPayment(@Body checkoutRequest: CheckoutRequestDiscount)
            : Single<CheckoutItemPayment>

    fun postCheckoutOrderNinja(@Body checkoutRequestNinja: CheckoutRequestNinja)
            : Single<CheckoutItem>

    fun postCheckoutOrderAndPaymentNinja(@Body checkoutRequestNinja: CheckoutRequestNinja)
            : Single<CheckoutItemPayment>

    fun getCanUseTempo(@Body canUseTempoRequest: CanUseTempoRequest)
            : Single<PaymentMethodCanTempo>

    /**
     * Takes a bare orderId with no annotation and returns only completion, no payload.
     */
    fun putCheckoutCOD(orderId: String)
            : Completable

    fun getCartSummary(@Body cartSummaryRequest: CartSummaryRequest)
            : Single<CartSummaryItem>

    /**
     * The id is a Long, bound to the path placeholder platform_discount_id.
     */
    fun getInfoDiscount(@Path("platform_discount_id") platformDiscountId: Long)
            : Single<InfoDiscountItem>
}

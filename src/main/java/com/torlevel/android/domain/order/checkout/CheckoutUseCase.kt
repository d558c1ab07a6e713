/*
 * Declares the checkout operations as RxJava streams. Each order-placing call takes a cart, a
 * shipping address id, a shipping choice and notes. The payment variants also take a payment
 * method id and an optional voucher, and return a CheckoutPayment instead of a Checkout.
 * getCartSummary yields the CartSummary type that several variants accept. The remaining calls
 * cover cash-on-delivery confirmation, discount lookup and payment-method tempo validation.
 */
package com.torlevel.android.domain.order.checkout

import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.order.checkout.model.Checkout
import com.torlevel.android.domain.order.checkout.model.CheckoutPayment
import com.torlevel.android.domain.order.checkout.model.InfoDiscount
import com.torlevel.android.domain.payment.model.PaymentMethodCanTempo
import com.torlevel.android.domain.voucher.model.Voucher
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Each Single emits exactly one value or one error, so callers must handle the error path as well
 * as the result.
 */
interface CheckoutUseCase {

    // Checkout
    fun checkoutWithInsurance(
        cart: Cart,
        shippingAddressId: String,
        shippingInfo: OptionShipper?,
        notes: String,
        insuranceInfo: Triple<String, String, String>,
        cartSummary: CartSummary
    ): Single<Checkout>

    /**
     * Takes shipping as a plain Pair of strings rather than an OptionShipper and has no insurance
     * or summary arguments, so it suits callers that hold neither.
     */
    fun checkoutWithShippingPair(
        cart: Cart,
        shippingAddressId: String,
        shippingInfo: Pair<String, String>,
        notes: String
    ): Single<Checkout>

    /**
     * Has the same inputs as checkoutWithInsurance minus the CartSummary; the Triple's three
     * strings are unnamed, so callers must pass them in the order the implementation expects.
     */
    fun checkoutWithInsuranceNoSummary(
        cart: Cart,
        shippingAddressId: String,
        shippingInfo: OptionShipper?,
        notes: String,
        insuranceInfo: Triple<String, String, String>
    ): Single<Checkout>

    /**
     * Its parameter list matches checkoutWithInsurance exactly, so callers tell the two apart by
     * name alone.
     */
    fun checkoutWithSummary(
        cart: Cart,
        shippingAddressId: String,
        shippingInfo: OptionShipper?,
        notes: String,
        insuranceInfo: Triple<String, String, String>,
        cartSummary: CartSummary
    ): Single<Checkout>

    // Checkout Payment
    fun checkoutPaymentWithInsurance(
        cart: Cart,
        shippingAddressId: String,
        shippingInfo: OptionShipper?,
        notes: String,
        insuranceInfo: Triple<String, String, String>,
        cartSummary: CartSummary,
        paymentMethodId: Int,
        usedVoucher: Voucher?
    ): Single<CheckoutPayment>

    /**
     * Mirrors checkoutWithShippingPair but adds paymentMethodId and a nullable voucher; null
     * passes no voucher.
     */
    fun checkoutPaymentWithShippingPair(
        cart: Cart,
        shippingAddressId: String,
        shippingInfo: Pair<String, String>,
        notes: String,
        paymentMethodId: Int,
        usedVoucher: Voucher?
    ): Single<CheckoutPayment>

    /**
     * Has the same signature as checkoutPaymentWithInsurance; shippingInfo is nullable here, so
     * implementations must cope with a missing shipper.
     */
    fun checkoutPaymentWithVoucher(
        cart: Cart,
        shippingAddressId: String,
        shippingInfo: OptionShipper?,
        notes: String,
        insuranceInfo: Triple<String, String, String>,
        cartSummary: CartSummary,
        paymentMethodId: Int,
        usedVoucher: Voucher?
    ): Single<CheckoutPayment>

    /**
     * Completable reports only success or failure, so no updated order comes back from this call.
     */
    fun putCheckoutCOD(orderId: String): Completable

    /**
     * Looks up discount details by a Long id, unlike the String ids used for orders and addresses.
     */
    fun getInfoDiscount(platformDiscountId: Long): Single<InfoDiscount>

    // Payment Method
    fun validatePaymentMethodCanTempo(paymentMethodCanTempo: PaymentMethodCanTempo): Single<PaymentMethodCanTempo>

    // Cart Summary
    fun getCartSummary(sellerShopId: String, buyerAddressId: String, products: List<Product>): Single<CartSummary>
}

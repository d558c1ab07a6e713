/*
 * Runs checkout-related requests through CheckoutUseCase and reports their outcomes as LiveData.
 * Each public method first sets its LiveData to Result.e(), then subscribes to one use-case stream
 * composed with d(), or with b() for cash on delivery. On success it writes Result.f with the
 * emitted value; on error it passes the throwable and the same LiveData to handleRxApiError. Every
 * subscription joins the shared CompositeDisposable, which onCleared disposes, so callbacks of
 * requests still running at that point never fire. Because each method assigns LiveData.value
 * directly, all of them must be called on the main thread.
 */
package com.torlevel.android.presentation.order.ordersummary

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleRxApiError
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.domain.order.checkout.CheckoutUseCase
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.order.checkout.model.Checkout
import com.torlevel.android.domain.order.checkout.model.CheckoutPayment
import com.torlevel.android.domain.order.checkout.model.InfoDiscount
import com.torlevel.android.domain.payment.model.PaymentMethodCanTempo
import com.torlevel.android.domain.voucher.model.Voucher
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.b
import com.zenbevex.nucleo.utils.rx.transformers.d
import io.reactivex.disposables.CompositeDisposable

/**
 * The CompositeDisposable is injected but disposed here in onCleared, so the instance passed in
 * must not be one that another owner still needs afterwards.
 */
class CheckoutViewModel(
    private val useCase: CheckoutUseCase,
    private val disposable: CompositeDisposable
) : ViewModel() {

    /**
     * Four methods write here: submitCheckout, submitBasicCheckout, submitCheckoutWithSummary and
     * submitCheckoutSummaryOnly. If two of them run at once, the field ends with whichever result
     * arrives last.
     */
    val checkoutResult = MutableLiveData<Result<Checkout>>()
    /**
     * Only payCashOnDelivery writes this field after init.
     */
    val codResult = MutableLiveData<Result<Unit>>()
    val cartSummaryResult = MutableLiveData<Result<CartSummary>>()
    private val initialCartSummaryResult = MutableLiveData<Result<CartSummary>>()
    /**
     * This field is not set in init, so its value stays null until loadInfoDiscount first runs.
     */
    val infoDiscountResult = MutableLiveData<Result<InfoDiscount>>()
    /**
     * Three methods write here: submitCheckoutWithPayment, submitCheckoutWithSummaryAndPayment and
     * submitPaymentWithSummary. Overlapping calls share it, so the last response to arrive wins.
     */
    val paymentResult = MutableLiveData<Result<CheckoutPayment>>()
    val tempoResult = MutableLiveData<Result<PaymentMethodCanTempo>>()

    init {
        checkoutResult.value = Result.a()
        // codResult starts from Result.Default() rather than Result.a(), the value every other
        // initialised field gets.
        codResult.value = Result.Default()
        cartSummaryResult.value = Result.a()
        initialCartSummaryResult.value = Result.a()
        paymentResult.value = Result.a()
        tempoResult.value = Result.a()
    }

    /**
     * The CartSummary this delivers is the same type that the summary-based submit methods take as
     * their cartSummary argument.
     */
    fun fetchCartSummary(
        sellerShopId: String,
        buyerAddressId: String,
        products: List<Product>
    ) {
        cartSummaryResult.value = Result.e()
        val subscription = useCase
            .getCartSummary(
                sellerShopId,
                buyerAddressId,
                products
            )
            .compose(d())
            .subscribe({ cartSummary ->
                cartSummaryResult.value = Result.f(cartSummary)
            }, { throwable ->
                handleRxApiError(throwable, cartSummaryResult)
            })
        // Once onCleared has disposed the composite, RxJava disposes anything added to it straight
        // away, so a call made after clearing never delivers a result.
        disposable.add(subscription)
    }

    /**
     * Writes only infoDiscountResult, which ends up holding the discount looked up by this id or
     * the handled error.
     */
    fun loadInfoDiscount(platformDiscountId: Long) {
        infoDiscountResult.value = Result.e()
        val subscription = useCase
            .getInfoDiscount(platformDiscountId)
            .compose(d())
            .subscribe({ discount ->
                infoDiscountResult.value = Result.f(discount)
            }, { throwable ->
                handleRxApiError(throwable, infoDiscountResult)
            })
        disposable.add(subscription)
    }

    /**
     * Shipping is given as a nullable OptionShipper together with the insurance triple. No
     * CartSummary is passed, unlike submitCheckoutWithSummary, which otherwise takes the same
     * arguments.
     */
    fun submitCheckout(
        cart: Cart,
        shippingAddressId: String,
        shippingInfo: OptionShipper?,
        notes: String,
        insuranceInfo: Triple<String, String, String>
    ) {
        checkoutResult.value = Result.e()
        val subscription = useCase
            .checkoutWithInsuranceNoSummary(
                cart,
                shippingAddressId,
                shippingInfo,
                notes,
                insuranceInfo
            )
            .compose(d())
            .subscribe({ checkout ->
                checkoutResult.value = Result.f(checkout)
            }, { throwable ->
                handleRxApiError(throwable, checkoutResult)
            })
        disposable.add(subscription)
    }

    /**
     * Shipping is a String pair here rather than an OptionShipper, and there is no insurance
     * triple. usedVoucher may be null and is handed to the use case unchanged.
     */
    fun submitCheckoutWithPayment(
        cart: Cart,
        shippingAddressId: String,
        shippingInfo: Pair<String, String>,
        notes: String,
        paymentMethodId: Int,
        usedVoucher: Voucher?
    ) {
        paymentResult.value = Result.e()
        val subscription = useCase
            .checkoutPaymentWithShippingPair(
                cart,
                shippingAddressId,
                shippingInfo,
                notes,
                paymentMethodId,
                usedVoucher
            )
            .compose(d())
            .subscribe({ payment ->
                paymentResult.value = Result.f(payment)
            }, { throwable ->
                handleRxApiError(throwable, paymentResult)
            })
        disposable.add(subscription)
    }

    /**
     * This is the smallest checkout call: shipping as a String pair, with no insurance, summary,
     * payment method or voucher.
     */
    fun submitBasicCheckout(
        cart: Cart,
        shippingAddressId: String,
        shippingInfo: Pair<String, String>,
        notes: String
    ) {
        checkoutResult.value = Result.e()
        val subscription = useCase
            .checkoutWithShippingPair(
                cart,
                shippingAddressId,
                shippingInfo,
                notes
            )
            .compose(d())
            .subscribe({ checkout ->
                checkoutResult.value = Result.f(checkout)
            }, { throwable ->
                handleRxApiError(throwable, checkoutResult)
            })
        disposable.add(subscription)
    }

    /**
     * The parameters match submitCheckoutSummaryOnly exactly. The two differ only in the use-case
     * call: this one calls checkoutWithInsurance, the other calls checkoutWithSummary.
     */
    fun submitCheckoutWithSummary(
        cart: Cart,
        shippingAddressId: String,
        shippingInfo: OptionShipper?,
        notes: String,
        insuranceInfo: Triple<String, String, String>,
        cartSummary: CartSummary
    ) {
        checkoutResult.value = Result.e()
        val subscription = useCase
            .checkoutWithInsurance(
                cart,
                shippingAddressId,
                shippingInfo,
                notes,
                insuranceInfo,
                cartSummary
            )
            .compose(d())
            .subscribe({ checkout ->
                checkoutResult.value = Result.f(checkout)
            }, { throwable ->
                handleRxApiError(throwable, checkoutResult)
            })
        disposable.add(subscription)
    }

    /**
     * The parameters match submitPaymentWithSummary exactly. This one calls
     * checkoutPaymentWithInsurance and the other calls checkoutPaymentWithVoucher; both report to
     * paymentResult.
     */
    fun submitCheckoutWithSummaryAndPayment(
        cart: Cart,
        shippingAddressId: String,
        shippingInfo: OptionShipper?,
        notes: String,
        insuranceInfo: Triple<String, String, String>,
        cartSummary: CartSummary,
        paymentMethodId: Int,
        usedVoucher: Voucher?
    ) {
        paymentResult.value = Result.e()
        val subscription = useCase
            .checkoutPaymentWithInsurance(
                cart,
                shippingAddressId,
                shippingInfo,
                notes,
                insuranceInfo,
                cartSummary,
                paymentMethodId,
                usedVoucher
            )
            .compose(d())
            .subscribe({ payment ->
                paymentResult.value = Result.f(payment)
            }, { throwable ->
                handleRxApiError(throwable, paymentResult)
            })
        disposable.add(subscription)
    }

    /**
     * Reports to checkoutResult, the same field as submitCheckoutWithSummary, so an observer
     * cannot tell which of the two produced a result.
     */
    fun submitCheckoutSummaryOnly(
        cart: Cart,
        shippingAddressId: String,
        shippingInfo: OptionShipper?,
        notes: String,
        insuranceInfo: Triple<String, String, String>,
        cartSummary: CartSummary
    ) {
        checkoutResult.value = Result.e()
        val subscription = useCase
            .checkoutWithSummary(
                cart,
                shippingAddressId,
                shippingInfo,
                notes,
                insuranceInfo,
                cartSummary
            )
            .compose(d())
            .subscribe({ checkout ->
                checkoutResult.value = Result.f(checkout)
            }, { throwable ->
                handleRxApiError(throwable, checkoutResult)
            })
        disposable.add(subscription)
    }

    fun submitPaymentWithSummary(
        cart: Cart,
        shippingAddressId: String,
        shippingInfo: OptionShipper?,
        notes: String,
        insuranceInfo: Triple<String, String, String>,
        cartSummary: CartSummary,
        paymentMethodId: Int,
        usedVoucher: Voucher?
    ) {
        paymentResult.value = Result.e()
        val subscription = useCase
            .checkoutPaymentWithVoucher(
                cart,
                shippingAddressId,
                shippingInfo,
                notes,
                insuranceInfo,
                cartSummary,
                paymentMethodId,
                usedVoucher
            )
            .compose(d())
            .subscribe({ payment ->
                paymentResult.value = Result.f(payment)
            }, { throwable ->
                handleRxApiError(throwable, paymentResult)
            })
        disposable.add(subscription)
    }

    /**
     * This is the only method composed with b() instead of d().
     */
    fun payCashOnDelivery(orderId: String) {
        codResult.value = Result.e()
        val subscription = useCase
            .putCheckoutCOD(orderId)
            .compose(b())
            .subscribe({
                // The success callback receives no value, so Unit is wrapped to give observers a
                // non-error result.
                codResult.value = Result.f(Unit)
            }, { throwable ->
                handleRxApiError(throwable, codResult)
            })
        disposable.add(subscription)
    }

    override fun onCleared() {
        super.onCleared()
        // The check skips a second dispose() call when the composite is already disposed.
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * The PaymentMethodCanTempo passed in is sent for validation, and the object the use case
     * returns is published to tempoResult.
     */
    fun checkTempoEligibility(paymentMethodCanTempo: PaymentMethodCanTempo) {
        tempoResult.value = Result.e()
        val subscription = useCase
            .validatePaymentMethodCanTempo(paymentMethodCanTempo)
            .compose(d())
            .subscribe({ tempo ->
                tempoResult.value = Result.f(tempo)
            }, { throwable ->
                handleRxApiError(throwable, tempoResult)
            })
        disposable.add(subscription)
    }
}

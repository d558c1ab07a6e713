/*
 * Runs each quotation request (detail, checkout summary, accept, regular and COD checkout, create)
 * through QuotationUseCase and posts its outcome into a dedicated LiveData that the screen
 * observes. Every public method follows one pattern: it sets its LiveData to Result.e(),
 * subscribes to the use-case stream through a compose transformer, and then writes Result.f(value)
 * on success or hands the error to handleApiError with that same LiveData. All subscriptions go
 * into the injected CompositeDisposable, which onCleared disposes, so this ViewModel owns that
 * container's lifetime.
 */
package com.torlevel.android.presentation.quotation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleApiError
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.order.checkout.model.Checkout
import com.torlevel.android.domain.quotation.QuotationUseCase
import com.torlevel.android.domain.quotation.model.CreateQuotation
import com.torlevel.android.domain.quotation.model.Quotation
import com.torlevel.android.presentation.quotation.items.QuotationItemModel
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.b
import com.zenbevex.nucleo.utils.rx.transformers.d
import io.reactivex.disposables.CompositeDisposable

/**
 * ViewModel for quotation detail / accept / checkout / create flows.
 * Handles:
 *  - Load quotation by ID
 *  - Load cart summary for checkout
 *  - Accept quotation
 *  - Quotation checkout (regular + COD)
 *  - Create quotation
 */
class QuotationViewModel(
    private val useCase: QuotationUseCase,
    private val disposables: CompositeDisposable
) : ViewModel() {

    /**
     * Each request has its own private MutableLiveData and a getter that returns that same object,
     * so two different requests never overwrite each other's state.
     */
    private val _quotationResult = MutableLiveData<Result<Quotation>>()
    val quotationResult: MutableLiveData<Result<Quotation>> get() = _quotationResult

    private val _cartSummaryResult = MutableLiveData<Result<CartSummary>>()
    val cartSummaryResult: MutableLiveData<Result<CartSummary>> get() = _cartSummaryResult

    private val _acceptResult = MutableLiveData<Result<String>>()
    val acceptResult: MutableLiveData<Result<String>> get() = _acceptResult

    private val _checkoutResult = MutableLiveData<Result<Checkout>>()
    val checkoutResult: MutableLiveData<Result<Checkout>> get() = _checkoutResult

    private val _codCheckoutResult = MutableLiveData<Result<Checkout>>()
    val codCheckoutResult: MutableLiveData<Result<Checkout>> get() = _codCheckoutResult

    private val _createQuotationResult = MutableLiveData<Result<CreateQuotation>>()
    val createQuotationResult: MutableLiveData<Result<CreateQuotation>> get() = _createQuotationResult

    /**
     * Five of the six LiveData start at Result.a() so that observers attached before any call
     * still get a value; createQuotationResult is not set here and stays null until
     * createQuotation runs.
     */
    init {
        _quotationResult.value = Result.a()
        _acceptResult.value = Result.a()
        _checkoutResult.value = Result.a()
        _codCheckoutResult.value = Result.a()
        _cartSummaryResult.value = Result.a()
    }

    /**
     * Repeated calls each start a new subscription, and the last response to arrive decides what
     * quotationResult holds.
     */
    fun loadQuotation(quotationId: String) {
        _quotationResult.value = Result.e()
        disposables.add(
            useCase.getQuotationDetail(quotationId)
                .compose(d())
                .subscribe(
                    { quotation -> _quotationResult.value = Result.f(quotation) },
                    { error -> handleApiError(error, _quotationResult) }
                )
        )
    }

    /**
     * The use case receives the fixed string "checkout-detail" together with the quotation id; the
     * resulting summary is what callers pass back as cartSummary to the checkout methods.
     */
    fun loadCheckoutDetail(quotationId: String) {
        _cartSummaryResult.value = Result.e()
        disposables.add(
            useCase.getQuotationCheckoutDetail(quotationId, "checkout-detail")
                .compose(d())
                .subscribe(
                    { summary -> _cartSummaryResult.value = Result.f(summary) },
                    { error -> handleApiError(error, _cartSummaryResult) }
                )
        )
    }

    /**
     * This uses the b() transformer instead of d(), and its success callback takes no argument, so
     * observers only see Result.f with an empty string rather than any server payload.
     */
    fun acceptQuotation(quotationId: String) {
        _acceptResult.value = Result.e()
        disposables.add(
            useCase.acceptQuotation(quotationId)
                .compose(b())
                .subscribe(
                    { _acceptResult.value = Result.f(emptyString()) },
                    { error -> handleApiError(error, _acceptResult) }
                )
        )
    }

    /**
     * Every argument is forwarded by name without change; the insurance Triple and shipper are
     * passed through as given, and the result goes only to checkoutResult.
     */
    fun checkoutQuotation(
        cart: Quotation,
        quotationId: String,
        destinationAddressId: String,
        shippingCourierId: Int,
        shippingServiceCode: String,
        notes: String,
        shipper: OptionShipper,
        insuranceInfo: Triple<String, String, String>,
        cartSummary: CartSummary
    ) {
        _checkoutResult.value = Result.e()
        disposables.add(
            useCase.checkoutQuotation(
                cart = cart,
                quotationId = quotationId,
                destinationAddressId = destinationAddressId,
                shippingCourierId = shippingCourierId,
                shippingServiceCode = shippingServiceCode,
                notes = notes,
                shipper = shipper,
                insuranceInfo = insuranceInfo,
                cartSummary = cartSummary
            ).compose(d())
                .subscribe(
                    { checkout -> _checkoutResult.value = Result.f(checkout) },
                    { error -> handleApiError(error, _checkoutResult) }
                )
        )
    }

    /**
     * Same inputs as checkoutQuotation plus isCOD, but it calls the COD use case and reports to
     * codCheckoutResult, so regular and COD checkouts can be observed separately.
     */
    fun checkoutQuotationCod(
        cart: Quotation,
        quotationId: String,
        destinationAddressId: String,
        shippingCourierId: Int,
        shippingServiceCode: String,
        notes: String,
        shipper: OptionShipper,
        insuranceInfo: Triple<String, String, String>,
        cartSummary: CartSummary,
        isCOD: Boolean
    ) {
        _codCheckoutResult.value = Result.e()
        disposables.add(
            useCase.checkoutQuotationCod(
                cart = cart,
                quotationId = quotationId,
                destinationAddressId = destinationAddressId,
                shippingCourierId = shippingCourierId,
                shippingServiceCode = shippingServiceCode,
                notes = notes,
                shipper = shipper,
                insuranceInfo = insuranceInfo,
                cartSummary = cartSummary,
                isCOD = isCOD
            ).compose(d())
                .subscribe(
                    { checkout -> _codCheckoutResult.value = Result.f(checkout) },
                    { error -> handleApiError(error, _codCheckoutResult) }
                )
        )
    }

    /**
     * bargainAmount and the item models are passed straight to the use case, and the created
     * quotation lands in createQuotationResult.
     */
    fun createQuotation(
        buyerId: String,
        notes: String,
        bargainAmount: Double,
        quotationItems: List<QuotationItemModel>
    ) {
        _createQuotationResult.value = Result.e()
        disposables.add(
            useCase.createQuotation(buyerId, notes, bargainAmount, quotationItems)
                .compose(d())
                .subscribe(
                    { quotation -> _createQuotationResult.value = Result.f(quotation) },
                    { error -> handleApiError(error, _createQuotationResult) }
                )
        )
    }

    /**
     * Disposing the container cancels all pending requests, so no callback writes into LiveData
     * after the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        // After dispose, RxJava's CompositeDisposable disposes anything added later at once, so
        // calls made after clearing never deliver a result.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }
}

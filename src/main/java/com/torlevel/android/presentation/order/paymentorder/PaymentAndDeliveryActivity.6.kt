/*
 * Drives the payment-and-delivery checkout screen by keeping the chosen shipper, voucher, payment
 * option and shipping figures in fields and reacting to results from four Koin-provided view
 * models. A quotation load goes to QuotationViewModel when a courier code is set, and to
 * CartViewModel otherwise. A successful cart result then asks CheckoutViewModel for a cart
 * summary. A successful checkout logs analytics, refreshes the cart and, if validate() passes,
 * submits payment, while finishPaymentFlow routes by the payment path's last segment.
 */
package com.torlevel.android.presentation.order.paymentorder

import android.net.Uri
import android.widget.CompoundButton
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.order.checkout.model.CheckoutPayment
import com.torlevel.android.domain.quotation.model.Quotation
import com.torlevel.android.domain.voucher.model.Voucher
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.order.ordersummary.CheckoutViewModel
import com.torlevel.android.presentation.quotation.QuotationViewModel
import com.torlevel.android.presentation.reusableviews.Option
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.isNotNull
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.a
import com.zenbevex.nucleo.utils.extensions.b
import com.zenbevex.nucleo.utils.extensions.f
import id.co.grosenia.android.R
import kotlin.Pair
import kotlin.Triple
import kotlinx.android.synthetic.main.activity_payment_and_delivery.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class PaymentAndDeliveryActivity : TorlevelBaseActivity() {

    /**
     * Koin's viewModel delegate resolves this lazily on first access and keeps it for the
     * activity's lifetime; its checkoutResult feeds handleCheckoutResult.
     */
    private val checkoutViewModel by viewModel<CheckoutViewModel>()

    private val paymentViewModel by viewModel<PaymentViewModel>()

    private val quotationViewModel by viewModel<QuotationViewModel>()

    private val cartViewModel by viewModel<CartViewModel>()

    /**
     * Replaced only by a successful quotation result; loading, empty and failed results leave the
     * previous value in place.
     */
    private var quotation: Quotation? = null

    private var cartSummary: CartSummary? = null

    /**
     * Starts as an empty Cart and is replaced by each successful cart result; its totalPrice is
     * logged on checkout.
     */
    private var cart: Cart = Cart()

    private var businessAddress: BusinessAddress? = null

    private var optionPairs: List<Pair<String, String>> = ArrayList()

    /**
     * A null or empty value makes loadQuotation reload the cart instead of fetching a quotation.
     */
    private var courierCode: String? = emptyString()

    private var courierServiceName: String? = emptyString()

    private var courierServiceCode: String? = emptyString()

    private var courierName: String? = emptyString()

    private var selectedShipper: OptionShipper? = null

    /**
     * When non-null, its name and provider_key are logged with a successful checkout; when null,
     * that analytics event is skipped entirely.
     */
    private var selectedShippingOption: OptionShipper? = null

    private var selectedVoucher: Voucher? = null

    /**
     * Must be assigned before a successful checkout arrives while a shipping option is selected,
     * because reading an unassigned lateinit property throws; the third element is parsed as the
     * insurance cost.
     */
    private lateinit var insuranceInfo: Triple<String, String, String>

    private var courierOptions: ArrayList<Option> = arrayListOf()

    private var paymentOptions: ArrayList<Option> = arrayListOf()

    private var currentPaymentOption: Option? = null

    /**
     * Logged as the checkout discount, with null counted as 0.0.
     */
    private var cashbackAmount: Double? = null

    private var platformFeePercent = 0.0

    private var orderNote: String = emptyString()

    /**
     * Only the exact value "SHIPPINGV2" selects the second branch in updateShippingViews.
     */
    private var shippingVersion: String = emptyString()

    private var shippingFee = 0.0

    // ---------------------------------------------------------------------------------------------
    // Payment Submission
    // ---------------------------------------------------------------------------------------------

    private fun finishPaymentFlow(
        paymentMethod: String,
        orderId: String,
        paymentPathOrder: String,
    ) {
        // The invoice event is logged only when both an option and its id exist, and the option's
        // id, not the paymentMethod argument, is sent as the payment method.
        currentPaymentOption?.let { paymentOption ->
            paymentOption.id
                ?.let { id ->
                    TorlevelAnalytics.logEcommerceInvoiceEvent(
                        paymentMethod = id,
                        paymentOption = paymentOption.name,
                        orderId = orderId
                    )
                }
        }

        // The two if blocks below are independent, so an option with a value combined with method
        // "301" both submits payment and then leaves the screen.
        if (isNotNull(currentPaymentOption?.value)) {
            // Example: a path of "pay/qris" gives segment "qris" and calls requestPayment,
            // "pay/va" calls submitPayment2 with "va", and a path with no segments passes an empty
            // string.
            val uri = Uri.parse(paymentPathOrder)
            val lastPathSegment = uri.lastPathSegment ?: ""

            if (lastPathSegment == "qris") {
                paymentViewModel.requestPayment(orderId, lastPathSegment)
            } else {
                submitPayment2(
                    orderId,
                    uri.lastPathSegment ?: ""
                )
            }
            hideTorlevelLoading()
        }

        // For this method code, the flow ends by opening MainActivity and finishing this activity,
        // so back navigation does not return here.
        if (paymentMethod == "301") {
            hideTorlevelLoading()
            MainActivity.start(this, false, 2, 0)
            finish()
        }
    }

    /**
     * Passing null only clears selectedShipper and resets the button label; views filled earlier
     * by updateShippingSummary are not touched here.
     */
    private fun setShipper(option: OptionShipper?) {
        selectedShipper = option
        if (option != null) {
            btnSelectCourier.setText(
                getString(
                    R.string.action_change
                )
            )
            updateShippingSummary(option)
        } else {
            btnSelectCourier.setText(
                getString(
                    R.string.action_choose
                )
            )
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Quotation
    // ---------------------------------------------------------------------------------------------

    private fun loadQuotation() {
        // isNullOrEmpty treats null and an empty string alike, and only in that case is the cart
        // reloaded instead of a quotation fetched.
        if (courierCode.isNullOrEmpty()) {
            cartViewModel.loadCart()
        } else {
            quotationViewModel.fetchQuotation(
                courierCode ?: emptyString()
            )
        }
    }

    // ---------------------------------------------------------------------------------------------

    private fun setVoucher(option: Voucher?) {
        // Same pattern as setShipper: null only resets the label to action_choose, while a voucher
        // switches it to action_change and calls bindVoucher.
        selectedVoucher = option
        if (option != null) {
            btnSelectVoucher.setText(
                getString(
                    R.string.action_change
                )
            )
            bindVoucher(option)
        } else {
            btnSelectVoucher.setText(
                getString(
                    R.string.action_choose
                )
            )
        }
    }

    private fun onNpwpCheckChanged(button: CompoundButton, isChecked: Boolean) {
        // Only unchecking acts; checking the box leaves tilNPWP as it is.
        if (!isChecked) {
            tilNPWP.a()
        }
    }

    private fun updateShippingViews() {
        // Any value other than "SHIPPINGV2" calls a() on one group of views and f() on another,
        // while "SHIPPINGV2" relabels the courier button and calls b() on a different group.
        if (shippingVersion != "SHIPPINGV2") {
            tvLabelNormalPrice.a()
            tvLabelAfterDiscountPrice.a()
            tvSelectedCourierShipper.a()
            cbUseInsurance.a()
            tvUseInsurance.a()
            btnSelectCourier.a()
            layoutShippingShipper.a()
            viewDivider30.f()
            btnSelectCourierService.f()
            btnCourier.f()
            tvLabelChooseDelivery.f()
            courierContainer.f()
            courierServiceContainer.f()
            tvLabelChooseDelivery.f()
            viewDivider33.f()

        } else {
            btnSelectCourier.setText(
                getString(
                    R.string.action_select
                )
            )
            viewDividerCourierNinja.b()
            tvLabelNormalPrice.b()
            tvLabelAfterDiscountPrice.b()
            courierContainer.b()
            courierServiceContainer.b()
            tvLabelChooseDelivery.b()
            viewDivider33.b()
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Observers
    // ---------------------------------------------------------------------------------------------

    private fun observeCheckout() {
        // observe(this) ties delivery to the activity lifecycle, so results reach
        // handleCheckoutResult only while the activity is at least started.
        checkoutViewModel.checkoutResult.observe(this) { result ->
            handleCheckoutResult(result)
        }
    }

    private fun handleCheckoutResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                showTorlevelLoading()
            }

            is Result.Failure -> {
                // Loading is hidden before the error dialog opens, so the two never show together.
                hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    getString(
                        R.string.error_checkout
                    ),
                    result.a(),
                    getString(
                        R.string.action_ok
                    ),
                    null
                )
            }

            is Result.Success -> {
                // Example: an insuranceInfo.third of "5000" logs 5000.0, while "" or any
                // non-numeric string logs 0.0.
                selectedShippingOption?.let {
                    TorlevelAnalytics.logCheckoutEvent(
                        totalPrice = cart.totalPrice
                            .toDouble(),
                        discount = cashbackAmount ?: 0.0,
                        shippingCost = shippingFee,
                        insuranceCost = insuranceInfo.third.toDoubleOrNull() ?: 0.0,
                        orderId = (result.a() as CheckoutPayment).id,
                        shipperName = selectedShippingOption?.name ?: "",
                        shipperMethod = selectedShippingOption?.provider_key ?: ""
                    )
                }
                // The Success payload must be a CheckoutPayment or the cast throws; its id is
                // stored in orderNote and passed to submitPayment together with paymentPath.
                orderNote = (result.a() as CheckoutPayment).id
                cartViewModel.refreshCart()
                // Payment is submitted only if validate() passes, whereas the cart refresh above
                // runs either way.
                if (validate()) {
                    showTorlevelLoading()
                    submitPayment(orderNote, (result.a() as CheckoutPayment).paymentPath)
                    TorlevelAnalytics.logPaymentAndDeliveryPaymentMethodPayNowEvent()
                }
            }

            else -> {}
        }
    }

    private fun handleQuotationResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
            }

            is Result.Success -> {
                // Only success changes state; every other result type is ignored.
                quotation = result.a() as Quotation
            }

            is Result.Empty -> {
            }

            is Result.Failure -> {
            }

            else -> {}
        }
    }

    private fun handleCartResult(result: Result<*>) {
        // Other result types are ignored, leaving cart unchanged and requesting no summary.
        if (result is Result.Success) {
            cart = result.a() as Cart
            // businessAddress must already be set here, because its id is forced with !!, which
            // throws when the address is null.
            checkoutViewModel.fetchCartSummary(
                cart.shop.id,
                businessAddress?.id!!,
                cart.products
            )
        }
    }
}

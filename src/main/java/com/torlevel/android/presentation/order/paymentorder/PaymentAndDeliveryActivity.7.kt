/*
 * Handles the payment-and-delivery step of checkout. It observes cart, checkout, quotation,
 * shipping, business-address, credit and payment view models, and each handler reacts to Loading,
 * Empty, Success or Failure. A business address leads to loadQuotation. A cart or quotation
 * summary is stored in cartSummary and then triggers courier requests, built from seller and buyer
 * location ids, package dimensions, a weight and an amount. A successful checkout logs an
 * analytics event, clears the cart, closes the task's activities and opens either payment options
 * or the COD result screen. The mutable fields below are the state these handlers share, and
 * results are only handled once initObserver has wired them.
 */
package com.torlevel.android.presentation.order.paymentorder

import android.widget.ProgressBar
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.domain.credit.model.Credit
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.order.checkout.model.Checkout
import com.torlevel.android.domain.order.shipping.model.Courier
import com.torlevel.android.domain.order.shipping.model.CourierService
import com.torlevel.android.domain.quotation.model.Quotation
import com.torlevel.android.presentation.order.cart.CartViewModel
import com.torlevel.android.presentation.payment.PaymentCODResultActivity
import com.torlevel.android.presentation.payment.PaymentOptionActivity
import com.torlevel.android.presentation.reusableviews.Option
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class PaymentAndDeliveryActivity : TorlevelBaseActivity() {
    private var courierServicesLoaded = false
    private var shippingFee = 0.0
    /**
     * This field is lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var insuranceInfo: Triple<String, String, String>
    /**
     * When positive, this replaces the summary's orderAmount in the quotation courier query. It is
     * also sent as the amount in the cart courier query when the cart total is 0.0.
     */
    private var expectedTotal = 0.0
    private var currentPaymentOption: Option? = null
    private var selectedIndex = 0
    /**
     * Stays null until a credit result arrives. A success sets it to the credit's
     * adminPercentageFee, and a failure or empty result sets it to 0.0.
     */
    private var creditBalance: Double? = null
    private var quotation: Quotation? = null
    private var businessAddress: BusinessAddress? = null
    private var selectedCourier: Courier? = null
    private var selectedCourierService: CourierService? = null
    private var selectedShipper: OptionShipper? = null
    /**
     * The cart-summary and quotation-summary handlers both write this, so the latest success wins.
     */
    private var cartSummary: CartSummary? = null
    private var policyId = 0
    /**
     * Resolved lazily through Koin and scoped to this activity; preferenceManager below is
     * injected lazily in the same way.
     */
    private val cartViewModel: CartViewModel by viewModel()
    private val preferenceManager: PreferenceManager by inject()
    private var additionalFields: MutableList<Pair<String, String>> = ArrayList()
    private var cart = Cart()
    private var paymentMethodCode: String? = emptyString()
    private var shopId: String = emptyString()
    /**
     * After a shipper checkout this holds the returned checkout id, which is then passed to
     * PaymentOptionActivity.
     */
    private var orderNote: String = emptyString()
    private var selectedCourierCode: String? = emptyString()
    private var amountText: String? = emptyString()
    private var insuranceSelected: String? = emptyString()
    private var insuranceRate: String? = emptyString()
    /**
     * Only the exact value "SHIPPINGV2" makes the cart summary request COD courier services
     * instead of calling fetchCouriers.
     */
    private var shippingVersion: String = emptyString()
    /**
     * These three stay null until a quotation summary carries shipping data, and the courier query
     * then uses fallback dimensions.
     */
    private var shipperHeight: Int? = null
    private var shipperLength: Int? = null
    private var shipperWidth: Int? = null
    /**
     * Despite its name, this holds the summed item weight used in the quotation courier query.
     */
    private var orderId = 0L
    /**
     * Despite its name, this holds the order amount used in the quotation courier query.
     */
    private var addressId = 0L
    private lateinit var courierServiceName: String

    /**
     * Each observer is bound to this activity's lifecycle, so handlers run only while it is at
     * least started.
     */
    private fun initObserver() {
        baseViewModel.state.observe(this) { onBaseState(it) }
        shippingViewModel.couriers.observe(this) { onCouriersResult(it) }
        shippingViewModel.courierServices.observe(this) { onCourierServicesResult(it) }
        quotationViewModel.quotationResult.observe(this) { onQuotationResult(it) }
        cartViewModel.cartResult.observe(this) { onCartResult(it) }
        checkoutViewModel.cartSummaryResult.observe(this) { onCartSummaryResult(it) }
        quotationViewModel.quotationSummaryResult.observe(this) { onQuotationSummaryResult(it) }
        businessAddressViewModel.businessAddresses.observe(this) { onBusinessAddressesResult(it) }
        creditViewModel.creditResult.observe(this) { onCreditResult(it) }
        quotationViewModel.checkoutResult.observe(this) { onQuotationCheckoutResult(it) }
        quotationViewModel.shipperCheckoutResult.observe(this) { onShipperCheckoutResult(it) }
        checkoutViewModel.checkoutResult.observe(this) { onCheckoutResult(it) }
        paymentViewModel.creditPaymentResult.observe(this) { onCreditPaymentResult(it) }
        paymentViewModel.paymentLinkResult.observe(this) { onPaymentLinkResult(it) }
        paymentViewModel.virtualAccountResult.observe(this) { onVirtualAccountResult(it) }
        // checkoutResult is observed a second time, so every emission reaches both
        // onCheckoutResult and onCheckoutCompleted.
        checkoutViewModel.checkoutResult.observe(this) { onCheckoutCompleted(it) }
        // courierServices likewise has two observers, so each emission runs both
        // onCourierServicesResult and onCourierServicesUpdated.
        shippingViewModel.courierServices.observe(this) { onCourierServicesUpdated(it) }
        paymentViewModel.snapPaymentResult.observe(this) { onSnapPaymentResult(it) }
        paymentViewModel.qrisPaymentResult.observe(this) { onQrisPaymentResult(it) }
    }

    /**
     * Stores the summary and refreshes the order view, then picks how couriers are loaded based on
     * shippingVersion.
     */
    private fun onCartSummaryResult(result: Result<CartSummary>) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Empty -> hideTorlevelLoading()
            is Result.Success -> {
                hideTorlevelLoading()
                cartSummary = result.data
                updateOrderSummary()
                if (shippingVersion != "SHIPPINGV2") {
                    shippingViewModel.fetchCouriers()
                } else {
                    // A zero cart total sends expectedTotal as the amount; otherwise
                    // cart.totalPrice is sent. For example, a totalPrice of 0.0 with an
                    // expectedTotal of 150000.0 sends 150000. Seller location falls back to a
                    // string resource, and buyer location falls back to "" when no business
                    // address is bound. cartSummary.shipping must be non-null here, or the !!
                    // throws.
                    if (cart.totalPrice == 0.0) {
                        shippingViewModel.fetchCourierServicesCod(
                            CourierShipperServiceQuery(
                                cartSummary?.sellerAddress?.locationId
                                    ?: getString(R.string.sample_origin_postal_code),
                                businessAddress?.locationId ?: "",
                                cartSummary?.shipping!!.dimension_length,
                                cartSummary?.shipping!!.dimension_width,
                                cartSummary?.shipping!!.dimension_height,
                                cart.totalWeight.toLong(),
                                expectedTotal.toLong(),
                                cart.shop.id
                            )
                        )
                    } else {
                        shippingViewModel.fetchCourierServicesCod(
                            CourierShipperServiceQuery(
                                cartSummary?.sellerAddress?.locationId
                                    ?: getString(R.string.sample_origin_postal_code),
                                businessAddress?.locationId ?: "",
                                cartSummary?.shipping!!.dimension_length,
                                cartSummary?.shipping!!.dimension_width,
                                cartSummary?.shipping!!.dimension_height,
                                cart.totalWeight.toLong(),
                                cart.totalPrice.toLong(),
                                cart.shop.id
                            )
                        )
                    }
                }
            }
            is Result.Failure -> {
                // Every failure ends the spinner and shows the message in a dialog whose OK button
                // has no action.
                hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    getString(R.string.label_error),
                    result.message,
                    getString(R.string.action_ok),
                    null
                )
            }
        }
    }

    /**
     * Loading and Empty are ignored, so no spinner is shown for this request.
     */
    private fun onQuotationSummaryResult(result: Result<CartSummary>) {
        when (result) {
            is Result.Loading, is Result.Empty -> {}
            is Result.Success -> {
                cartSummary = result.data
                // Dimensions are replaced only when the summary has shipping data; otherwise
                // earlier values, or null, remain.
                result.data.shipping?.let { shipping ->
                    shipperHeight = shipping.dimension_height
                    shipperLength = shipping.dimension_length
                    shipperWidth = shipping.dimension_width
                }
                // orderId is reset here, then each successful summary sums the item subtotal
                // weights. For example, items weighing 500 and 250 give
                // 750.
                orderId = 0L
                result.data.items.forEachIndexed { index, _ ->
                    orderId += result.data.items[index].subtotalWeight.toLong()
                }
                // The amount starts as orderAmount, but a positive expectedTotal that differs from
                // it takes over. For example, an orderAmount of 200000 with an expectedTotal of
                // 180000 gives 180000, while 200000 with 0 keeps 200000. A zero orderAmount falls
                // back to expectedTotal, which may also be 0.
                addressId = result.data.orderAmount.toLong()
                if ((result.data.orderAmount != expectedTotal) && (expectedTotal > 0.0)) {
                    addressId = expectedTotal.toLong()
                } else if (addressId == 0L) {
                    addressId = expectedTotal.toLong()
                }
                // Both the plain courier list and the COD courier services are requested for every
                // successful quotation summary.
                updateCartSummary()
                shippingViewModel.fetchCouriers()
                // Falls back to default package dimensions when the shipper has none
                shippingViewModel.fetchCourierServicesCod(
                    CourierShipperServiceQuery(
                        cartSummary?.sellerAddress?.locationId
                            ?: getString(R.string.sample_origin_postal_code),
                        businessAddress?.locationId ?: "",
                        shipperLength ?: 2,
                        shipperWidth ?: 20,
                        shipperHeight ?: 20,
                        orderId,
                        addressId,
                        shopId
                    )
                )
            }
            is Result.Failure -> {
                hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    getString(R.string.label_error),
                    result.message,
                    getString(R.string.action_ok),
                    null
                )
            }
        }
    }

    /**
     * The progress bar looked up by this id is shown while loading and hidden on empty or failure.
     * A success does not change it here.
     */
    private fun onBusinessAddressesResult(result: Result<List<BusinessAddress>>) {
        when (result) {
            is Result.Loading -> findViewById<ProgressBar>(com.torlevel.android.R.id.D8).visible()
            is Result.Empty -> {
                findViewById<ProgressBar>(com.torlevel.android.R.id.D8).gone()
                // With no address, the dialog offers to add one through goToAddNewAddress, and
                // cancel does nothing.
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    getString(R.string.error_empty_address),
                    getString(R.string.error_description_empty_address),
                    getString(R.string.action_add_address),
                    {
                        goToAddNewAddress()
                    },
                    getString(R.string.action_cancel),
                    {}
                )
            }
            is Result.Success -> {
                // Binds the first address, or null when the list is empty, and only then loads the
                // quotation.
                bindDeliveryAddress(result.data.getOrNull(0))
                loadQuotation()
            }
            is Result.Failure -> findViewById<ProgressBar>(com.torlevel.android.R.id.D8).gone()
        }
    }

    /**
     * Loading leaves creditBalance unchanged, so it keeps its previous value, possibly null.
     */
    private fun onCreditResult(result: Result<Credit>) {
        when (result) {
            is Result.Loading -> {}
            is Result.Success -> creditBalance = result.data.adminPercentageFee
            is Result.Failure, is Result.Empty -> creditBalance = 0.0
        }
    }

    private fun onQuotationCheckoutResult(result: Result<Checkout>) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Failure -> {
                hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    getString(R.string.error_checkout),
                    result.message,
                    getString(R.string.action_ok),
                    null
                )
            }
            is Result.Success -> {
                hideTorlevelLoading()
                // The logged total is the shipping fee plus the summary amount, with missing
                // values counted as 0.0. For example, 15000 + 200000 gives 215000.
                TorlevelAnalytics.logCheckoutEvent(
                    shippingFee + (cartSummary?.orderAmount ?: 0.0),
                    cartSummary?.platformDiscount ?: 0.0,
                    shippingFee,
                    selectedCourierService?.price ?: 0.0,
                    result.data.id,
                    selectedCourier?.code ?: "",
                    selectedCourier?.name ?: ""
                )
                // The cart is cleared and every activity in this task is finished before the
                // payment options screen opens with the checkout id.
                cartViewModel.clearCart()
                finishAffinity()
                PaymentOptionActivity.start(this, result.data.id)
            }
            is Result.Empty -> {}
        }
    }

    /**
     * Works like the quotation checkout handler, but the next screen depends on whether the
     * selected shipper is cash on delivery.
     */
    private fun onShipperCheckoutResult(result: Result<Checkout>) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Failure -> {
                hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    getString(R.string.error_checkout),
                    result.message,
                    getString(R.string.action_ok),
                    null
                )
            }
            is Result.Success -> {
                hideTorlevelLoading()
                TorlevelAnalytics.logCheckoutEvent(
                    shippingFee + (cartSummary?.orderAmount ?: 0.0),
                    cartSummary?.platformDiscount ?: 0.0,
                    shippingFee,
                    selectedCourierService?.price ?: 0.0,
                    result.data.id,
                    selectedCourier?.code ?: "",
                    selectedCourier?.name ?: ""
                )
                orderNote = result.data.id
                cartViewModel.clearCart()
                finishAffinity()
                // Only an explicit true isCod saves the checkout id and opens the COD result
                // screen. A null shipper or false opens payment options with the stored id.
                if (selectedShipper?.isCod == true) {
                    checkoutViewModel.saveCheckoutId(result.data.id)
                    PaymentCODResultActivity.start(this)
                } else {
                    PaymentOptionActivity.start(this, orderNote)
                }
            }
            is Result.Empty -> {}
        }
    }
}

/*
 * Shows an order's delivery and payment cost breakdown, switching between insured and uninsured
 * delivery, each with or without cash-on-delivery fees, and builds a courier-rate request. The
 * cost fields are shared state: onInsuranceClicked reads the two delivery costs, the COD fees, the
 * discount and the cart total, then writes grandTotal before calling updateTotalPayment. It also
 * stores the choice in string fields and in the result intent. requestCourierRates picks one of
 * three query shapes from courierCode and cart.totalPrice and sends it to shippingViewModel.
 * setupPaymentOptions has to run before anything reads paymentMethods.
 */
package com.torlevel.android.presentation.order.paymentorder

import android.content.Intent
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.order.shipping.model.Courier
import com.torlevel.android.domain.payment.model.PaymentMethod
import com.torlevel.android.presentation.order.cart.CartViewModel
import com.torlevel.android.presentation.order.ordersummary.CheckoutViewModel
import com.torlevel.android.presentation.payment.PaymentViewModel
import com.torlevel.android.presentation.quotation.QuotationViewModel
import com.torlevel.android.presentation.reusableviews.Option
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Screen state is held in mutable fields. Methods read and overwrite them in place, so the values
 * on screen reflect whichever method ran last.
 */
class PaymentAndDeliveryActivity : TorlevelBaseActivity() {

    private var selectedPaymentOption: Option? = null

    /**
     * codServiceFee is the service fee used when insurance is off, and codServiceFeeInsurance
     * replaces it when insurance is on.
     */
    private var codFee: Double = 0.0
    private var codServiceFee: Double = 0.0
    private var codServiceFeeInsurance: Double = 0.0
    /**
     * Used as the goods cost of the courier query when the cart total is exactly zero.
     */
    private var expectedTotal: Double = 0.0

    private var businessAddress: BusinessAddress? = null
    private var selectedCourier: Courier? = null

    private var grandTotal: Double = 0.0
    private var discountAmount: Double = 0.0

    /**
     * Delivery cost shown and summed when insurance is unchecked.
     */
    private var deliveryCost: Double = 0.0
    private var cartSummary: CartSummary? = null

    /**
     * Delivery cost shown and summed when insurance is checked.
     */
    private var deliveryCost2: Double = 0.0
    /**
     * Declared lateinit, so reading it before setupPaymentOptions assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var paymentMethods: List<PaymentMethod>

    private val checkoutViewModel: CheckoutViewModel by viewModel()
    private val quotationViewModel: QuotationViewModel by viewModel()
    private val cartViewModel: CartViewModel by viewModel()
    private val paymentViewModel: PaymentViewModel by viewModel()

    private var cart: Cart = Cart()
    private var courierCode: String? = emptyString()
    private var shopId: String = emptyString()
    /**
     * Holds the literal strings "true" or "false" rather than a Boolean, as set by
     * onInsuranceClicked.
     */
    private var insuranceSelected: String? = emptyString()
    private var insuranceRate: String? = emptyString()
    private var amountText: String? = emptyString()
    private var courierServiceName: String? = emptyString()

    /**
     * Only ever appended to, so calling setupPaymentOptions twice lists every method twice.
     */
    private val paymentOptions: ArrayList<Option> = arrayListOf()

    // Applies the insurance checkbox state to the cost breakdown, totals and result intent.
    private fun onInsuranceClicked(option: OptionShipper, intent: Intent) {
        if (findViewById<CheckBox>(ViewIds.cbInsurance).isChecked) {
            if (!option.isCod) {
                findViewById<AppCompatTextView>(ViewIds.tvDeliveryCostTotal).text = String.format(
                    getString(R.string.label_insurance_shipping_price),
                    deliveryCost2.toFormattedCurrencyNumber()
                )
                findViewById<RelativeLayout>(ViewIds.deliveryCost).gone()
                findViewById<RelativeLayout>(ViewIds.deliveryCostAsurance).visible()
                findViewById<TextView>(ViewIds.tvDeliveryCostInsurance).text =
                    deliveryCost2.toFormattedCurrencyNumber()
            } else {
                // With COD, the total label adds the fees to the insured cost, for example 10000 +
                // 2000 + 500 = 12500.
                findViewById<AppCompatTextView>(ViewIds.tvDeliveryCostTotal).text = String.format(
                    getString(R.string.label_insurance_plus_cod_shipping_price),
                    (deliveryCost2 + codFee + codServiceFeeInsurance).toFormattedCurrencyNumber()
                )
                findViewById<RelativeLayout>(ViewIds.deliveryCost).gone()
                findViewById<RelativeLayout>(ViewIds.deliveryCostAsurance).visible()
                findViewById<TextView>(ViewIds.tvDeliveryCostInsurance).text =
                    deliveryCost2.toFormattedCurrencyNumber()
                findViewById<RelativeLayout>(ViewIds.codPlatformLayout).visible()
                // The platform fee row uses codServiceFee in both branches, while the addition
                // text below switches to codServiceFeeInsurance here.
                findViewById<TextView>(ViewIds.tvCodPlatformFee).text =
                    (codFee + codServiceFee).toFormattedCurrencyNumber()
                findViewById<TextView>(ViewIds.tvCodFeeAddition).text =
                    String.format(" + %s", (codFee + codServiceFeeInsurance).toFormattedCurrencyNumber())
            }
            insuranceSelected = "true"
            // codFee and codServiceFeeInsurance are added whether or not the option is COD. For
            // example, 100000 + 10000 + 2000 + 500 − 5000 = 107500.
            grandTotal = cart.totalPrice + deliveryCost2 + codFee + codServiceFeeInsurance - discountAmount
            // grandTotal is assigned just before this call, so updateTotalPayment shows the value
            // for the current checkbox state.
            updateTotalPayment()
            insuranceRate = option.insuranceRate.toString()
            amountText = deliveryCost2.toString()
            // courierServiceName receives the same cost string as amountText.
            courierServiceName = deliveryCost2.toString()
            // Extras use these literal strings as keys, so any reader of the intent must use the
            // same keys. The shipping cost comes from the option, not from deliveryCost2.
            intent.putExtra("false", "true")
            intent.putExtra("0.0", option.shipping_cost)
            findViewById<TextView>(ViewIds.tvInsuranceStatus).text = getString(R.string.label_yes)
        } else {
            if (!option.isCod) {
                findViewById<AppCompatTextView>(ViewIds.tvDeliveryCostTotal).text = getString(
                    R.string.label_delivery_cost_total,
                    deliveryCost.toFormattedCurrencyNumber()
                )
                findViewById<RelativeLayout>(ViewIds.deliveryCost).visible()
                findViewById<RelativeLayout>(ViewIds.deliveryCostAsurance).gone()
                findViewById<TextView>(ViewIds.tvDeliveryCostValue).text =
                    deliveryCost.toFormattedCurrencyNumber()
            } else {
                findViewById<AppCompatTextView>(ViewIds.tvDeliveryCostTotal).text = getString(
                    R.string.label_delivery_cost_total_plus_cod,
                    (deliveryCost + codFee + codServiceFee).toFormattedCurrencyNumber()
                )
                findViewById<RelativeLayout>(ViewIds.deliveryCost).visible()
                findViewById<RelativeLayout>(ViewIds.deliveryCostAsurance).gone()
                findViewById<TextView>(ViewIds.tvDeliveryCostValue).text =
                    deliveryCost.toFormattedCurrencyNumber()
                findViewById<RelativeLayout>(ViewIds.codPlatformLayout).visible()
                findViewById<TextView>(ViewIds.tvCodPlatformFee).text =
                    (codFee + codServiceFee).toFormattedCurrencyNumber()
                findViewById<TextView>(ViewIds.tvCodFeeAddition).text =
                    String.format(" + %s", (codFee + codServiceFee).toFormattedCurrencyNumber())
            }
            insuranceSelected = "false"
            // Unchecking resets the rate to "0" instead of keeping the option's rate.
            insuranceRate = "0"
            // Mirrors the insured formula but with deliveryCost and codServiceFee. For example,
            // 100000 + 8000 + 2000 + 300 − 5000 = 105300.
            grandTotal = cart.totalPrice + deliveryCost + codFee + codServiceFee - discountAmount
            updateTotalPayment()
            amountText = deliveryCost.toString()
            courierServiceName = deliveryCost.toString()
            intent.putExtra("false", "false")
            intent.putExtra("0.0", option.shipping_cost)
            findViewById<TextView>(ViewIds.tvInsuranceStatus).text = getString(R.string.label_no)
        }
        // Logged on every toggle, whether the box ends up checked or unchecked.
        TorlevelAnalytics.logPaymentAndDeliveryClickUseInsuranceEvent()
    }

    /**
     * Keeps the raw list for later lookup and appends a converted Option for each entry to the
     * displayed options.
     */
    private fun setupPaymentOptions(list: List<PaymentMethod>) {
        paymentMethods = list
        paymentOptions.addAll(paymentMethods.map { it.toOption() })
    }

    /**
     * The query's goods cost and package data depend on whether a courier code is set and whether
     * the cart has a price.
     */
    private fun requestCourierRates() {
        // With no courier code, a request is sent only when cartSummary.shipping is present.
        // Otherwise nothing is fetched. This branch takes weight, price and shop id from the cart
        // itself.
        if (courierCode.isNullOrEmpty()) {
            cartSummary?.shipping?.let {
                shippingViewModel.fetchCourierServicesCod(
                    CourierShipperServiceQuery(
                        originAreaId = cartSummary?.sellerAddress?.locationId
                            ?: getString(R.string.sample_origin_postal_code),
                        destinationAreaId = businessAddress?.locationId ?: "",
                        dimensionLength = it.dimension_length,
                        dimensionWidth = it.dimension_width,
                        dimensionHeight = it.dimension_height,
                        weight = cart.totalHeight.toLong(),
                        goodsCost = cart.totalPrice.toLong(),
                        shopId = cart.shop.id
                    )
                )
            }

        } else {
            // A cart total of exactly 0.0 means the goods cost comes from expectedTotal. Missing
            // package data defaults to 2 × 20 × 20 with weight 1, and the shop id comes from the
            // shopId field.
            if (cart.totalPrice == 0.0) {
                shippingViewModel.fetchCourierServicesCod(
                    CourierShipperServiceQuery(
                        originAreaId = cartSummary?.sellerAddress?.locationId
                            ?: getString(R.string.sample_origin_postal_code),
                        destinationAreaId = businessAddress?.locationId ?: "",
                        dimensionLength = cartSummary?.shipping?.dimension_length ?: 2,
                        dimensionWidth = cartSummary?.shipping?.dimension_width ?: 20,
                        dimensionHeight = cartSummary?.shipping?.dimension_height ?: 20,
                        weight = cartSummary?.weight ?: 1,
                        goodsCost = expectedTotal.toLong(),
                        shopId = shopId
                    )
                )
            } else {
                // Same defaults as the zero-total branch, but toLong truncates the cart price, so
                // 1500.75 becomes 1500.
                shippingViewModel.fetchCourierServicesCod(
                    CourierShipperServiceQuery(
                        originAreaId = cartSummary?.sellerAddress?.locationId
                            ?: getString(R.string.sample_origin_postal_code),
                        destinationAreaId = businessAddress?.locationId ?: "",
                        dimensionLength = cartSummary?.shipping?.dimension_length ?: 2,
                        dimensionWidth = cartSummary?.shipping?.dimension_width ?: 20,
                        dimensionHeight = cartSummary?.shipping?.dimension_height ?: 20,
                        weight = cartSummary?.weight ?: 1,
                        goodsCost = cart.totalPrice.toLong(),
                        shopId = shopId
                        )
                    )
            }

        }
    }
}

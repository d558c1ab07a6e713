/*
 * Collects the delivery address, the courier or shipper choice, the payment option and the voucher
 * for an order, checks them, works out the amount to pay and sends the checkout through view
 * models. Each observe method binds a view model's LiveData to a handler that branches on Result
 * Loading, Success or Failure, toggling the courier hint, the progress bar and the
 * courierServicesLoaded flag. shippingVersion picks the path: "SHIPPINGV2" checks selectedShipper2
 * and uses checkoutOrderV2, while any other value checks selectedCourier and
 * selectedCourierService and uses checkoutOrder. updateTotalPayment reads paymentMethodCode,
 * creditBalance, grandTotal and cart, so those must be set before it runs.
 */
package com.torlevel.android.presentation.order.paymentorder

import android.graphics.Color
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText

import com.torlevel.android.R
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.data.order.shipping.model.response.DataShipper
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.order.shipping.model.Courier
import com.torlevel.android.domain.order.shipping.model.CourierService
import com.torlevel.android.domain.payment.model.PaymentMethodCanTempo
import com.torlevel.android.domain.quotation.model.Quotation
import com.torlevel.android.domain.voucher.model.Voucher
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderInformationAdapter
import com.torlevel.android.presentation.order.ordersummary.CheckoutViewModel
import com.torlevel.android.presentation.payment.PaymentViewModel
import com.torlevel.android.presentation.reusableviews.Option
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

import unnamed.TorlevelDialogUtils

class PaymentAndDeliveryActivity : TorlevelBaseActivity() {

    /**
     * Set true when courier services or shippers load successfully, and false while loading or
     * after a failure.
     */
    private var courierServicesLoaded = false
    private var selectedPaymentOption: Option? = null
    private var selectedVoucher: Voucher? = null
    private var selectedCourier: Courier? = null
    private var selectedCourierService: CourierService? = null
    /**
     * Checked by validate and passed to checkoutV2 only on the "SHIPPINGV2" path.
     */
    private var selectedShipper2: OptionShipper? = null
    private var businessAddress: BusinessAddress? = null
    /**
     * Assigned only when a shippers request succeeds, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataShippers: List<DataShipper>
    /**
     * Decides whether processPayment calls resubmitPayment (true) or submitPayment (false).
     */
    private var isRepayment = false
    /**
     * Passed whole to checkoutV2, so it must be assigned before checkoutOrderV2 runs.
     */
    private lateinit var insuranceInfo: Triple<String, String, String>
    private lateinit var deliveryDate: String

    private var cart: Cart = Cart()
    private var orderNote: String = emptyString()

    // Shipping version; "SHIPPINGV2" uses the shipper option flow.
    private var shippingVersion: String = emptyString()

    /**
     * A value of 0.0, or one equal to cart.totalPrice, makes updateTotalPayment use
     * cart.totalPrice instead.
     */
    private var grandTotal: Double = 0.0

    /**
     * Used as the platform fee percentage for method "301" and force-unwrapped there, so it must
     * be non-null before that path runs.
     */
    private var creditBalance: Double? = null

    private lateinit var homeBannerClickType: String
    private lateinit var homeBannerClickId: String
    private var cartSummary: CartSummary? = null
    /**
     * Compared as text with "301" and turned into an Int for checkout, so a non-numeric code makes
     * toInt throw NumberFormatException.
     */
    private lateinit var paymentMethodCode: String

    private var platformFeePercent: Double = 0.0

    /**
     * Only first and second are sent to checkout, as a Pair; checkoutOrder tests whether this has
     * been assigned.
     */
    private lateinit var shippingNinjaInfo: Triple<String, String, Double>
    private lateinit var cartSnapshot: Cart

    // Tempo payment methods data
    private lateinit var tempoPaymentMethod: PaymentMethodCanTempo

    private val paymentOptions = arrayListOf<Option>()

    private var quotation: Quotation? = null
    private val checkoutViewModel by viewModel<CheckoutViewModel>()
    private val shippingViewModel by viewModel<ShippingViewModel>()
    private val voucherViewModel by viewModel<VoucherViewModel>()
    private val paymentViewModel by viewModel<PaymentViewModel>()

    private val layoutResId = id.co.grosenia.android.R.layout.activity_payment_and_delivery

    override fun getLayoutResource() = layoutResId

    // Order information adapter
    private lateinit var orderInformationAdapter: OrderInformationAdapter

    /**
     * Loading uses invisible rather than gone for the hint, so it keeps its layout space while the
     * spinner shows.
     */
    private fun handleCourierServicesResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                findViewById<TextView>(R.id.tvHintCourierServices).invisible()
                findViewById<ProgressBar>(R.id.pbCourierService).visible()
                courierServicesLoaded = false
            }
            is Result.Success<*> -> {
                findViewById<TextView>(R.id.tvHintCourierServices).visible()
                findViewById<ProgressBar>(R.id.pbCourierService).gone()
                @Suppress("UNCHECKED_CAST")
                val courierServices = result.data as List<CourierService>
                showCourierServices(courierServices)
                courierServicesLoaded = true
            }
            is Result.Failure -> {
                findViewById<TextView>(R.id.tvHintCourierServices).visible()
                findViewById<ProgressBar>(R.id.pbCourierService).gone()
                courierServicesLoaded = false
                // Throws ClassCastException if the error is not a CharSequence.
                Toast.makeText(this, result.error as CharSequence, Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Method code "301" adds the tempo platform fee (a percentage) on top of the amount.
    private fun updateTotalPayment() {
        // The list is emptied on every recalculation.
        paymentOptions.clear()
        if (paymentMethodCode == "301") {
            findViewById<RelativeLayout>(R.id.platformTempo).visible()
            // Throws NullPointerException if creditBalance was never set.
            platformFeePercent = creditBalance!!
            // Example: grandTotal 200000, cart.totalPrice 180000 and fee 2 show a fee of
            // ceil(4000) = 4000 and a total of 204000.
            if (grandTotal != cart.totalPrice && grandTotal != 0.0) {
                findViewById<TextView>(R.id.tvPlatformFee).text =
                    Math.ceil(grandTotal * platformFeePercent / 100).toFormattedCurrencyNumber()
                findViewById<TextView>(R.id.tvTotalPayment).text =
                    Math.ceil(grandTotal + platformFeePercent * grandTotal / 100).toFormattedCurrencyNumber()
                // The view model gets the exact sum, while the screen shows it rounded up. With
                // 150001 at 1.5 percent, the screen shows 152252 but 152251.015 is sent.
                paymentViewModel.setPaymentAmount(grandTotal + platformFeePercent * grandTotal / 100)
            } else {
                findViewById<TextView>(R.id.tvPlatformFee).text =
                    Math.ceil(cart.totalPrice * platformFeePercent / 100).toFormattedCurrencyNumber()
                findViewById<TextView>(R.id.tvTotalPayment).text =
                    Math.ceil(cart.totalPrice + cart.totalPrice * platformFeePercent / 100).toFormattedCurrencyNumber()
                paymentViewModel.setPaymentAmount(cart.totalPrice + cart.totalPrice * platformFeePercent / 100)
            }
        } else {
            // Resetting to zero keeps a fee from a previous "301" choice out of later totals.
            platformFeePercent = 0.0
            findViewById<RelativeLayout>(R.id.platformTempo).gone()
            if (grandTotal != cart.totalPrice && grandTotal != 0.0) {
                findViewById<TextView>(R.id.tvTotalPayment).text =
                    Math.ceil(grandTotal).toFormattedCurrencyNumber()
                paymentViewModel.setPaymentAmount(grandTotal)
            } else {
                findViewById<TextView>(R.id.tvTotalPayment).text =
                    Math.ceil(cart.totalPrice).toFormattedCurrencyNumber()
                paymentViewModel.setPaymentAmount(cart.totalPrice)
            }
        }
    }

    private fun processPayment(orderId: String, paymentMethod: String) {
        if (!isRepayment) {
            paymentViewModel.submitPayment(orderId, paymentMethod)
        } else {
            paymentViewModel.resubmitPayment(orderId, paymentMethod)
        }
    }

    /**
     * Every check runs, so all missing fields show their errors together. The method returns true
     * only when a payment option is chosen and no other check failed. Error labels are shown here
     * but never hidden again.
     */
    private fun validate(): Boolean {
        var isValid = false
        var allFieldsValid = true
        if (shippingVersion == "SHIPPINGV2") {
            if (selectedShipper2 == null) {
                val tvSelectedCourierShipper = findViewById<TextView>(R.id.tvSelectedCourierShipper)
                tvSelectedCourierShipper.text =
                    getString(id.co.grosenia.android.R.string.label_error_courier_not_selected)
                tvSelectedCourierShipper.setTextColor(Color.RED)
                tvSelectedCourierShipper.visible()
                // The courier image is hidden so the error text takes its place.
                findViewById<ImageView>(R.id.imgCourier).gone()
                allFieldsValid = false
            }
        } else {
            if (selectedCourier == null) {
                val tvErrorCourier = findViewById<TextView>(R.id.tvErrorCourier)
                tvErrorCourier.setTextColor(Color.RED)
                tvErrorCourier.visible()
                allFieldsValid = false
            }
            if (selectedCourierService == null) {
                val tvErrorCourierService = findViewById<TextView>(R.id.tvErrorCourierService)
                tvErrorCourierService.setTextColor(Color.RED)
                tvErrorCourierService.visible()
                allFieldsValid = false
            }
        }
        if (businessAddress == null) {
            findViewById<TextView>(R.id.tvErrorAddress).visible()
            allFieldsValid = false
        }
        // A missing payment option does not clear allFieldsValid, but it leaves isValid false.
        if (selectedPaymentOption == null) {
            val tvErrorPaymentMethodNew = findViewById<TextView>(R.id.tvErrorPaymentMethodNew)
            tvErrorPaymentMethodNew.text =
                getString(id.co.grosenia.android.R.string.label_error_payment_not_selected)
            tvErrorPaymentMethodNew.setTextColor(Color.RED)
            tvErrorPaymentMethodNew.textSize = 14f
            tvErrorPaymentMethodNew.visible()
        } else {
            isValid = allFieldsValid
        }
        return isValid
    }

    private fun observeCheckout() {
        // The observer is tied to this activity's lifecycle, so results arrive only while it is
        // active.
        checkoutViewModel.checkoutState.observe(this) { result -> handleCheckoutResult(result) }
    }

    private fun handleCheckoutResult(result: Result<*>) {
        // Loading is ignored here; Success and Failure both dismiss the loading overlay first.
        when (result) {
            is Result.Loading -> {
            }
            is Result.Success<*> -> {
                hideTorlevelLoading()
                showOrderConfirmationDialog()
            }
            is Result.Failure -> {
                hideTorlevelLoading()
                // The failure message comes straight from result.error, and the dialog has no
                // negative action.
                TorlevelDialogUtils.showTorlevelDialog(
                    context = this,
                    title = getString(id.co.grosenia.android.R.string.error_checkout),
                    message = result.error,
                    positiveMessage = getString(id.co.grosenia.android.R.string.action_ok),
                    null
                )
            }
        }
    }

    /**
     * Creates the adapter for the order information items
     */
    private fun setupOrderInformation(items: List<Pair<String, String>>) {
        // Only builds the adapter; attaching it to a view happens elsewhere.
        orderInformationAdapter = OrderInformationAdapter(this, items)
    }

    private fun observeShippers() {
        shippingViewModel.shippersResult.observe(this) { result -> handleShippersResult(result) }
    }

    private fun checkoutOrder() {
        // Checkout is sent only when shippingNinjaInfo has been initialised. onCheckoutSubmitted still
        // runs when it has not.
        if (::shippingNinjaInfo.isInitialized) {
            // businessAddress is force-unwrapped, so validate must have passed before this call.
            checkoutViewModel.checkout(
                cart,
                businessAddress!!.id,
                Pair(shippingNinjaInfo.first, shippingNinjaInfo.second),
                findViewById<AppCompatEditText>(R.id.etNote).text.toString(),
                paymentMethodCode.toInt(),
                selectedVoucher
            )
        }
        onCheckoutSubmitted()
    }

    /**
     * Unlike handleCourierServicesResult, Success here stores the list and sets the flag without
     * changing the hint or the progress bar.
     */
    private fun handleShippersResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
            }
            is Result.Success<*> -> {
                @Suppress("UNCHECKED_CAST")
                dataShippers = result.data as List<DataShipper>
                courierServicesLoaded = true
            }
            is Result.Failure -> {
                findViewById<TextView>(R.id.tvHintCourierServices).visible()
                findViewById<ProgressBar>(R.id.pbCourierService).gone()
                courierServicesLoaded = false
                Toast.makeText(this, result.error as CharSequence, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun checkoutOrderV2() {
        // cartSummary is force-unwrapped and insuranceInfo must be assigned, while
        // selectedShipper2 is passed as nullable.
        checkoutViewModel.checkoutV2(
            cart,
            businessAddress!!.id,
            selectedShipper2,
            findViewById<AppCompatEditText>(R.id.etNote).text.toString(),
            insuranceInfo,
            cartSummary!!,
            paymentMethodCode.toInt(),
            selectedVoucher
        )
        // Called right after the request is sent, before any checkout result arrives.
        onCheckoutSubmitted()
    }

    private fun observeVoucher() {
        // Voucher results go to handleVoucherResult for as long as the activity's lifecycle is
        // active.
        voucherViewModel.voucherResult.observe(this) { result -> handleVoucherResult(result) }
    }

}

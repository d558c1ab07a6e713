/*
 * Runs the payment-and-delivery checkout screen. It fills the order summary views from either a
 * Cart or a CartSummary, lets the user pick a courier and then one of that courier's services
 * through two lazily built option dialogs, and records the chosen payment method. Picking a
 * courier clears any earlier service choice and queries that courier's services, so a service can
 * only be chosen after a courier. The shipping and voucher screens are started for a result with
 * request codes 100 and 321. When the shipping version is "SHIPPINGV2", the delivery price labels
 * are left as they are.
 */
package com.torlevel.android.presentation.order.paymentorder

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.domain.catalog.content.banner.model.Banner
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.order.shipping.model.Courier
import com.torlevel.android.domain.order.shipping.model.CourierService
import com.torlevel.android.presentation.catalog.content.BaseViewModel
import com.torlevel.android.presentation.membership.businessowner.businessaddress.BusinessAddressViewModel
import com.torlevel.android.presentation.order.ordersummary.CheckoutViewModel
import com.torlevel.android.presentation.order.shipping.ShippingShipperActivity
import com.torlevel.android.presentation.reusableviews.Option
import com.torlevel.android.presentation.reusableviews.SelectOptionDialogFragment
import com.torlevel.android.presentation.voucher.VoucherOptionActivity
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.extensions.isNull
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_payment_and_delivery.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class PaymentAndDeliveryActivity : TorlevelBaseActivity() {
    /**
     * Set together with currentPaymentOption in selectPaymentMethod; submitPayment reads only
     * currentPaymentOption.
     */
    private var selectedPaymentOption: Option? = null
    /**
     * Holds the voucher option from showSelectedVoucher until openVoucherActivity hands it to the
     * voucher screen and clears it.
     */
    private var courierServiceOption: Option? = null
    private var expectedTotal: Double = 0.0
    private var currentPaymentOption: Option? = null
    private var businessAddress: BusinessAddress? = null
    private var selectedCourier: Courier? = null
    private var selectedCourierService: CourierService? = null
    private var selectedShipper2: OptionShipper? = null
    private var cartSummary: CartSummary? = null
    /**
     * Must be assigned before a courier dialog click reaches showSelectedCourier, which searches
     * this list; otherwise the lateinit access throws.
     */
    private lateinit var couriers: List<Courier>
    /**
     * Must be assigned before a service dialog click reaches showSelectedCourierService, which
     * searches this list.
     */
    private lateinit var courierServices: List<CourierService>
    private val addressViewModel: BusinessAddressViewModel by viewModel()
    private val voucherViewModel: CheckoutViewModel by viewModel()
    private val cartViewModel2: BaseViewModel by viewModel()
    private val checkoutViewModel2: CheckoutViewModel by viewModel()
    private var cart: Cart = Cart()
    /**
     * When this is null or empty, openShippingActivity builds its extras from the cart; otherwise
     * it uses the stored order fields below.
     */
    private var courierCode: String? = emptyString()
    private var shopId: String = emptyString()
    private var orderNote: String = emptyString()
    private var courierOptions: ArrayList<Option> = arrayListOf()
    private var courierServiceOptions: ArrayList<Option> = arrayListOf()
    private var shippingVersion: String = emptyString()
    private var courierId: Int? = null
    private var courierServiceId: Int? = null
    private var packageWidth: Int? = null
    private var orderId: Long = 0
    /**
     * Assigned only in selectPaymentMethod, so reading it before a payment method is picked
     * throws.
     */
    private lateinit var paymentMethodCode: String
    private val paymentOptions: ArrayList<Option> = arrayListOf()
    /**
     * Built on the first getPaymentDialog call with courierOptions as its list; a tapped item goes
     * to showSelectedCourier.
     */
    private val courierOptionFragment = lazy {
        SelectOptionDialogFragment().apply {
            setOnItemClickListener { option ->
                showSelectedCourier(option)
            }
            setOptions(courierOptions)
        }
    }
    /**
     * Built on the first getVoucherDialog call with courierServiceOptions as its list; a tapped
     * item goes to showSelectedCourierService.
     */
    private val courierServiceOptionFragment = lazy {
        SelectOptionDialogFragment().apply {
            setOnItemClickListener { option ->
                showSelectedCourierService(option)
            }
            setOptions(courierServiceOptions)
        }
    }
    private lateinit var banner: Banner

    /**
     * Does nothing until cartSummary is set, then shows shop, buyer and order amount. The order
     * total label uses only the order amount.
     */
    private fun updateCartSummary() {
        if (isNull(cartSummary)) return

        // Non-null here because of the isNull check above.
        val currentCartSummary = cartSummary!!
        val totalPrice = currentCartSummary.orderAmount.toFormattedCurrencyNumber()
        val shopName = currentCartSummary.shopName
        val buyerName = currentCartSummary.buyerName

        txtShopName.text = shopName
        txtCustName.text = buyerName
        txtTotalItemPrice.text = totalPrice
        // Under "SHIPPINGV2" the delivery label keeps whatever value was last written to it
        // instead of being reset to zero.
        if (shippingVersion != "SHIPPINGV2") {
            txtTotalDeliveryPrice.text = 0.toFormattedCurrencyNumber()
        }
        txtOrderSummaryTotal.text = getString(R.string.label_price_with_tax, totalPrice)
    }

    /**
     * Fills the same views as updateCartSummary but from cart, and also sets the payment amount
     * and product count before recalculating the total payment.
     */
    private fun updateOrderSummary() {
        val totalPrice = cart.totalPrice.toFormattedCurrencyNumber()

        txtShopName.text = cart.shop.name
        txtCustName.text = cart.buyerName
        txtTotalItemPrice.text = totalPrice
        if (shippingVersion != "SHIPPINGV2") {
            txtTotalDeliveryPrice.text = 0.toFormattedCurrencyNumber()
        }
        txtOrderSummaryTotal.text = getString(R.string.label_price_with_tax, totalPrice)
        txtOrderPayment.text = totalPrice
        updateTotalPayment()
        // Counts entries in cart.products; for example, three entries show "3 Produk".
        txtTotalItem.text = String.format("%d Produk", cart.products.size)
    }

    private fun showSelectedCourier(option: Option) {
        tvHintCourier.gone()
        tvSelectedCourier.show()
        tvErrorCourier.gone()
        tvSelectedCourier.text = option.title
        tvHintCourierServices.text = getString(R.string.hint_select_courier_service)
        // Matches by id. If nothing matches, the label still shows the title, but the service
        // reset and the service query are skipped.
        selectedCourier = couriers.find { it.id == option.id }
        selectedCourier?.let {
            resetCourierService(isCourierSelected = true)
            queryCourierService(it)
        }
    }

    private fun showSelectedCourierService(option: Option) {
        tvHintCourierServices.invisible()
        tvSelectedCourierService.show()
        tvErrorCourierService.gone()
        tvSelectedCourierService.text = option.title
        // Services are matched by providerCode against the option id, unlike couriers, which are
        // matched by id.
        selectedCourierService = courierServices.find { it.providerCode == option.id }
        if (shippingVersion != "SHIPPINGV2") {
            selectedCourierService?.let {
                // Example: a serviceCost of 15000 is formatted once and written to both the total
                // delivery label and the delivery price label.
                val shippingText = getString(R.string.label_delivery_cost_total, it.serviceCost.toFormattedCurrencyNumber())
                txtTotalDeliveryPrice.text = shippingText
                txtDeliveryPrice.text = it.serviceCost.toFormattedCurrencyNumber()
            }
        }
    }

    /**
     * Reuses the courier label views to show the voucher's label instead of its title.
     */
    private fun showSelectedVoucher(option: Option) {
        tvHintCourier.gone()
        tvSelectedCourier.show()
        tvErrorCourier.gone()
        tvSelectedCourier.text = option.label
        tvHintCourierServices.text = getString(R.string.hint_use_voucher)
        courierServiceOption = option
    }

    private fun resetCourierSelection() {
        resetCourier()
        resetCourierService(isCourierSelected = false)
    }

    private fun highlightDiscountPrice() {
        txtDiscountPrice.setTextColor(Color.RED)
        // The bitwise or adds strike-through and keeps the paint flags already set on the view.
        txtDiscountPrice.paintFlags = txtDiscountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        txtPrice.setTextColor(Color.DKGRAY)
    }

    private fun selectPaymentMethod(option: Option) {
        selectedPaymentOption = option
        currentPaymentOption = option
        paymentMethodCode = option.id
        tvHintPaymentMethodNew.gone()
        // The "Tempo" option is shown on the second label with the bank image hidden; any other
        // option shows its image loaded from imageUrl.
        if (option.title == PAYMENT_TEMPO_TITLE) {
            tvPaymentMethodNew.gone()
            tvPaymentMethodNewV2.show()
            tvPaymentMethodNewV2.text = option.title
            imgBanks.gone()
        } else {
            imgBanks.show()
            tvPaymentMethodNew.show()
            tvPaymentMethodNew.text = option.title
            imgBanks.setImageUrl(this, option.imageUrl.toString())
            tvPaymentMethodNewV2.gone()
        }
        tvErrorPaymentMethodNew.gone()
        // The analytics event is logged only when the option has a title.
        option.title?.let {
            TorlevelAnalytics.logPaymentAndDeliveryPaymentMethodChooseEvent(it)
        }
    }

    private fun openVoucherActivity() {
        val intent = Intent(this, VoucherOptionActivity::class.java)
        intent.putExtra("total_cart", cart.totalPrice)
        intent.putExtra("shop_id", cart.shop.id)
        // The extra is written before the field is cleared, so the voucher screen receives the
        // current value.
        intent.putExtra("voucher_option", courierServiceOption)
        courierServiceOption = null
        startActivityForResult(intent, 321)
    }

    private fun openShippingActivity() {

        // Uses the seller's location when the summary has one; otherwise falls back to a string
        // resource.
        val shippingNearest = cartSummary?.sellerAddress?.locationId ?: getString(R.string.sample_origin_postal_code)
        val shippingDefault = businessAddress?.locationId ?: ""

        val intent = Intent(this@PaymentAndDeliveryActivity, ShippingShipperActivity::class.java)
            .apply {
                putExtra(EXTRA_SHIPPING_NEAREST, shippingNearest)
                putExtra(EXTRA_SHIPPING_DEFAULT, shippingDefault)
            }

        if (courierCode.isNullOrEmpty()) intent.apply {
            // Each missing dimension defaults to 1.
            putExtra(EXTRA_SHIPPING_LENGTH, cartSummary?.shipping?.dimension_length ?: 1)
            putExtra(EXTRA_SHIPPING_WIDTH, cartSummary?.shipping?.dimension_width ?: 1)
            putExtra(EXTRA_SHIPPING_HEIGHT, cartSummary?.shipping?.dimension_height ?: 1)
            putExtra(EXTRA_SHIPPING_WEIGHT, cart.totalHeight.toLong())
            putExtra(EXTRA_SHIPPING_VALUE, cart.totalPrice.toLong())
            putExtra(EXTRA_SHOP_ID, cart.shop.id)
        } else intent.apply {
            // With a courier code set, the extras come from the stored order fields rather than
            // from the cart.
            putExtra(EXTRA_SHIPPING_LENGTH, courierServiceId)
            putExtra(EXTRA_SHIPPING_WIDTH, packageWidth)
            putExtra(EXTRA_SHIPPING_HEIGHT, courierId)
            putExtra(EXTRA_SHIPPING_WEIGHT, orderId)
            putExtra(EXTRA_SHIPPING_VALUE, expectedTotal)
            putExtra(EXTRA_SHOP_ID, shopId)
        }

        // Weight is stored in kilograms, without decimals when it is a whole number
        val weight = if (courierCode.isNullOrEmpty()) cart.totalHeight else (cartSummary?.weight ?: 1.0)
        // A whole thousand drops the decimal: 2000.0 is stored as "2", while 1500.0 is stored as
        // "1.5".
        if (weight % 1000 == 0.0) preferenceManager.putString("shipping_weight_valid", (weight / 1000).toInt().toString())
        else preferenceManager.putString("shipping_weight_valid", (weight / 1000).toString())

        // The extra may be null when no shipper has been chosen yet.
        intent.putExtra(EXTRA_SHIPPING_VALUE_PREF_MANAGER, selectedShipper2)
        startActivityForResult(intent, REQUEST_CODE_SHIPPING)
    }

    private fun submitPayment(orderId: String, paymentPath: String) {
        // Ids "1", "2", "3", "4" and "301" pass through unchanged; any other id, or no option at
        // all, falls back to "1". For example, "7" becomes "1".
        val paymentMethod = when (currentPaymentOption?.id) {
            "1", "2", "3", "4", "301" -> currentPaymentOption?.id
            else -> "1"
        }
        // Non-null here because each branch of the when above yields a non-null string.
        finishPaymentFlow(paymentMethod!!, orderId, paymentPath)
    }

    private fun getBusinessAddressViewModel(): BusinessAddressViewModel {
        return addressViewModel
    }
    private fun getBaseViewModel(): BaseViewModel {
        return cartViewModel2
    }
    /**
     * Returns the courier dialog, creating it on first use.
     */
    private fun getPaymentDialog(): SelectOptionDialogFragment {
        return courierOptionFragment.value
    }

    /**
     * Returns the courier service dialog, creating it on first use.
     */
    private fun getVoucherDialog(): SelectOptionDialogFragment {
        return courierServiceOptionFragment.value
    }
    /**
     * Returns voucherViewModel, not checkoutViewModel2.
     */
    private fun getCheckoutViewModel(): CheckoutViewModel {
        return voucherViewModel
    }
    /**
     * Request code and the keys under which openShippingActivity writes its intent extras.
     */
    companion object {
        private const val PAYMENT_TEMPO_TITLE = "Tempo"
        private const val REQUEST_CODE_SHIPPING = 100
        private const val EXTRA_SHIPPING_LENGTH = "shipping_length"
        private const val EXTRA_SHIPPING_WIDTH = "shipping_width"
        private const val EXTRA_SHIPPING_HEIGHT = "shipping_height"
        private const val EXTRA_SHIPPING_WEIGHT = "shipping_weight"
        private const val EXTRA_SHIPPING_VALUE = "shipping_value_amount"
        private const val EXTRA_SHIPPING_NEAREST = "originLocationId"
        private const val EXTRA_SHIPPING_DEFAULT = "destLocationId"
        private const val EXTRA_SHIPPING_VALUE_PREF_MANAGER = "shipping_option"
        private const val EXTRA_SHOP_ID = "shop_id"
    }
}

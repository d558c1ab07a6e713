/*
 * Runs the order summary screen that shows the final total before an order is placed and then
 * submits the checkout. Intent extras fill the cart summary, address, shipper, shipping data and
 * fee fields, and initUI reads cartSummary, so initIntent must run first. The post result can
 * replace activeShippingClient. The cart result then chooses one of two total calculations from
 * that value, and each one appends rows to the shared infoList and fills the product list.
 * Confirming the dialog sends one of four checkout requests, and a successful checkout logs
 * analytics, clears the cart and opens either the payment option screen or the cash-on-delivery
 * flow.
 */
package com.torlevel.android.presentation.order.ordersummary

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.domain.catalog.content.banner.model.Banner
import com.torlevel.android.domain.catalog.content.banner.model.Post
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.order.checkout.model.Checkout
import com.torlevel.android.presentation.catalog.content.BaseViewModel
import com.torlevel.android.presentation.order.cart.CartViewModel
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderAdapter
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderInformationAdapter
import com.torlevel.android.presentation.order.returnpolicy.ReturnPolicyActivity
import com.torlevel.android.presentation.payment.PaymentCODResultActivity
import com.torlevel.android.presentation.payment.PaymentOptionActivity
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.onTap
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_order_summary.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import unnamed.TorlevelDialogUtils

class OrderSummaryActivity : TorlevelBaseActivity(), InfoDiscountOptionDialogFragment.OnInfoDiscountOptionListener {
    /**
     * Koin provides this view model on first access, so it is created when initObserver or initUI
     * first touches it.
     */
    private val checkoutViewModel by lazy {
        getViewModel(clazz = CheckoutViewModel::class)
    }

    private val cartViewModel by lazy { getViewModel(clazz = CartViewModel::class) }
    private val baseViewModel by lazy { getViewModel(clazz = BaseViewModel::class) }
    private lateinit var cartSummary: CartSummary
    private lateinit var shippingAddress: BusinessAddress
    /**
     * Starts with the intent's "active_shipping_courier" value and is replaced by the post's
     * shippingVersion when that load succeeds. Only "SHIPPINGV2" selects the shipper and insurance
     * path; any other value, including empty, selects the shipping-ninja path.
     */
    private lateinit var activeShippingClient: String
    /**
     * Read only to build the status element of the fallback insuranceInfo when "shipping_data" is
     * missing.
     */
    private var insuranceFlag: String? = "0"
    private var insuranceValue: String? = "0.0"

    /**
     * Set from the intent only when activeShippingClient is "SHIPPINGV2" at intent time, so it
     * stays null on the other path. Because `shipper?.isCod == false` is false for null, a null
     * shipper takes the COD branches in the checkout code.
     */
    private var shipper: OptionShipper? = null
    /**
     * Holds the insurance status, an element not read here, and the insurance price as text. Only
     * the exact status "true" counts as insured.
     */
    private lateinit var insuranceInfo: Triple<String, String, String>
    /**
     * The first two elements are sent as a pair to submitBasicCheckout, and the third is the
     * delivery cost added to the total.
     */
    private lateinit var shippingNinjaInfo: Triple<String, String, Double>
    private lateinit var paymentMethod: String

    /**
     * Stays null until initUI copies it from cartSummary. While it is null, buildInsuranceRows
     * adds no rows and no discount is subtracted.
     */
    private var discountPlatform: Double? = null
    private var discountNotification: String? = emptyString()

    private lateinit var orderInformationAdapter: OrderInformationAdapter
    private lateinit var cart: Cart
    /**
     * Defaults to 2 when the extra is missing and is passed to ReturnPolicyActivity.
     */
    private var policyMaxReturnDays: Int = 0

    /**
     * Used only as an analytics value when a checkout succeeds.
     */
    private var totalSellerDiscount = 0.0

    /**
     * The three COD amounts come from intent extras, falling back to the matching shipper fields.
     * Whether the service fee with or without insurance is added depends on insuranceInfo's
     * status.
     */
    private var codFee: Double = 0.0
    private var codServiceFee: Double = 0.0
    private var codServiceFeeInsurance: Double = 0.0

    /**
     * The same list instance is handed to OrderInformationAdapter in setupInfoList. The build
     * methods append to it and never clear it.
     */
    private var infoList = mutableListOf<Pair<String, String>>()

    /**
     * A non-empty click id makes the confirm dialog log a home-banner status. The back menu item
     * clears only the id extra.
     */
    private var homeBannerClickId: String = emptyString()
    private var homeBannerClickName: String = emptyString()
    private var homeBannerClickType: String = emptyString()
    /**
     * A single Banner that is filled from the three click fields just before logging.
     */
    private var banner = Banner()

    /**
     * Empty until a checkout succeeds. The COD error dialog retries payment only when this is
     * non-empty.
     */
    private var orderId: String = emptyString()

    override val layoutResource: Int =
        R.layout.activity_order_summary

    private val orderAdapter by lazy { OrderAdapter(this) }

    /**
     * Builds the information rows for the SHIPPINGV2 path. The discount row appears only when
     * discountPlatform is above 0, and the COD fee row only when the shipper is COD. The COD fee
     * is codFee plus the insurance service fee when insured, otherwise plus the plain service fee.
     */
    private fun buildInsuranceRows() {
        val (status, _, priceText) = insuranceInfo
        // Unparseable or empty price text becomes "0.0". For example, "15000" gives "15000.0",
        // which is formatted later as 15000.
        val price = priceText.toDoubleOrNull()?.toString() ?: "0.0"

        val deliveryLabel = if (status == "true") {
            "${getString(R.string.label_delivery_cost)} + Asuransi"
        } else {
            getString(R.string.label_delivery_cost)
        }

        val insuranceStatus = if (status == "true") {
            "Ya"
        } else {
            "Tidak"
        }

        // When discountPlatform is still null, nothing is appended, but the adapter is still
        // refreshed with the current list.
        if (discountPlatform != null){
            if (discountPlatform!! > 0){
                // For example, with a discount of 5000, a COD shipper and insurance, six rows are
                // added, and the COD fee row shows codFee + codServiceFeeInsurance.
                if (shipper?.isCod == true){
                    if (status == "true"){
                        infoList.addAll(
                            listOf(
                                Pair(getString(R.string.label_total_variant), getString(R.string.label_total_product_ordered, cart.products.size)),
                                Pair(getString(R.string.label_total_payment), cart.totalPrice.toFormattedCurrencyNumber()),
                                Pair(deliveryLabel, price.toDouble().toFormattedCurrencyNumber()),
                                Pair(getString(R.string.label_discount_platform), discountPlatform!!.toFormattedCurrencyNumber()),
                                Pair(getString(R.string.label_cod_fee), (codFee + codServiceFeeInsurance).toFormattedCurrencyNumber()),
                                Pair(getString(R.string.label_used_insurance), insuranceStatus)
                            )
                        )
                    } else {
                        infoList.addAll(
                            listOf(
                                Pair(getString(R.string.label_total_variant), getString(R.string.label_total_product_ordered, cart.products.size)),
                                Pair(getString(R.string.label_total_payment), cart.totalPrice.toFormattedCurrencyNumber()),
                                Pair(deliveryLabel, price.toDouble().toFormattedCurrencyNumber()),
                                Pair(getString(R.string.label_discount_platform), discountPlatform!!.toFormattedCurrencyNumber()),
                                Pair(getString(R.string.label_cod_fee), (codFee + codServiceFee).toFormattedCurrencyNumber()),
                                Pair(getString(R.string.label_used_insurance), insuranceStatus)
                            )
                        )
                    }
                } else {
                    infoList.addAll(
                        listOf(
                            Pair(getString(R.string.label_total_variant), getString(R.string.label_total_product_ordered, cart.products.size)),
                            Pair(getString(R.string.label_total_payment), cart.totalPrice.toFormattedCurrencyNumber()),
                            Pair(deliveryLabel, price.toDouble().toFormattedCurrencyNumber()),
                            Pair(getString(R.string.label_discount_platform), discountPlatform!!.toFormattedCurrencyNumber()),
                            Pair(getString(R.string.label_used_insurance), insuranceStatus)
                        )
                    )
                }
            } else {
                if (shipper?.isCod == true){
                    if (status == "true"){
                        infoList.addAll(
                            listOf(
                                Pair(getString(R.string.label_total_variant), getString(R.string.label_total_product_ordered, cart.products.size)),
                                Pair(getString(R.string.label_total_payment), cart.totalPrice.toFormattedCurrencyNumber()),
                                Pair(deliveryLabel, price.toDouble().toFormattedCurrencyNumber()),
                                Pair(getString(R.string.label_cod_fee), (codFee + codServiceFeeInsurance).toFormattedCurrencyNumber()),
                                Pair(getString(R.string.label_used_insurance), insuranceStatus)
                            )
                        )
                    } else {
                        infoList.addAll(
                            listOf(
                                Pair(getString(R.string.label_total_variant), getString(R.string.label_total_product_ordered, cart.products.size)),
                                Pair(getString(R.string.label_total_payment), cart.totalPrice.toFormattedCurrencyNumber()),
                                Pair(deliveryLabel, price.toDouble().toFormattedCurrencyNumber()),
                                Pair(getString(R.string.label_cod_fee), (codFee + codServiceFee).toFormattedCurrencyNumber()),
                                Pair(getString(R.string.label_used_insurance), insuranceStatus)
                            )
                        )
                    }
                } else {
                    infoList.addAll(
                        listOf(
                            Pair(getString(R.string.label_total_variant), getString(R.string.label_total_product_ordered, cart.products.size)),
                            Pair(getString(R.string.label_total_payment), cart.totalPrice.toFormattedCurrencyNumber()),
                            Pair(deliveryLabel, price.toDouble().toFormattedCurrencyNumber()),
                            Pair(getString(R.string.label_used_insurance), insuranceStatus)
                        )
                    )
                }
            }
        }

        // Passes the same list the adapter was built with, after the new rows were appended.
        orderInformationAdapter.addOrUpdate(infoList)
    }

    /**
     * Rows for the non-SHIPPINGV2 path: variant count, cart total and the delivery cost taken from
     * shippingNinjaInfo's third element. No discount, COD or insurance rows are added here.
     */
    private fun buildShippingNinjaRows(){
        infoList.addAll(
            listOf(
                Pair(getString(R.string.label_total_variant), getString(R.string.label_total_product_ordered, cart.products.size)),
                Pair(getString(R.string.label_total_payment), cart.totalPrice.toFormattedCurrencyNumber()),
                Pair(getString(R.string.label_delivery_cost), shippingNinjaInfo.third.toFormattedCurrencyNumber())
            )
        )
        orderInformationAdapter.addOrUpdate(infoList)
    }

    /**
     * The total is the cart total plus the insurance-path price, minus the platform discount when
     * it is non-null, plus the COD fees only when the shipper is COD. Afterwards it fills the info
     * rows and the product list.
     */
    private fun updateTotalWithInsurance() {
        val (status, _, price) = insuranceInfo

        tvPaymentTotal.apply {
            val discount = discountPlatform
            // For example, cart 100000, price "15000", discount 5000, COD and insured with codFee
            // 2000 and codServiceFeeInsurance 1000 gives 100000 + 15000 - 5000 + 3000 = 113000.
            val delivery = cart.totalPrice + (insuranceInfo.third.toDoubleOrNull() ?: 0.0)
            val codFeeInsuranceTotal = if (shipper?.isCod == true) codFee + codServiceFeeInsurance else 0.0
            val codFeeTotal = if (shipper?.isCod == true) codFee + codServiceFee else 0.0
            // A non-null discount is subtracted even when it is 0 or less, unlike the rows, which
            // show it only when it is above 0.
            if (discount != null) {
                if (status == "true") {
                    text = (delivery - discount + codFeeInsuranceTotal).toFormattedCurrencyNumber()
                } else {
                    text = (delivery - discount + codFeeTotal).toFormattedCurrencyNumber()
                }
            } else {
                if (status == "true") {
                    text = (delivery + codFeeInsuranceTotal).toFormattedCurrencyNumber()
                } else {
                    text = (delivery + codFeeTotal).toFormattedCurrencyNumber()
                }
            }
        }
        buildInsuranceRows()
        orderAdapter.add(cart.products)
    }

    /**
     * Total for the non-SHIPPINGV2 path: the cart total plus shippingNinjaInfo.third plus codFee
     * and a service fee. The platform discount is not applied.
     */
    private fun updateTotalWithShippingNinja(){
        tvPaymentTotal.apply {
            val delivery = cart.totalPrice + shippingNinjaInfo.third
            // The COD fees are added without checking the shipper, so they count whenever the
            // intent or shipper defaults made them non-zero. The service fee variant follows the
            // insurance status.
            if (insuranceInfo.first == "true"){
                text = (delivery + codFee + codServiceFeeInsurance).toFormattedCurrencyNumber()
            } else{
                text = (delivery + codFee + codServiceFee).toFormattedCurrencyNumber()
            }
        }
        buildShippingNinjaRows()
        orderAdapter.add(cart.products)
    }

    /**
     * Wires the post, checkout, COD payment, cart and clear-cart results to their handlers, tied
     * to this activity's lifecycle.
     */
    private fun initObserver() {
        with(baseViewModel) {
            dataGlobalInfo.observe(this@OrderSummaryActivity, Observer(::handlePostResult))
        }
        with(checkoutViewModel) {
            checkoutResult.observe(
                this@OrderSummaryActivity,
                Observer(::handleCheckoutResult)
            )
            codResult.observe(
                this@OrderSummaryActivity,
                Observer(::handleCheckoutLoadingResult)
            )
        }
        with(cartViewModel) {
            getCartResult().observe(this@OrderSummaryActivity, Observer(::handleCartResult))
            getClearCartResult().observe(this@OrderSummaryActivity, Observer(::handleFinishResult))
        }
    }

    /**
     * Used on the SHIPPINGV2 path when there is no positive platform discount. It sends the cart,
     * address id, shipper, the note text and the insurance data.
     */
    private fun checkoutDefault() {
        val id = shippingAddress.id
        val message = edtOrderNote.text.toString()
        checkoutViewModel.submitCheckout(
            cart,
            id,
            shipper,
            message,
            insuranceInfo
        )
    }

    /**
     * The only submit method that checks cart first. If the cart has not loaded, the tap sends
     * nothing, while the other submit methods read the lateinit cart directly.
     */
    private fun checkoutShippingNinja(){
        if (::cart.isInitialized){
            val id = shippingAddress.id
            val message = edtOrderNote.text.toString()
            checkoutViewModel.submitBasicCheckout(cart, id, Pair(shippingNinjaInfo.first, shippingNinjaInfo.second), message)
        }
    }

    /**
     * Used on the SHIPPINGV2 path with a positive discount when the shipper is COD or null, and it
     * also sends cartSummary.
     */
    private fun checkoutWithSummary() {
        val id = shippingAddress.id
        val message = edtOrderNote.text.toString()
        checkoutViewModel.submitCheckoutWithSummary(
            cart,
            id,
            shipper,
            message,
            insuranceInfo,
            cartSummary
        )
    }

    /**
     * Used on the SHIPPINGV2 path with a positive discount and a non-COD shipper.
     */
    private fun checkoutWithSummaryPayment() {
        val id = shippingAddress.id
        val message = edtOrderNote.text.toString()
        checkoutViewModel.submitCheckoutSummaryOnly(
            cart,
            id,
            shipper,
            message,
            insuranceInfo,
            cartSummary
        )
    }

    private fun handlePostResult(result: Result<Post?>?) {
        when (result) {
            is Result.Loading -> {
            }
            is Result.Success -> {
                // Replaces the intent's shipping version. The cart handler uses whichever value is
                // set when the cart result arrives.
                activeShippingClient = result.data()!!.shippingVersion
            }
            is Result.Failure -> {
            }
        }
    }

    private fun handleCheckoutResult(result: Result<Checkout?>?) {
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
                // Analytics are logged only when a shipper exists. The insurance cost is parsed
                // from the text, and text that does not parse counts as 0.
                if (shipper != null) {
                    val grandTotal = cart.totalPrice
                    val platformDiscount = discountPlatform ?: 0.0
                    val insuranceCostString = insuranceInfo.third
                    val insuranceCost = insuranceCostString.toDoubleOrNull() ?: 0.0
                    TorlevelAnalytics.logCheckoutEvent(
                        grandTotal,
                        platformDiscount,
                        totalSellerDiscount,
                        insuranceCost,
                        result.data()!!.id,
                        shipper?.name ?: "",
                        shipper?.provider_key ?: ""
                    )
                }
                orderId = result.data()!!.id
                // The cart is cleared and the task's activities are finished before the next
                // screen is opened, using the order id from this result.
                cartViewModel.clearCart()
                finishAffinity()
                // A non-COD shipper goes to payment options. A COD or null shipper requests COD
                // payment for the new order and opens the COD result screen.
                if (shipper?.isCod == false) {
                    PaymentOptionActivity.startActivity(this, result.data()!!.id)
                } else {
                    val id = orderId
                    checkoutViewModel.payCashOnDelivery(id)
                    PaymentCODResultActivity.start(this)
                }
            }
        }
    }

    /**
     * Handles the COD payment request. On failure, confirming the dialog sends the request again
     * with the stored orderId.
     */
    private fun handleCheckoutLoadingResult(result: Result<*>?) {
        when (result) {
            is Result.Loading -> {
                showTorlevelLoading()
            }
            is Result.Failure -> {
                hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    getString(R.string.label_error),
                    result.message,
                    getString(R.string.action_ok),
                    {
                        if (orderId != emptyString()) {
                            val id = orderId
                            checkoutViewModel.payCashOnDelivery(id)
                        }
                    }
                )
            }
            is Result.Success -> {
                hideTorlevelLoading()
            }
        }
    }

    /**
     * Stores the loaded cart and builds the total and rows for the current shipping version. Each
     * successful result appends another set of rows.
     */
    private fun handleCartResult(result: Result<Cart?>?) {
        when (result) {
            is Result.Loading -> { }
            is Result.Success -> {
                cart = result.data()!!
                if (activeShippingClient != "SHIPPINGV2") {
                    updateTotalWithShippingNinja()
                } else {
                    updateTotalWithInsurance()
                }
            }
            is Result.Failure -> { }
        }
    }

    private fun handleFinishResult(result: Result<Unit?>?) {
        when (result) {
            is Result.Success -> finishActivity()
        }
    }

    /**
     * The product list is expanded and collapsed by btnToOrderForm. Nested scrolling is turned off
     * both on the view and through ViewCompat.
     */
    private fun setupRecyclerView() {
        rvOrder.layoutManager = LinearLayoutManager(this@OrderSummaryActivity)
        rvOrder.adapter = orderAdapter
        rvOrder.setHasFixedSize(true)
        rvOrder.isNestedScrollingEnabled = false
        rvOrder.apply {
            ViewCompat.setNestedScrollingEnabled(this, false)
        }
    }

    /**
     * Must run before any build method, because they call addOrUpdate on this lateinit adapter.
     */
    private fun setupInfoList(infoList: MutableList<Pair<String, String>>) {
        orderInformationAdapter = OrderInformationAdapter(this, infoList)
        rvOrderInformation.layoutManager =
            LinearLayoutManager(this@OrderSummaryActivity)
        rvOrderInformation.adapter = orderInformationAdapter
    }

    private fun showOrderConfirmationDialog() {
        // On confirm it sums the quantity of every cartSummary item for the payment-success event
        // and logs the banner when one was clicked. It then chooses the checkout request from the
        // shipping version, the platform discount and the shipper's COD flag.
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            getString(R.string.title_dialog_order_confirmation),
            getString(R.string.message_order_confirmation),
            getString(R.string.action_order).toUpperCase(),
            positiveListener = {
                TorlevelAnalytics.logPaymentAndDeliveryCheckoutClickConfirmEvent()
                var totalItem = 0
                cartSummary.items.forEachIndexed { index, _ ->
                    totalItem += cartSummary.items[index].qty
                }

                TorlevelAnalytics.logPaymentSuccessEvent(totalItem, cartSummary.shopId, cartSummary.buyerId)

                if (homeBannerClickId != emptyString()) {
                    // The shared banner object is overwritten with the click values each time
                    // before it is logged.
                    banner.apply {
                        id = homeBannerClickId
                        title = homeBannerClickName
                        bannerType = homeBannerClickType
                    }
                    TorlevelAnalytics.logHomeBannerStatus(banner, true)
                }
                if (activeShippingClient != "SHIPPINGV2") {
                    checkoutShippingNinja()
                } else {
                    when {
                        // For example, a null or 0 discount sends checkoutDefault, while a
                        // discount of 5000 with a COD shipper sends checkoutWithSummary.
                        discountPlatform == null || !(discountPlatform!! > 0) -> {
                            checkoutDefault()
                        }
                        shipper?.isCod == false -> checkoutWithSummaryPayment()
                        else -> checkoutWithSummary()
                    }
                }
            },
            negative = getString(R.string.action_cancel).toUpperCase(),
            negativeListener = {
                TorlevelAnalytics.logPaymentAndDeliveryCheckoutClickCancelEvent()
            })
    }

    override fun initAction() {
        initObserver()
        // Both the address and payment-method buttons just go back to the previous screen.
        btnSelectAddress.onTap {
            this.onBackPressed()
        }
        btnSelectPaymentMethod.onTap {
            this.onBackPressed()
        }
        // Toggles the product list and switches the chevron to match its new visibility.
        btnToOrderForm.onTap {
            rvOrder.visibility =
                if (rvOrder.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            ivChevron.setImageResource(if (rvOrder.visibility == View.VISIBLE) R.drawable.ic_arrow_up_black else R.drawable.ic_arrow_down_black_16dp)
            TorlevelAnalytics.logPaymentAndDeliveryCheckoutViewDetailsEvent()
        }
        btnFinishOrder.onTap {
            showOrderConfirmationDialog()
            TorlevelAnalytics.logPaymentAndDeliveryCheckoutClickFinishEvent()
        }
        // Opens the note editor with the current text. The edited note comes back through
        // onActivityResult.
        edtOrderNote.onTap {
            AddOrderNoteActivity.start(
                this,
                edtOrderNote.text.toString()
            )
            TorlevelAnalytics.logPaymentAndDeliveryCheckoutWriteNoteEvent()
        }
        btnReturnPolicy.onTap {
            ReturnPolicyActivity.start(this, policyMaxReturnDays)
        }
        btnInfoDiscountPlatform.onTap {
            showInfoDiscountDialog(cartSummary.platformDiscountId)
        }
    }

    /**
     * Reads all intent extras. The cart summary and address are required, and a missing extra
     * throws on the `!!`. The shipper must be read before the COD fee defaults that depend on it.
     */
    override fun initIntent() {
        intent.apply {
            activeShippingClient = getStringExtra("active_shipping_courier") ?: emptyString()
            cartSummary = getParcelableExtra<CartSummary>("cart_summary")!!
            shippingAddress = getParcelableExtra<BusinessAddress>("address_data")!!

            // Only an exact "SHIPPINGV2" from the intent loads the shipper, even if the post
            // result later changes the version.
            when (activeShippingClient) {
                "SHIPPINGV2" -> shipper = getParcelableExtra("options_shipper")
            }

            insuranceFlag = getStringExtra("false")
            insuranceValue = getStringExtra("0.0")

            // Both insuranceInfo and shippingNinjaInfo read the same "shipping_data" extra.
            // Because of type erasure, `as? Triple` checks only the outer type, so the sender must
            // supply the element types expected by the path that reads them.
            insuranceInfo = (getSerializableExtra("shipping_data") as? Triple<String, String, String>)
                ?: Triple(
                    insuranceFlag.toString(),
                    emptyString(),
                    emptyString()
                )

            shippingNinjaInfo = (getSerializableExtra("shipping_data") as? Triple<String, String, Double>)
                ?: Triple(emptyString(), emptyString(), 0.0)

            paymentMethod = getStringExtra("payment_method") ?: emptyString()

            // Falls back to 2 days when the extra is absent.
            policyMaxReturnDays = getIntExtra("policy_max_return_days", 2)

            totalSellerDiscount = getDoubleExtra("total_seller_discount", 0.0)

            homeBannerClickId = getStringExtra("home_banner_click_id") ?: emptyString()
            homeBannerClickName = getStringExtra("home_banner_click_name") ?: emptyString()
            homeBannerClickType = getStringExtra("home_banner_click_type") ?: emptyString()

            // The defaults use shipper fields, and those are 0.0 when the shipper is null, as on
            // the non-SHIPPINGV2 path.
            codFee = getDoubleExtra("cod_fee", shipper?.codFee ?: 0.0)
            codServiceFee = getDoubleExtra("cod_service_fee", shipper?.adminCodFeeRounding ?: 0.0)
            codServiceFeeInsurance = getDoubleExtra("cod_service_fee_insurance", shipper?.codAdminFeeRoundingInsurance ?: 0.0)
        }
    }

    override fun initLib() {
    }

    /**
     * Creates the info adapter before the cart load, whose result appends rows to it. It also
     * requests the post again, which initUI has already done.
     */
    override fun initProcess() {
        setupInfoList(infoList)
        baseViewModel.loadPost()
        cartViewModel.loadCart()
    }

    /**
     * A null discount or notification leaves the current visibility as it is. The discount section
     * shows only for a value above 0, and the notification section only for non-empty text.
     */
    private fun updateDiscountLabel() {
        if (discountPlatform != null) {
            if (discountPlatform!! > 0) {
                llDiscountPlatform.show()
            } else {
                llDiscountPlatform.hide()
            }
        }
        if (discountNotification != null) {
            if (discountNotification!!.isNotEmpty()) {
                llDiscountNotification.show()
                tvDiscountNotification.text = discountNotification
            } else {
                llDiscountNotification.hide()
            }
        }
    }

    /**
     * Reads cartSummary, so it needs initIntent to have run. It copies the discount and
     * notification that the total and row calculations depend on.
     */
    override fun initUI() {
        setupToolbar(toolbarOrderSummary, getString(R.string.title_order_detail), true)
        baseViewModel.loadPost()
        setupRecyclerView()
        tvPaymentMethod.text = paymentMethod
        tvBuildingName.text = cartSummary.buyerAddress.buildingName
        tvAddressDetail.text = cartSummary.buyerAddress.addressLine
        discountPlatform = cartSummary.platformDiscount
        discountNotification = cartSummary.discountNotification
        updateDiscountLabel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts only request code 123 with RESULT_OK. A missing "order_note" sets the note field
        // from null.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            val orderNote = data?.getStringExtra("order_note")
            edtOrderNote.setText(orderNote)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            // After going back, it clears the banner click id in this activity's own intent.
            intent.apply {
                putExtra("home_banner_click_id", emptyString())
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
    }
}

/*
 * Runs a checkout screen: it loads the buyer's addresses, then the cart or a quotation, then
 * shipping options and payment methods, and at last submits the order and starts its payment.
 * Requests start in initProcess and their results return through observers wired in initObserver,
 * so an address result calls loadQuotation, which leads to a summary and then to courier or
 * shipper queries. shippingVersion, read from the global post, chooses between courier-and-service
 * dialogs and one shipper option returned by ShippingShipperActivity. Delivery, insurance, COD,
 * voucher and grandTotal fields are shared: showInsuranceOptions and bindVoucher recompute them
 * and updateTotalPayment displays them.
 */
package com.torlevel.android.presentation.order.paymentorder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.data.order.shipping.model.response.DataShipper
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.domain.catalog.content.banner.model.Banner
import com.torlevel.android.domain.catalog.content.banner.model.Post
import com.torlevel.android.domain.credit.model.Credit
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.order.checkout.model.Checkout
import com.torlevel.android.domain.order.checkout.model.CheckoutPayment
import com.torlevel.android.domain.order.shipping.model.Courier
import com.torlevel.android.domain.order.shipping.model.CourierService
import com.torlevel.android.domain.payment.model.PaymentMethod
import com.torlevel.android.domain.payment.model.PaymentMethodCanTempo
import com.torlevel.android.domain.payment.model.PaymentMidtrans
import com.torlevel.android.domain.payment.model.PaymentQris
import com.torlevel.android.domain.quotation.model.Quotation
import com.torlevel.android.domain.voucher.model.Voucher
import com.torlevel.android.presentation.catalog.content.BaseViewModel
import com.torlevel.android.presentation.credit.CreditViewModel
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.businessowner.businessaddress.BusinessAddressListActivity
import com.torlevel.android.presentation.membership.businessowner.businessaddress.BusinessAddressViewModel
import com.torlevel.android.presentation.order.cart.CartViewModel
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderAdapter
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderInformationAdapter
import com.torlevel.android.presentation.order.ordersummary.AddOrderNoteActivity
import com.torlevel.android.presentation.order.ordersummary.CheckoutViewModel
import com.torlevel.android.presentation.order.returnpolicy.ReturnPolicyActivity
import com.torlevel.android.presentation.order.shipping.ShippingShipperActivity
import com.torlevel.android.presentation.order.shipping.ShippingViewModel
import com.torlevel.android.presentation.payment.PaymentCODResultActivity
import com.torlevel.android.presentation.payment.PaymentOptionActivity
import com.torlevel.android.presentation.payment.PaymentViewModel
import com.torlevel.android.presentation.quotation.QuotationViewModel
import com.torlevel.android.presentation.reusableviews.GeneralReusableWebView
import com.torlevel.android.presentation.reusableviews.Option
import com.torlevel.android.presentation.reusableviews.SelectOptionDialogFragment
import com.torlevel.android.presentation.voucher.VoucherQuery
import com.torlevel.android.presentation.voucher.VoucherViewModel
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.isNull
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.isNotNull
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.ContextProvider
import com.zenbevex.nucleo.utils.extensions.a
import com.zenbevex.nucleo.utils.extensions.b
import com.zenbevex.nucleo.utils.extensions.c
import com.zenbevex.nucleo.utils.extensions.f
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.show
import com.zenbevex.nucleo.utils.extensions.showView
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleo.utils.showMessage
import com.zenbevex.nucleo.utils.showSnackBar
import id.co.grosenia.android.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlin.Pair
import kotlin.Triple
import kotlinx.android.synthetic.main.activity_payment_and_delivery.*
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class PaymentAndDeliveryActivity : TorlevelBaseActivity() {

    companion object {
        /**
         * Request codes matched in onActivityResult, which handles a result only when its
         * resultCode is RESULT_OK.
         */
        private const val REQ_ADDRESS = 312
        private const val REQ_SHIPPER = 100
        private const val REQ_ORDERDETAILS = 123
        private const val REQ_VOUCHER = 321
        /**
         * Compared with the chosen payment option's name in selectPaymentMethod to pick the second
         * label and drop the bank logo.
         */
        private const val PAYMENT_TEMPO_TITLE = "Tempo"
        /**
         * Shares the value 100 with REQ_SHIPPER: openShippingActivity starts with this code and
         * onActivityResult matches REQ_SHIPPER, so the shipping screen's result lands in the
         * REQ_SHIPPER branch.
         */
        private const val REQUEST_CODE_SHIPPING = 100
        /**
         * Keys of the extras openShippingActivity puts on the intent for ShippingShipperActivity.
         * The origin key gets the seller's location and the destination key gets the delivery
         * address location.
         */
        private const val EXTRA_SHIPPING_LENGTH = "shipping_length"
        private const val EXTRA_SHIPPING_WIDTH = "shipping_width"
        private const val EXTRA_SHIPPING_HEIGHT = "shipping_height"
        private const val EXTRA_SHIPPING_WEIGHT = "shipping_weight"
        private const val EXTRA_SHIPPING_VALUE = "shipping_value_amount"
        private const val EXTRA_SHIPPING_NEAREST = "originLocationId"
        private const val EXTRA_SHIPPING_DEFAULT = "destLocationId"
        /**
         * Key under which the previously returned shipper option, selectedShipper2, is passed back
         * to the shipping screen.
         */
        private const val EXTRA_SHIPPING_VALUE_PREF_MANAGER = "shipping_option"
        private const val EXTRA_SHOP_ID = "shop_id"
        /**
         * observeActiveCourier writes shippingVersion into this activity's own intent under this
         * key.
         */
        const val EXTRA_ACTIVE_SHIPPING_COURIER = "active_shipping_courier"

        /**
         * Opens the screen without a quotation.
         * @param context
         */
        fun start(context: Context) {
            // No extras are passed, so courierCode stays null and the screen works from the cart.
            context.startActivity<PaymentAndDeliveryActivity>()
        }

        fun startWithQuotation(context: Context, quotationId: String, shopId: String, totalSellerDiscount: Double, totalAmountQuotation: Double) {
            // These extras feed initIntent: "quotation_id" becomes courierCode, "shop_id" becomes
            // shopId, "total_seller_discount" becomes shippingFee and "quotation_amount" becomes
            // expectedTotal.
            context.startActivity<PaymentAndDeliveryActivity>("quotation_id" to quotationId, "shop_id" to shopId, "total_seller_discount" to totalSellerDiscount, "quotation_amount" to totalAmountQuotation)
        }
    }

    private val layoutResId = R.layout.activity_payment_and_delivery

    override val layoutResource = layoutResId

    /**
     * Shipper option returned by ShippingShipperActivity. validate requires it in the "SHIPPINGV2"
     * and quotation flows, checkoutOrderV2 sends it, and a new address clears it.
     */
    private var selectedShipper2: OptionShipper? = null
    /**
     * Set through bindDeliveryAddress. validate requires it, and every checkout call dereferences
     * it with !!.
     */
    private var businessAddress: BusinessAddress? = null
    /**
     * Read from the intent with a default of 2 and handed to ReturnPolicyActivity.
     */
    private var policyMaxReturnDays = 0
    /**
     * Holds the "is_credit_payment" extra. When true, initProcess loads credit payment methods
     * instead of methods by amount.
     */
    private var insuranceSelected2 = false
    /**
     * Holds the "quotation_amount" extra. It is the goods value sent in shipping queries when the
     * cart total is zero, and it overrides the quotation summary's amount in
     * onQuotationSummaryResult.
     */
    private var expectedTotal = 0.0
    /**
     * COD fee used when insurance is on, in place of codServiceFee. showInsuranceOptions writes it
     * back to the intent.
     */
    private var codServiceFeeInsurance:Double = 0.0
    private var codServiceFee= 0.0
    /**
     * Filled by either onCartSummaryResult or onQuotationSummaryResult. Ordering dereferences it
     * with !!, so a summary must have arrived first.
     */
    private var cartSummary: CartSummary? = null
    private var selectedVoucher : Voucher? = null
    /**
     * The default is the product count of the initial Cart, because initIntent runs before any
     * cart result replaces cart.
     */
    private var selectedIndex: Int = 0
    private lateinit var selectedVouchers: ArrayList<Voucher>
    private lateinit var shipperOptions: ArrayList<OptionShipper>
    private var shippingFee = 0.0
    /**
     * Unchecked cast of the "shipping_data" extra. as? yields the empty default when the extra is
     * missing or is not a Triple.
     */
    private lateinit var paymentSummary : Triple<String, String, Double>
    internal val checkoutViewModel : CheckoutViewModel by viewModel()
    private val cartViewModel : CartViewModel by viewModel()
    private val addressViewModel : BusinessAddressViewModel by viewModel()
    /**
     * Stays empty and is handed to the order information adapter in initProcess.
     */
    private var additionalFields: MutableList<Pair<String, String>> = mutableListOf()
    /**
     * Holds the "home_banner_click_name" extra.
     */
    private lateinit var deliveryDate : String
    /**
     * Replaced only in handleCartResult. In the quotation flow it keeps its initial value, which
     * is why quotation paths fall back to expectedTotal when cart.totalPrice is zero.
     */
    private var cart: Cart = Cart()
    /**
     * Holds the "quotation_id" extra. A non-empty value switches the whole screen to the quotation
     * flow: button text, quotation loading, shipping queries, validation and checkout path.
     */
    private var courierCode : String? = emptyString()
    private var shopId : String = emptyString()
    /**
     * Sent to fetchCreditPaymentMethods in initProcess. After a successful checkout it is
     * overwritten with the order id.
     */
    private var orderNote : String = emptyString()
    /**
     * "true" or "false" string, first element of insuranceInfo. totalWithVoucher compares it to
     * "true" to pick the insured formula. initIntent reads it from the extra keyed "false".
     */
    private var insuranceSelected : String? = emptyString()
    /**
     * Delivery cost as text, with or without insurance. It is the third element of insuranceInfo
     * and is logged as deliveryAndInsurance after parsing.
     */
    private var amountText : String? = emptyString()
    private lateinit var homeBannerClickType: String
    private lateinit var homeBannerClickId: String
    /**
     * Empty until observeActiveCourier fills it. Until then every check takes the non-"SHIPPINGV2"
     * path.
     */
    private var shippingVersion : String = emptyString()
    private val voucherViewModel by viewModel<VoucherViewModel>()
    private val quotationViewModel by viewModel<QuotationViewModel>()
    private val baseViewModel: BaseViewModel by viewModel()
    private val analytics by inject<TorlevelAnalytics>()
    private val businessAddressViewModel by viewModel<BusinessAddressViewModel>()
    /**
     * Second element of insuranceInfo: the option's insurance rate when insured, "0" otherwise.
     */
    private var insuranceRate: String? = emptyString()
    /**
     * Always written with the same string as amountText, and stored on the intent under the key
     * "0.0".
     */
    private var courierServiceName: String? = emptyString()
    /**
     * Both lists are handed by reference to their lazily built dialogs, so they are refilled in
     * place rather than reassigned.
     */
    private var courierOptions: ArrayList<Option> = arrayListOf()
    private var courierServiceOptions: ArrayList<Option> = arrayListOf()
    /**
     * Copies of deliveryCost2 and deliveryCost made in showInsuranceOptions. Their string forms
     * become amountText.
     */
    private var insuranceAmount: Double? = 0.0
    private var cashback: Double? = 0.0
    private var courierId: Int? = 1
    private var courierServiceId: Int? = 1
    private var packageWidth: Int? = 1
    /**
     * Set from the checkout id after a successful cart or quotation checkout.
     */
    internal var orderId: String = emptyString()
    /**
     * Sum of the quotation summary items' subtotal weights, sent as the weight in the shipper
     * query and in openShippingActivity.
     */
    private var shipperWeight = 0L
    /**
     * Despite its name, holds an amount: the summary's orderAmount or expectedTotal. It is sent as
     * the goods value in the quotation shipper query.
     */
    private var addressId: Long = 1
    private var homeBannerClickName: String = emptyString()
    /**
     * Reused object filled from the home banner fields just before logging the banner status.
     */
    private var banner: Banner = Banner()
    /**
     * URL from the last payment result. It is tested for the paid label before opening either the
     * payment page or the QR page.
     */
    private var paymentUrl: String = emptyString()
    /**
     * Holds the image data of the last QR payment result, embedded in the generated HTML page.
     */
    private var courierName: String = emptyString()
    /**
     * Id of the chosen payment option. Checkouts convert it with toInt(), so it must be numeric by
     * then. The value "301" adds the platform fee in updateTotalPayment.
     */
    private var paymentMethodCode: String = emptyString()
    /**
     * Built on first use with the option list and a title string, so it must first be touched
     * after the activity has resources, as initAction does.
     */
    private val courierOptionFragment by lazy {
        SelectOptionDialogFragment.newInstance(
                courierOptions,
                getString(R.string.label_choose_courier)
        )
    }
    private val courierServiceOptionFragment by lazy {
        SelectOptionDialogFragment.newInstance(
                courierServiceOptions,
                getString(R.string.label_choose_delivery_time)
        )
    }
    /**
     * updateTotalPayment clears it and requests methods for the new amount. observePaymentMethods
     * refills it through setupPaymentOptions.
     */
    private val paymentOptions: ArrayList<Option> = arrayListOf()
    private val paymentMethodOptionFragment by lazy {
        SelectOptionDialogFragment.newInstance(
                paymentOptions,
                getString(R.string.label_choose_payment_method)
        )
    }
    private var voucherOptions: ArrayList<Option> = arrayListOf()
    private val voucherOptionFragment by lazy {
        SelectOptionDialogFragment.newInstance(
                voucherOptions,
                getString(R.string.label_choose_voucher)
        )
    }
    /**
     * Assigned in showCouriers and showCourierServices. They are read only when an option is
     * picked, and options exist only after those lists loaded.
     */
    private lateinit var couriers: List<Courier>
    private lateinit var courierServices: List<CourierService>
    private var selectedCourier: Courier? = null
    private var selectedCourierService: CourierService? = null
    private lateinit var vouchers: List<Voucher>
    /**
     * Voucher discount, subtracted once in every grandTotal formula. Setting a null voucher leaves
     * it unchanged.
     */
    private var discountAmount: Double = 0.0
    private var codFee: Double = 0.0
    private var subtotal: Double = 0.0
    /**
     * Zero means no total was computed yet. updateTotalPayment then shows cart.totalPrice instead.
     */
    private var grandTotal: Double = 0.0
    private var totalWeight: Double = 0.0
    /**
     * A getter, so each access builds a fresh Triple from the current insurance strings, with null
     * parts turned into empty strings.
     */
    private val insuranceInfo get() = Triple(insuranceSelected.orEmpty(), insuranceRate.orEmpty(), amountText.orEmpty())
    /**
     * Set by setShipper. Its isCod value chooses between the COD and regular checkout paths and
     * payment handling.
     */
    private var selectedShipper: OptionShipper? = null
    private lateinit var dataShippers: List<DataShipper>
    private lateinit var paymentMethods: List<PaymentMethod>
    private lateinit var orderInformationAdapter: OrderInformationAdapter
    /**
     * Set by handleVouchersResult, true after a successful voucher load and false after a failure.
     */
    private var isVoucherLoaded: Boolean = false
    /**
     * Set together with currentPaymentOption in selectPaymentMethod. validate checks this one;
     * payment routing reads currentPaymentOption.
     */
    private var selectedPaymentOption: Option? = null
    private var quotation: Quotation? = null
    private var currentPaymentOption: Option? = null
    private val paymentViewModel by viewModel<PaymentViewModel>()
    private var cashbackAmount: Double? = null
    /**
     * Copied from creditBalance when method "301" is chosen and reset to 0.0 for any other method.
     * The tempo eligibility amount in initAction uses it.
     */
    private var platformFeePercent = 0.0
    /**
     * Gates the delivery time dialog. Both the courier service result and the shipper result set
     * it.
     */
    private var courierServicesLoaded = false
    /**
     * Holds the credit's adminPercentageFee. It is 0.0 after a failed or empty credit result and
     * null before any result; updateTotalPayment asserts it non-null for method "301".
     */
    private var creditBalance: Double? = null
    private val preferenceManager: PreferenceManager by inject()
    private var shipperHeight: Int? = null
    private var shipperLength: Int? = null
    private var shipperWidth: Int? = null
    /**
     * Picks between fetchMidtrans and fetchCreditMidtrans in processPayment.
     */
    private var isRepayment = false
    /**
     * Set in handleCartResult. checkoutOrder submits only after it is initialized, that is, after
     * a cart result arrived.
     */
    private lateinit var cartSnapshot: Cart
    private val shippingViewModel by viewModel<ShippingViewModel>()
    /**
     * Delivery cost net of the platform discount: deliveryCost without insurance, deliveryCost2
     * with it.
     */
    private var deliveryCost: Double = 0.0
    private var deliveryCost2 = 0.0
    private val creditViewModel: CreditViewModel by viewModel()
    /**
     * 1 forces insurance: the checkbox is checked and disabled, and unchecking is refused.
     */
    private var compulsoryInsurance = 0
    private var qrisAmountText: String = emptyString()

    override fun initIntent() {
        // courierCode takes the quotation id; a null extra leaves the cart flow.
        courierCode = intent.getStringExtra("quotation_id")
        // Falls back to the shop of the initial Cart when no "shop_id" extra is present.
        shopId =  intent.getStringExtra("shop_id") ?: cart.shop.id
        selectedIndex = intent.getIntExtra("total_item", cart.products.size)
        shipperOptions = intent.getParcelableArrayListExtra("options_shipper") ?: ArrayList()
        // These extras use the literal keys "false" and "0.0". showInsuranceOptions writes
        // insuranceSelected and courierServiceName back under the same keys.
        insuranceSelected = intent.getStringExtra("false")
        amountText = intent.getStringExtra("0.0")
        // Logged later as sellerDiscount and added to the logged total of a quotation checkout.
        shippingFee = intent.getDoubleExtra("total_seller_discount", 0.0)
        homeBannerClickId = intent.getStringExtra("home_banner_click_id") ?: emptyString()
        deliveryDate = intent.getStringExtra("home_banner_click_name") ?: emptyString()
        homeBannerClickType = intent.getStringExtra("home_banner_click_type") ?: emptyString()
        // COD fees start from the intent, where showInsuranceOptions also stores them, and are
        // overwritten whenever a shipper option is shown.
        codFee = intent.getDoubleExtra("cod_fee", 0.0)
        codServiceFee = intent.getDoubleExtra("cod_service_fee", 0.0)
        codServiceFeeInsurance = intent.getDoubleExtra("cod_service_fee_insurance", 0.0)
        expectedTotal = intent.getDoubleExtra("quotation_amount", 0.0)
        insuranceSelected2 = intent.getBooleanExtra("is_credit_payment", false)
        policyMaxReturnDays = intent.getIntExtra("policy_max_return_days", 2)
        paymentSummary = (intent.getSerializableExtra("shipping_data") as? Triple<String, String, Double>) ?: Triple(emptyString(), emptyString(), 0.0)
        selectedVouchers = intent.getParcelableArrayListExtra("options_voucher") ?: arrayListOf()
    }

    override fun initLib() {
    }

    override fun initProcess() {
        // Addresses are requested first because their success calls loadQuotation, which starts
        // the cart or quotation chain, and the cart summary request needs the bound address.
        addressViewModel.loadAddresses()
        // The post result supplies shippingVersion through observeActiveCourier.
        baseViewModel.loadPost()
        // A quotation is also loaded here, before loadQuotation loads it again together with its
        // checkout detail.
        if (!courierCode.isNullOrEmpty()){
            quotationViewModel.loadQuotation(courierCode!!)
        }
        TorlevelAnalytics.logPaymentAndDeliveryPaymentMethodEvent()
        // Regular methods are fetched for the current cart total, while the credit flow passes
        // orderNote instead.
        if(!insuranceSelected2){
            paymentViewModel.fetchPaymentMethodsByAmount(cart.totalPrice)
        } else paymentViewModel.fetchCreditPaymentMethods(orderNote)
        setupOrderInformation(additionalFields)
        // Observers are wired after the requests are fired. A LiveData observer receives the
        // latest value when it becomes active, so early results are still delivered.
        initObserver()
    }

    @SuppressLint("LogNotTimber")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQ_VOUCHER ->{
                    val result = data?.getParcelableExtra<Voucher>("options_voucher")
                    if(requestCode == REQ_VOUCHER) {
                        // setVoucher sets selectedVoucher again and binds the discount. A null
                        // result only resets the button text.
                        selectedVoucher = result
                        setVoucher(result)
                    }
                }
                // A new address clears the chosen courier and shipper because shipper options depend
                // on the destination. The quotation is reloaded even when no address came back.
                REQ_ADDRESS -> {
                    val result = data?.getParcelableExtra<BusinessAddress>("address_data")
                    result?.let {
                        businessAddress = it
                        bindDeliveryAddress(businessAddress!!)
                        resetCourierSelection()
                        selectedShipper2 = null
                        setShipper(null)
                    }
                    loadQuotation()
                }

                REQ_SHIPPER -> {
                    val result = data?.getParcelableExtra<OptionShipper>("options_shipper")
                    // A returned shipper is applied only in the "SHIPPINGV2" flow and when it is
                    // not null; in any other flow the result is dropped.
                    if (result != null && resultCode != Activity.RESULT_CANCELED && requestCode == REQ_SHIPPER && shippingVersion == "SHIPPINGV2") {
                        selectedShipper2 = result
                        setShipper(result)
                    }
                }

                REQ_ORDERDETAILS -> {
                    val orderNote = data?.getStringExtra("order_note")
                    // A missing note sets the field to null text, which clears it.
                    edtOrderNote.setText(orderNote)
                }
            }
        }
    }

    override fun initUI() {
        val t = toolbarBaseActivity
        val titleText = getString(R.string.title_choose_payment_and_order)
        setupToolbar(t, titleText, true)
        tvPriceTax.a()
        // Credit is requested early so that creditBalance can arrive before method "301" is
        // chosen, since updateTotalPayment asserts it non-null for that method.
        creditViewModel.fetchCredit()
        // The order button reads as finishing an order in the cart flow and as accepting a
        // quotation when courierCode is set.
        if (courierCode.isNullOrEmpty()) {
            btnOrder.text = getString(R.string.action_finish_order)
        }else {
            btnOrder.text = getString(R.string.action_accept_quotation)
        }
        tvLabelAfterDiscountPrice.a()
        tvLabelNormalPrice.a()
        deliveryCostAsurance.a()
        discountPlatform.a()
        codPlatformLayout.a()
        platformTempo.a()
        tvLabelAmountVoucher.a()
        discountVoucher.a()
        discountVoucherPercentage.a()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when  (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                // The banner click id is cleared on the intent after back, so the banner is not
                // logged from this intent again.
                intent.putExtra("home_banner_click_id", emptyString())
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Wires the click and selection listeners of the checkout views.
    override fun initAction() {
        btnChangeDeliveryAddress.c {
            // State 1 opens the list for choosing an address; the choice comes back under REQ_ADDRESS.
            BusinessAddressListActivity.start(this@PaymentAndDeliveryActivity, 1)
            TorlevelAnalytics.logPaymentAndDeliveryChooseAddressEvent()
        }
        btnCourier.c {
            // The courier dialog lists whatever showCouriers last put into courierOptions, which
            // stays empty before the courier list loads.
            courierOptionFragment.show(supportFragmentManager, "courier")
        }
        btnSelectCourierService.c {
            // The delivery time dialog opens only once the services of the chosen courier loaded.
            if (courierServicesLoaded) courierServiceOptionFragment.show(supportFragmentManager, "delivery_time")
        }
        btnSelectCourier.c {
            TorlevelAnalytics.logPaymentAndDeliveryChooseCourierEvent()
            // Opens the shipper picker, whose result comes back through REQUEST_CODE_SHIPPING.
            openShippingActivity()
        }
        btnSelectVoucher.c {
            // The isAdded guard keeps the single lazily built dialog from being shown twice.
            if (!voucherOptionFragment.isAdded) voucherOptionFragment.show(supportFragmentManager, "voucher")
        }
        btnChoosePaymentMethod.c {
            if (!paymentMethodOptionFragment.isAdded) {
                paymentMethodOptionFragment.show(supportFragmentManager, "payment_method")
            }
        }
        btnReturnPolicyDetail.c { ReturnPolicyActivity.start(this@PaymentAndDeliveryActivity, policyMaxReturnDays) }
        switchNpwp.setOnCheckedChangeListener(::onNpwpCheckChanged)
        edtOrderNote.c {
            AddOrderNoteActivity.start(this@PaymentAndDeliveryActivity, edtOrderNote.text.toString())
            TorlevelAnalytics.logPaymentAndDeliveryCheckoutWriteNoteEvent()
        }
        btnOrder.c {
            TorlevelAnalytics.logPaymentAndDeliveryClickGotoCheckoutEvent()
            // validate marks every missing field at once and returns false if any is missing or no
            // payment method was chosen.
            if (validate()) {
                // Tempo ("301") is checked for the total with its platform fee, rounded up: for
                // example 999 with a 1.5 % fee gives 1014.
                if (paymentMethodCode == "301") {
                    val amount = if (grandTotal != 0.0) grandTotal else cart.totalPrice
                    checkoutViewModel.checkTempoEligibility(PaymentMethodCanTempo(301, Math.ceil(amount + amount * platformFeePercent / 100)))
                }
                // The eligibility request runs asynchronously and reports to observeLoadingState.
                // The confirmation dialog is shown here without waiting for it.
                setAlertOnFinishOrder()
            }
        }
        courierOptionFragment.setOptionListener { showSelectedCourier(it) }
        courierServiceOptionFragment.setOptionListener { showSelectedCourierService(it) }
        paymentMethodOptionFragment.setOptionListener { selectPaymentMethod(it) }
        // Picks the voucher whose id equals the option id. When none matches, setVoucher receives
        // null and only the button text resets.
        voucherOptionFragment.setOptionListener { option -> setVoucher(vouchers.find { it.id == option.id }) }
    }

    private fun initObserver() {
        // Each observer forwards to one handler. Several handlers update the shared total and
        // shipping fields, so the order of arrival matters for what is shown.
        baseViewModel.dataGlobalInfo.observe(this) { observeActiveCourier(it) }
        shippingViewModel.couriers.observe(this) { observeCourierList(it) }
        shippingViewModel.courierServices.observe(this) { observeCourierServices(it) }
        // The shipper options result goes to handleShippersResult, which only stores the list.
        shippingViewModel.courierServicesCod.observe(this) { handleShippersResult(it) }
        quotationViewModel.quotationResult.observe(this) { handleQuotationResult(it) }
        cartViewModel.getCartResult().observe(this) { handleCartResult(it) }
        checkoutViewModel.cartSummaryResult.observe(this) { onCartSummaryResult(it) }
        // The quotation flow's summary arrives here, separate from the cart summary above.
        quotationViewModel.cartSummaryResult.observe(this) { onQuotationSummaryResult(it) }
        businessAddressViewModel.getAddressesResult().observe(this) { onBusinessAddressesResult(it) }
        creditViewModel.creditLiveData.observe(this) { onCreditResult(it) }
        voucherViewModel.voucherResult.observe(this) { handleVouchersResult(it) }
        paymentViewModel.paymentMethodsLiveData.observe(this) { observePaymentMethods(it) }
        // Regular and credit payment methods share one handler, so whichever arrives last fills
        // paymentOptions.
        paymentViewModel.creditPaymentMethodsLiveData.observe(this) { observePaymentMethods(it) }
        paymentViewModel.midtransLiveData.observe(this) { observePaymentResult(it) }
        paymentViewModel.qrisLiveData.observe(this) { observeQrisResult(it) }
        checkoutViewModel.codResult.observe(this) { handleCodResult(it) }
        quotationViewModel.checkoutResult.observe(this) { onQuotationCheckoutResult(it) }
        // The COD quotation checkout reuses onQuotationCheckoutResult with isCod set to true.
        quotationViewModel.codCheckoutResult.observe(this) { onShipperCheckoutResult(it) }
        paymentViewModel.creditMidtransLiveData.observe(this) { observePaymentMessage(it) }
        // The tempo eligibility result only drives the loading view and an error dialog.
        checkoutViewModel.tempoResult.observe(this) { observeLoadingState(it) }
        observeCheckout()
    }

    /**
     * A cash-on-delivery order opens its result screen once paid; a failed payment can be retried
     * with the same order id, or the screen closed.
     */
    private fun handleCodResult(result: Result<Unit>) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Success -> {
                hideTorlevelLoading()
                PaymentCODResultActivity.start(this)
                // After the COD result screen opens, this screen is closed.
                finishActivity()
            }
            is Result.Failure -> {
                hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(this, getString(R.string.label_error), result.message,
                    getString(R.string.action_retry), OrderIdPayAction(this),
                    getString(R.string.action_cancel), FinishActivityAction(this))
            }
            else -> {}
        }
    }

    private fun submitShippingOrder() {
        // Used in the "SHIPPINGV2" flow for a non-COD shipper. It needs a bound address, a loaded
        // summary and a numeric paymentMethodCode, or it throws.
        checkoutViewModel.submitCheckoutWithSummaryAndPayment(
                cart,
                businessAddress!!.id,
                selectedShipper,
                edtOrderNote.text.toString(),
                insuranceInfo,
                cartSummary!!,
                paymentMethodCode.toInt(),
                selectedVoucher
        )
    }

    private fun handleVouchersResult(result: Result<List<Voucher>>) {
        when (result) {
            is Result.Loading -> {
            }
            is Result.Success -> {
                vouchers = result.a()
                // The dialog was given voucherOptions when it was built, so it is refilled in
                // place.
                voucherOptions.clear()
                // Each option carries the voucher's id, later matched in initAction, and its
                // minimalAmount as maxOrderAmount.
                voucherOptions.addAll(vouchers.map { Option(id = it.id, name = it.voucherCode, maxOrderAmount = it.minimalAmount) })
                isVoucherLoaded = true
            }
            is Result.Failure -> {
                // A voucher failure also updates the courier service hint and progress views
                // before it toasts the message.
                tvHintCourierServices.f()
                pbCourierService.a()
                isVoucherLoaded = false
                Toast.makeText(this, result.a() as CharSequence, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun resetCourier() {
        // Clears the courier text and the dialog's selection. With selectedCourier null, validate
        // fails in the non-"SHIPPINGV2" flow until a courier is picked again.
        tvHintCourier.f()
        tvSelectedCourier.b()
        tvErrorCourier.a()
        tvSelectedCourier.text = emptyString()
        courierOptionFragment.clearSelection()
        selectedCourier = null
    }

    private fun setAlertOnFinishOrder() {
        // "301" is the Tempo payment method
        val message = if (paymentMethodCode == "301") {
            getString(R.string.label_agree_to_use_tempo)
        } else {
            getString(R.string.message_order_confirmation)
        }
        // The checkout is dispatched only from the positive action of this dialog; cancelling logs
        // an analytics event instead.
        TorlevelDialogUtils.showTorlevelDialog(
                this,
                getString(R.string.title_dialog_order_confirmation),
                message,
                getString(R.string.action_order).toUpperCase(),
                {
                    TorlevelAnalytics.logPaymentAndDeliveryCheckoutClickConfirmEvent()
                    // Sums item quantities for the success event. For example, items with
                    // quantities 2 and 3 log 5.
                    var totalQuantity = 0
                    cartSummary!!.items.forEachIndexed { index, _ ->
                        totalQuantity += cartSummary!!.items[index].qty
                    }
                    TorlevelAnalytics.logPaymentSuccessEvent(
                            totalQuantity,
                            cartSummary!!.shopId,
                            cartSummary!!.buyerId
                    )
                    // The banner status is logged only when this screen was opened from a banner
                    // click.
                    if (homeBannerClickId != emptyString()) {
                        banner.id = homeBannerClickId
                        banner.title = homeBannerClickName
                        banner.bannerType = homeBannerClickType
                        TorlevelAnalytics.logHomeBannerStatus(banner, true)
                    }
                    // A quotation is checked out as a quotation. Otherwise any shippingVersion other
                    // than "SHIPPINGV2" takes the plain checkout() path; only the V2 flow picks
                    // between shipper and COD checkout.
                    if (!courierCode.isNullOrEmpty()) {
                        checkoutQuotation()
                    } else if (shippingVersion != "SHIPPINGV2") {
                        checkoutOrder()
                    } else {
                        cartSummary!!.shipping
                        // Only a chosen non-COD shipper takes submitShippingOrder. A COD shipper
                        // or no shipper at all goes to checkoutOrderV2, which sends
                        // selectedShipper2.
                        if (selectedShipper?.isCod == false) {
                            submitShippingOrder()
                        } else {
                            checkoutOrderV2()
                        }
                    }
                    // Loading is shown after the request is dispatched, and the result handlers
                    // hide it.
                    showTorlevelLoading()
                },
                getString(R.string.action_cancel).toUpperCase(),
                CancelCheckoutAnalyticsAction
        )
    }

    /**
     * The parameter only picks the hint: choose a service when a courier is set, or choose a
     * courier first.
     */
    private fun resetCourierService(isCourierSelected: Boolean) {
        tvHintCourierServices.f()
        tvSelectedCourierService.b()
        tvErrorCourierService.a()
        tvSelectedCourierService.text = emptyString()
        tvHintCourierServices.text = getString(
                if (isCourierSelected) R.string.hint_select_courier_service
                else R.string.hint_select_courier_first
        )
        // The delivery totals go back to zero, because no service is selected after a reset.
        tvTotalDeliveryCost.text = getString(
                R.string.label_delivery_cost_total,
                0.toFormattedCurrencyNumber()
        )
        tvDeliveryCost.text = 0.toFormattedCurrencyNumber()
        courierServiceOptionFragment.clearSelection()
        selectedCourierService = null
    }

    private fun updateCartSummary() {
        // Nothing is shown until a summary has arrived.
        if (cartSummary.isNull()) return

        val currentCartSummary = cartSummary!!
        val totalPrice = currentCartSummary.orderAmount.toFormattedCurrencyNumber()
        val shopName = currentCartSummary.shopName
        val buyerName = currentCartSummary.buyerName

        txtShopName.text = shopName
        txtCustName.text = buyerName
        txtTotalItemPrice.text = totalPrice
        // Only the non-"SHIPPINGV2" flow zeroes the delivery price; in V2 the shipper views show
        // the cost.
        if (shippingVersion != "SHIPPINGV2") {
            txtTotalDeliveryPrice.text = 0.toFormattedCurrencyNumber()
        }
        txtOrderSummaryTotal.text = getString(R.string.label_price_with_tax, totalPrice)
    }

    private fun updateOrderSummary() {
        // Works from cart rather than cartSummary, then recomputes the payable total.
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
        // Counts product lines, not quantities.
        txtTotalItem.text = String.format("%d Produk", cart.products.size)
    }

    private fun showSelectedCourier(option: Option) {
        tvHintCourier.gone()
        tvSelectedCourier.show()
        tvErrorCourier.gone()
        tvSelectedCourier.text = option.name
        tvHintCourierServices.text = getString(R.string.hint_select_courier_service)
        // The option is matched to a loaded courier by id. Without a match no services are queried
        // and selectedCourier stays null.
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
        tvSelectedCourierService.text = option.name
        // Option ids are compared with providerCode, so a service is found only when its option
        // was built with that code as id.
        selectedCourierService = courierServices.find { it.providerCode == option.id }
        // In the non-"SHIPPINGV2" flow the chosen service's cost is shown as the delivery price.
        if (shippingVersion != "SHIPPINGV2") {
            selectedCourierService?.let {
                val shippingText = getString(R.string.label_delivery_cost_total, it.serviceCost.toFormattedCurrencyNumber())
                txtTotalDeliveryPrice.text = shippingText
                txtDeliveryPrice.text = it.serviceCost.toFormattedCurrencyNumber()
            }
        }
    }

    private fun resetCourierSelection() {
        // Changing the address invalidates both courier and service, so both go back to their
        // empty hints.
        resetCourier()
        resetCourierService(isCourierSelected = false)
    }

    private fun selectPaymentMethod(option: Option) {
        selectedPaymentOption = option
        currentPaymentOption = option
        // The option id becomes the code sent at checkout and the switch for the "301" fee.
        paymentMethodCode = option.id
        // The total follows the method at once: tempo adds its platform fee.
        updateTotalPayment()
        tvHintPaymentMethodNew.gone()
        if (option.name == PAYMENT_TEMPO_TITLE) {
            tvPaymentMethodNew.gone()
            tvPaymentMethodNewV2.show()
            tvPaymentMethodNewV2.text = option.name
            imgBanks.gone()
        } else {
            imgBanks.show()
            tvPaymentMethodNew.show()
            tvPaymentMethodNew.text = option.name
            // A null logo URL becomes the text "null" through toString().
            imgBanks.setImageUrl(this, option.logoUrl.toString())
            tvPaymentMethodNewV2.gone()
        }
        tvErrorPaymentMethodNew.gone()
        option.name?.let {
            TorlevelAnalytics.logPaymentAndDeliveryPaymentMethodChooseEvent(it)
        }
    }

    private fun openShippingActivity() {

        // The origin falls back to a sample postal code string when the summary has no seller
        // location; the destination is empty when no address is bound.
        val shippingNearest = cartSummary?.sellerAddress?.locationId ?: getString(R.string.sample_origin_postal_code)
        val shippingDefault = businessAddress?.locationId ?: ""

        val intent = Intent(this@PaymentAndDeliveryActivity, ShippingShipperActivity::class.java)
            .apply {
                putExtra(EXTRA_SHIPPING_NEAREST, shippingNearest)
                putExtra(EXTRA_SHIPPING_DEFAULT, shippingDefault)
            }

        // The cart flow sends summary dimensions, with 1 for missing values, and cart totals. The
        // quotation flow sends the quotation summary's dimensions and summed weight, with
        // expectedTotal as the goods value.
        if (courierCode.isNullOrEmpty()) intent.apply {
            putExtra(EXTRA_SHIPPING_LENGTH, cartSummary?.shipping?.dimension_length ?: 1)
            putExtra(EXTRA_SHIPPING_WIDTH, cartSummary?.shipping?.dimension_width ?: 1)
            putExtra(EXTRA_SHIPPING_HEIGHT, cartSummary?.shipping?.dimension_height ?: 1)
            putExtra(EXTRA_SHIPPING_WEIGHT, cart.totalHeight.toLong())
            putExtra(EXTRA_SHIPPING_VALUE, cart.totalPrice.toLong())
            putExtra(EXTRA_SHOP_ID, cart.shop.id)
        } else intent.apply {
            putExtra(EXTRA_SHIPPING_LENGTH, shipperLength)
            putExtra(EXTRA_SHIPPING_WIDTH, shipperWidth)
            putExtra(EXTRA_SHIPPING_HEIGHT, shipperHeight)
            putExtra(EXTRA_SHIPPING_WEIGHT, shipperWeight)
            putExtra(EXTRA_SHIPPING_VALUE, expectedTotal.toLong())
            putExtra(EXTRA_SHOP_ID, shopId)
        }

        // Weight is stored in kilograms, without decimals when it is a whole number
        val weight = if (courierCode.isNullOrEmpty()) cart.totalHeight else (cartSummary?.weight ?: 1).toDouble()
        // Stored as a string in preferences: for example 2000 stores "2" and 1500 stores "1.5".
        if (weight % 1000 == 0.0) preferenceManager.putString("shipping_weight_valid", (weight / 1000).toInt().toString())
        else preferenceManager.putString("shipping_weight_valid", (weight / 1000).toString())

        // The current shipper is passed along with the request.
        intent.putExtra(EXTRA_SHIPPING_VALUE_PREF_MANAGER, selectedShipper2)
        startActivityForResult(intent, REQUEST_CODE_SHIPPING)
    }

    private fun submitPayment(orderId: String, paymentPath: String) {
        // Ids outside the listed set, and a missing option, are replaced by "1". For example,
        // option "7" is paid as "1".
        val paymentMethod = when (currentPaymentOption?.id) {
            "1", "2", "3", "4", "301" -> currentPaymentOption?.id
            else -> "1"
        }
        finishPaymentFlow(paymentMethod!!, orderId, paymentPath)
    }



    private fun queryCourierService(courier: Courier) {
        // The cart flow uses the cart's own size, weight and price. The quotation flow sends 100
        // and the summary weight, with expectedTotal as the value when the cart total is zero.
        if (courierCode.isNullOrEmpty()) {
            shippingViewModel.fetchCourierServices(CourierServiceQuery(courier.providerKey, cartSummary?.sellerAddress?.postalCode
                    ?: getString(id.co.grosenia.android.R.string.sample_origin_postal_code), businessAddress?.postalCode
                    ?: "", cart.totalWidth.toInt(), cart.totalHeight.toInt(), cart.totalPrice.toLong()))
        } else if (cart.totalPrice == 0.0) {
            shippingViewModel.fetchCourierServices(CourierServiceQuery(courier.providerKey, cartSummary?.sellerAddress?.postalCode
                    ?: getString(id.co.grosenia.android.R.string.sample_origin_postal_code), businessAddress?.postalCode
                    ?: "", 100, cartSummary?.weight ?: 0, expectedTotal.toLong()))
        } else {
            shippingViewModel.fetchCourierServices(CourierServiceQuery(courier.providerKey, cartSummary?.sellerAddress?.postalCode
                    ?: getString(id.co.grosenia.android.R.string.sample_origin_postal_code), businessAddress?.postalCode
                    ?: "", 100, cartSummary?.weight ?: 0, cart.totalPrice.toLong()))
        }
    }

    private fun showCourierServices(services: List<CourierService>) {
        // Views are found by id here. The service options are refilled in place so the already
        // built dialog shows the new services.
        findViewById<TextView>(R.id.tvHintCourierServices).f()
        findViewById<ImageView>(R.id.imgSelectCourierService).f()

        findViewById<TextView>(R.id.courier_services).text = emptyString()
        // Kept for the providerCode lookup in showSelectedCourierService.
        courierServices = services

        courierServiceOptions.clear()
        courierServiceOptions.addAll(services.map { it.toServiceOption() })
    }

    private fun showCouriers(courierList: List<Courier>) {
        findViewById<TextView>(R.id.tvHintCourier).f()
        findViewById<ImageView>(R.id.imgSelectCourier).f()

        // A copy is stored for the id lookup in showSelectedCourier.
        couriers = ArrayList(courierList)

        courierOptions.clear()
        courierOptions.addAll(courierList.map { it.toCourierOption() })
    }

    private fun showInsuranceOptions(option: OptionShipper) {

        // The insurance row is hidden only for a zero rate. A null rate gives null, which is not
        // 0, so the row is shown.
        if(option.insuranceRate?.toInt() != 0)
        {
          findViewById<RelativeLayout>(R.id.rlUseInsurance).f()
          findViewById<View>(R.id.viewDivider30).f() // Divider line
        }
        else
        {
            findViewById<RelativeLayout>(R.id.rlUseInsurance).a()
            findViewById<View>(R.id.viewDivider30).a() // Divider line
        }

        findViewById<TextView>(R.id.tvUseInsurance).f()
        findViewById<TextView>(R.id.tvUseInsurance).text =
                "+ %s".format(option.insuranceRate?.toInt()?.toFormattedCurrencyNumber())

        // Asserted non-null; 1 makes insurance compulsory in the branches below.
        compulsoryInsurance = option.compulsory_insurance!!

        // With finalRate 15000, insuranceRate 2000 and platform_discount 500, deliveryCost2 is
        // 16500 and deliveryCost is 14500.
        deliveryCost2 = (option.finalRate!! + (option.insuranceRate?.toInt() ?: 0)).toDouble() - option.platform_discount!!
        deliveryCost = option.finalRate!! - option.platform_discount!!
        insuranceAmount = deliveryCost2
        cashback = deliveryCost

        // The COD fees are set only when the option is COD and codFee is present. Otherwise the three
        // fields are reset to zero, so the totals below add nothing for them.
        if(option.isCod == true && option.codFee.isNotNull()){
            codFee = option?.codFee?.toDouble() ?: 0.0
            codServiceFee = option?.adminCodFeeRounding?.toDouble() ?: 0.0
            codServiceFeeInsurance = option?.codAdminFeeRoundingInsurance?.toDouble() ?: 0.0
            // The fees are written back to this activity's intent under the keys initIntent reads.
            intent.putExtra("cod_fee", codFee)
            intent.putExtra("cod_service_fee", codServiceFee)
            intent.putExtra("cod_service_fee_insurance", codServiceFeeInsurance)
            findViewById<TextView>(R.id.tvCODFee).f()// Text View cod Fee
            // For example, codFee 4000 and codServiceFee 1000 show " + 5000" in currency format.
            findViewById<TextView>(R.id.tvCODFee).text = " + %s".format(
                    (codFee + codServiceFee).toFormattedCurrencyNumber())
        }
        else
        {
            findViewById<TextView>(R.id.tvCODFee).a()// Text View cod Fee
            codFee = 0.0
            codServiceFee = 0.0
            codServiceFeeInsurance = 0.0
        }

        // Each branch ends with putExtra, which returns this activity's intent, so resultIntent is
        // that intent and the click listener below writes to it too.
        val resultIntent = if(compulsoryInsurance == 1)
        {
            findViewById<TextView>(R.id.tvCompulsoryInsurance).f() // Text View Insurance Asuransi required
            // Compulsory insurance is checked and locked, and grandTotal uses the insured cost.
            findViewById<CheckBox>(R.id.cbUseInsurance).isChecked = true
            findViewById<CheckBox>(R.id.cbUseInsurance).isEnabled = false

            // Only isCod == false takes the plain branch; a null isCod is labelled as COD.
            if(option.isCod == false) {
                findViewById<AppCompatTextView>(R.id.tvShippingCostTotal).text = getString(
                        id.co.grosenia.android.R.string.label_insurance_shipping_price).format(
                        deliveryCost2.toFormattedCurrencyNumber()) // Text view Shipping Cost total

                findViewById<RelativeLayout>(R.id.deliveryCost).a()
                findViewById<RelativeLayout>(R.id.deliveryCostAsurance).f()
                findViewById<TextView>(R.id.tvDeliveryCostAsurance).text =
                        deliveryCost2.toFormattedCurrencyNumber()// Text View Shipping Cost
            }
            else
            {
                findViewById<AppCompatTextView>(R.id.tvShippingCostTotal).text = getString(
                        id.co.grosenia.android.R.string.label_insurance_plus_cod_shipping_price).format(
                        (deliveryCost2 + codFee + codServiceFeeInsurance).toFormattedCurrencyNumber()) // Text view Shipping Cost total

                findViewById<RelativeLayout>(R.id.deliveryCost).a()
                findViewById<RelativeLayout>(R.id.deliveryCostAsurance).f()
                findViewById<TextView>(R.id.tvDeliveryCostAsurance).text =
                        deliveryCost2.toFormattedCurrencyNumber()// Text View Shipping Cost
                findViewById<RelativeLayout>(R.id.codPlatformLayout).f() // Relative layout cod
                findViewById<TextView>(R.id.tvCodPlatformFee).text =
                        (codFee + codServiceFee).toFormattedCurrencyNumber()
                findViewById<TextView>(R.id.tvCODFee).text = " + %s".format((codFee + codServiceFeeInsurance).toFormattedCurrencyNumber())// Text View cod Fee
            }

            insuranceSelected = "true"
            // For example, a cart of 100000 with deliveryCost2 16500, no COD and a 10000 discount
            // gives 106500.
            grandTotal = cart.totalPrice + deliveryCost2 + codFee + codServiceFeeInsurance - discountAmount

            insuranceRate = option.insuranceRate.toString()
            amountText = insuranceAmount.toString()
            courierServiceName = insuranceAmount.toString()
            findViewById<TextView>(R.id.tvInsuranceStatus).text = getString(id.co.grosenia.android.R.string.label_yes)
            updateTotalPayment()
            intent.putExtra("false", insuranceSelected)
            intent.putExtra("0.0", courierServiceName)

        }
        else
        {
            findViewById<TextView>(R.id.tvCompulsoryInsurance).a() // Text View Insurance Asuransi required
            // Optional insurance starts unchecked and editable, with the uninsured cost.
            findViewById<CheckBox>(R.id.cbUseInsurance).isChecked = false
            findViewById<CheckBox>(R.id.cbUseInsurance).isEnabled = true

            if(option.isCod == false) {
                findViewById<AppCompatTextView>(R.id.tvShippingCostTotal).text = getString(
                        id.co.grosenia.android.R.string.label_delivery_cost_total,
                        deliveryCost.toFormattedCurrencyNumber()) // Text view Shipping Cost total


                findViewById<RelativeLayout>(R.id.deliveryCost).f()
                findViewById<RelativeLayout>(R.id.deliveryCostAsurance).a()
                findViewById<TextView>(R.id.tvDeliveryCost).text =
                        deliveryCost.toFormattedCurrencyNumber()
            }
            else{
                findViewById<AppCompatTextView>(R.id.tvShippingCostTotal).text = getString(
                        id.co.grosenia.android.R.string.label_delivery_cost_total_plus_cod,
                        (deliveryCost + codFee + codServiceFee).toFormattedCurrencyNumber()) // Text view Shipping Cost total

                findViewById<RelativeLayout>(R.id.deliveryCost).f()
                findViewById<RelativeLayout>(R.id.deliveryCostAsurance).a()
                findViewById<TextView>(R.id.tvDeliveryCost).text =
                        deliveryCost.toFormattedCurrencyNumber()
                findViewById<RelativeLayout>(R.id.codPlatformLayout).f() // Relative layout cod
                findViewById<TextView>(R.id.tvCodPlatformFee).text =
                        (codFee + codServiceFee).toFormattedCurrencyNumber()
                findViewById<TextView>(R.id.tvCODFee).text =" + %s".format(
                        (codFee + codServiceFee).toFormattedCurrencyNumber())
            }

            insuranceSelected = "false"
            insuranceRate = "0"
            amountText = cashback.toString()
            courierServiceName= cashback.toString()
            findViewById<TextView>(R.id.tvInsuranceStatus).text = getString(id.co.grosenia.android.R.string.label_no)
            // For example, a cart of 100000 with deliveryCost 14500, no COD and a 10000 discount
            // gives 104500.
            grandTotal = cart.totalPrice + deliveryCost + codFee + codServiceFee - discountAmount
            updateTotalPayment()
            intent.putExtra("false", insuranceSelected)
            intent.putExtra("0.0", courierServiceName)
        }


        // The listener is set again for each shown shipper, so it captures the current option and
        // its costs.
        findViewById<CheckBox>(R.id.cbUseInsurance).setOnClickListener { view ->

            if ((view as CheckBox).isChecked) {
            // Checking mirrors the compulsory branch: insured labels, COD fees with
            // codServiceFeeInsurance, and insurance strings from insuranceAmount.
            if(option.isCod == false) {
                findViewById<AppCompatTextView>(R.id.tvShippingCostTotal).text = getString(
                        id.co.grosenia.android.R.string.label_insurance_shipping_price,
                        deliveryCost2.toFormattedCurrencyNumber()) // Text view Shipping Cost total
                findViewById<RelativeLayout>(R.id.deliveryCost).a()
                findViewById<RelativeLayout>(R.id.deliveryCostAsurance).f()
                findViewById<TextView>(R.id.tvDeliveryCostAsurance).text =
                        "%s".format(deliveryCost2.toFormattedCurrencyNumber())// Text View Shipping Cost
            }
            else
            {
                findViewById<AppCompatTextView>(R.id.tvShippingCostTotal).text = getString(
                        id.co.grosenia.android.R.string.label_insurance_plus_cod_shipping_price,
                        (deliveryCost2 + codFee + codServiceFeeInsurance).toFormattedCurrencyNumber()) // Text view Shipping Cost total

                findViewById<RelativeLayout>(R.id.deliveryCost).a()
                findViewById<RelativeLayout>(R.id.deliveryCostAsurance).f()
                findViewById<TextView>(R.id.tvDeliveryCostAsurance).text =
                        "%s".format(deliveryCost2.toFormattedCurrencyNumber())// Text View Shipping Cost
                findViewById<RelativeLayout>(R.id.codPlatformLayout).f() // Relative layout cod
                findViewById<TextView>(R.id.tvCodPlatformFee).text =
                        "%s".format((codFee + codServiceFee).toFormattedCurrencyNumber())
                findViewById<TextView>(R.id.tvCODFee).text = " + %s".format(
                        (codFee + codServiceFeeInsurance).toFormattedCurrencyNumber())// Text View cod Fee
            }

                // compulsoryInsurance is re-read from the option, so the uncheck guard below sees
                // the current shipper's rule.
                compulsoryInsurance = option.compulsory_insurance!!
                insuranceRate = option.insuranceRate.toString()
                amountText = insuranceAmount.toString()
                courierServiceName = insuranceAmount.toString()
                findViewById<TextView>(R.id.tvCompulsoryInsurance).f() // Text view Insurance Asuransi required
                findViewById<TextView>(R.id.tvInsuranceStatus).text = getString(id.co.grosenia.android.R.string.label_yes)
                insuranceSelected = "true"
                // Like the calculation above, this recomputation subtracts platform_discount. With the
                // earlier numbers it gives 16500, matching insuranceAmount.
                deliveryCost2 = (option.finalRate!! + (option.insuranceRate?.toInt() ?: 0)).toDouble() - option.platform_discount!!
                grandTotal = cart.totalPrice + deliveryCost2 + codFee + codServiceFeeInsurance - discountAmount

                updateTotalPayment()
                resultIntent.putExtra("false", insuranceSelected)
                resultIntent.putExtra("0.0", courierServiceName)
            } else {
                // Unchecking compulsory insurance shows a snackbar and leaves the insured totals
                // and strings unchanged.
                if (compulsoryInsurance == 1) {
                    getString(id.co.grosenia.android.R.string.error_insurance_required).showSnackBar()
                }else
                {

                    if(option.isCod == false) {
                        findViewById<AppCompatTextView>(R.id.tvShippingCostTotal).text = getString(
                                id.co.grosenia.android.R.string.label_delivery_cost_total,
                                deliveryCost.toFormattedCurrencyNumber()) // Text view Shipping Cost total

                        findViewById<RelativeLayout>(R.id.deliveryCost).f()
                        findViewById<RelativeLayout>(R.id.deliveryCostAsurance).a()
                        findViewById<TextView>(R.id.tvDeliveryCost).text =
                                deliveryCost.toFormattedCurrencyNumber()
                    }
                    else
                    {
                        findViewById<AppCompatTextView>(R.id.tvShippingCostTotal).text = getString(
                                id.co.grosenia.android.R.string.label_delivery_cost_total_plus_cod,
                                (deliveryCost + codFee + codServiceFee).toFormattedCurrencyNumber()) // Text view Shipping Cost total

                        findViewById<RelativeLayout>(R.id.deliveryCost).f()
                        findViewById<RelativeLayout>(R.id.deliveryCostAsurance).a()
                        findViewById<TextView>(R.id.tvDeliveryCost).text =
                                deliveryCost.toFormattedCurrencyNumber()
                        findViewById<RelativeLayout>(R.id.codPlatformLayout).f() // Relative layout cod
                        findViewById<TextView>(R.id.tvCodPlatformFee).text =
                                (codFee + codServiceFee).toFormattedCurrencyNumber()
                        findViewById<TextView>(R.id.tvCODFee).text = " + %s".format(
                                (codFee + codServiceFee).toFormattedCurrencyNumber())// Text View cod Fee
                    }

                    insuranceSelected = "false"
                    insuranceRate= "0"
                    amountText= cashback.toString()
                    courierServiceName= cashback.toString()
                    findViewById<TextView>(R.id.tvInsuranceStatus).text = getString(id.co.grosenia.android.R.string.label_no)

                    // Same uninsured formula as the optional branch above, so toggling back
                    // restores that total.
                    grandTotal = cart.totalPrice +  deliveryCost + codFee + codServiceFee- discountAmount
                    updateTotalPayment()
                }
                // Both outcomes store the insurance flag and cost string under the intent keys
                // initIntent reads.
                resultIntent.putExtra("false", insuranceSelected)
                resultIntent.putExtra("0.0", courierServiceName)
            }

            // updateTotalPayment already ran inside each branch that changes grandTotal, so this is a
            // second call.
            updateTotalPayment()
            // Logged on every toggle, including a refused uncheck.
            TorlevelAnalytics.logPaymentAndDeliveryClickUseInsuranceEvent()
        }
    }

    private fun setupPaymentOptions(list: List<PaymentMethod>) {
        // Kept so the option ids can be traced back to the loaded methods.
        paymentMethods = list
        // Options are replaced in place, so calling this twice does not duplicate entries in
        // paymentOptions.
        paymentOptions.clear()
        paymentOptions.addAll(paymentMethods.map { it.toOption() })
    }

    private fun bindPriceLabels(option: OptionShipper) {
        val priceText = findViewById<TextView>(ViewIds.tvLabelAfterDiscountPrice).apply { show() }
        val priceTraditionalText = findViewById<TextView>(ViewIds.tvLabelAfterDiscountPriceTraditional).apply { hide() }
        val priceTraditionalTextBefore = findViewById<TextView>(ViewIds.tvLabelNormalPriceTraditional).apply { hide() }

        // The discount is truncated to an integer, with null as 0, before it is subtracted from
        // finalRate.
        val platformDiscount = option.platform_discount?.toInt() ?: 0
        val finalRate = option.finalRate?.minus(platformDiscount)
        val finalRateBefore = option.finalRate ?: 0
        // A positive discount shows the old price next to the discounted one. Otherwise only
        // finalRate is shown.
        if (platformDiscount > 0) {
            val priceDiscount = findViewById<TextView>(ViewIds.tvLabelNormalPrice)
            priceDiscount.show()
            // Non-positive rate ids other than -99 use the traditional price labels
            if ((option.rate_id ?: 0) <= 0 && option.rate_id != -99) {
                priceTraditionalText.show()
                priceTraditionalTextBefore.show()
                priceDiscount.invisible()
                // For example, finalRate 15000 and discount 500 show 15000 in red with
                // strike-through and 14500 beside it.
                priceTraditionalTextBefore.text = String.format("%s", finalRateBefore.toFormattedCurrencyNumber())
                priceTraditionalTextBefore.setTextColor(Color.RED)
                priceTraditionalTextBefore.paintFlags = priceTraditionalTextBefore.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                priceTraditionalText.text = String.format("%s ", finalRate?.toFormattedCurrencyNumber())
            } else {
                priceDiscount.text = finalRateBefore.toFormattedCurrencyNumber()
                priceText.text = String.format("%s ", finalRate?.toFormattedCurrencyNumber())
            }
        } else {
            val priceDiscount = findViewById<TextView>(ViewIds.tvLabelNormalPrice)
            priceDiscount.invisible()
            priceText.text = String.format("%s", option.finalRate?.toFormattedCurrencyNumber())
        }
    }

    private fun bindCourierInfo(option: OptionShipper) {
        // Nothing is updated when the option has no rate_id.
        if (option.isNotNull() && option.rate_id.isNotNull()) {
            val companyName = findViewById<TextView>(ViewIds.tvCourierName).apply {
                setTextColor(Color.BLACK)
            }
            if (option.isCod) {
                findViewById<TextView>(ViewIds.tvCOD).show()
            } else {
                findViewById<TextView>(ViewIds.tvCOD).hide()
            }

            // Non-positive rate ids other than -99 are self logistic options
            if ((option.rate_id ?: 0) <= 0 && option.rate_id != -99) {
                companyName.text = option.name
                findViewById<ImageView>(ViewIds.imgCourier).hide()
                findViewById<ImageView>(ViewIds.imgCourierSelfLogistic).show()

                // Self logistic options clear the discounted price label and use the alternate
                // icon instead of a logo.
                findViewById<TextView>(ViewIds.tvLabelAfterDiscountPrice).text = emptyString()
                findViewById<MaterialButton>(ViewIds.btnSelfLogisticTnC).apply {
                    hide()
                    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                }
            } else {
                // Equal days show one number, for example "2"; otherwise a range such as "2-4" is
                // shown.
                val minMaxDay = if (option.min_day == option.max_day) {
                    "${option.min_day}"
                } else {
                    "${option.min_day}-${option.max_day}"
                }
                // One provider, matched by its literal name, is shown without its rate name.
                val optionName =
                    if (option.name == "Ninja Xpress") {
                        "${option.name} ($minMaxDay ${getString(R.string.label_day_of_courier_delivery)})"
                    } else {
                        "${option.name} ${option.rate_name} ($minMaxDay ${getString(R.string.label_day_of_courier_delivery)})"
                    }
                companyName.text = optionName
                findViewById<ImageView>(ViewIds.imgCourier).show()
                findViewById<ImageView>(ViewIds.imgCourierSelfLogistic).hide()
                // A missing logo URL is passed as an empty string.
                findViewById<ImageView>(ViewIds.imgCourier).setImageUrl(this, option.logo_url ?: emptyString())
                findViewById<MaterialButton>(ViewIds.btnSelfLogisticTnC).hide()
            }
        }
    }

    private fun updateShippingSummary(option: OptionShipper) {
        // Labels and courier info are bound first, then showInsuranceOptions, which also
        // recomputes and shows the totals.
        bindPriceLabels(option)
        bindCourierInfo(option)
        showInsuranceOptions(option)
    }

    private fun requestVoucherIfNeeded() {
        // Vouchers are requested only in the cart flow, for the cart's shop.
        if (courierCode.isNullOrEmpty()) {
            voucherViewModel.getVouchers(VoucherQuery(cart.shop.id))
        }
    }

    private fun bindVoucher(option: Voucher) {
        findViewById<TextView>(ViewIds.tvLabelAmountVoucher).show()
        findViewById<TextView>(ViewIds.tvVoucherCode).text =
            option.voucherCode.uppercase(Locale.ROOT)
        if (option.voucherType == "PERCENTAGE") {
            // A zero cap means the discount is not capped. For example, 10 % of 200000 gives
            // 20000.
            if (option.maximalPercentageAmount == 0.0) {
                discountAmount = (cart.totalPrice * (option.percentage) / 100.0)
                findViewById<TextView>(ViewIds.tvLabelAmountVoucher).text =
                    String.format(
                        "%s %s",
                        ContextProvider.get()
                            .getString(R.string.label_voucher_percentage),
                        option.percentage
                    )
                // The total is rebuilt from the current delivery and COD fields, so a voucher
                // chosen after the shipper keeps the shipping cost.
                grandTotal = totalWithVoucher()
                updateTotalPayment()
            } else {
                // A capped percentage takes the smaller of the share and the cap. For example, 10
                // % of 200000 is 20000, above a 15000 cap, so 15000 is used.
                if ((cart.totalPrice * (option.percentage)) / 100.0 >= (option.maximalPercentageAmount)) {
                    discountAmount = option.maximalPercentageAmount
                } else {
                    discountAmount = cart.totalPrice * (option.percentage) / 100.0
                }

                findViewById<TextView>(ViewIds.tvLabelAmountVoucher).text =
                    String.format(
                        "%s %s %s\n%s%s", ContextProvider.get()
                            .getString(R.string.label_voucher_percentage),
                        option.percentage,
                        '%',
                        ContextProvider.get()
                            .getString(R.string.label_voucher_percentage_max),
                        option.maximalPercentageAmount.toFormattedCurrencyNumber(),
                    )
                grandTotal = totalWithVoucher()
                updateTotalPayment()
            }
        } else {
            // Non-percentage vouchers subtract their fixed nominal amount.
            discountAmount = option.nominalAmountVoucher
            findViewById<TextView>(ViewIds.tvLabelAmountVoucher).text =
                String.format(
                    "%s %s", ContextProvider.get()
                        .getString(R.string.label_voucher_percentage),
                    option.nominalAmountVoucher.toFormattedCurrencyNumber()
                )
            grandTotal = totalWithVoucher()
            updateTotalPayment()
        }
        // The discount row is bound after the totals, from the same voucher.
        bindVoucherDiscount(option)
    }

    /** The grand total after the voucher, with the insured delivery cost and COD fee when insurance is chosen. */
    private fun totalWithVoucher() = if (insuranceSelected == "true")
        /**
         * For example, cart 100000, insured delivery 16500, no COD and a 15000 discount give
         * 101500.
         */
        cart.totalPrice + deliveryCost2 + codFee + codServiceFeeInsurance - discountAmount
    else cart.totalPrice + deliveryCost + codFee + codServiceFee - discountAmount

    private fun bindVoucherDiscount(voucher: Voucher?) {
        // A null voucher leaves the discount rows as they are.
        voucher?.let {
            findViewById<RelativeLayout>(ViewIds.discountVoucher).show()
            if (it.voucherType == "PERCENTAGE") {
                if (it.maximalPercentageAmount == 0.0) {
                    findViewById<RelativeLayout>(ViewIds.discountVoucherPercentage).hide()
                    // An uncapped percentage is formatted through the currency formatter before
                    // the percent sign. A capped one shows the raw percentage and the cap as a
                    // negative amount.
                    findViewById<TextView>(ViewIds.tvVoucherDiscount).text =
                        "${it.percentage.toFormattedCurrencyNumber()}%"
                } else {
                    findViewById<RelativeLayout>(ViewIds.discountVoucherPercentage).show()
                    findViewById<TextView>(ViewIds.tvVoucherDiscount).text =
                        "${it.percentage}%"
                    findViewById<TextView>(ViewIds.tvVoucherMaxDiscount).text =
                        "-${it.maximalPercentageAmount.toFormattedCurrencyNumber()}"

                }

            } else {
                findViewById<RelativeLayout>(ViewIds.discountVoucherPercentage).hide()
                findViewById<TextView>(ViewIds.tvVoucherDiscount).text =
                    "-${it.nominalAmountVoucher.toFormattedCurrencyNumber()}"
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun bindDeliveryAddress(address: BusinessAddress?) {
        // The field is set even for null, so a null address makes validate fail.
        businessAddress = address
        with(findViewById<FrameLayout>(ViewIds.deliveryAddressContainer)) {
            // Earlier address views are removed so only the current address is shown.
            if (childCount > 0) removeAllViews()
            address?.run {
                businessAddress = this
                addView(
                    layoutInflater.inflate(
                        R.layout.item_selected_address,
                        null
                    ).apply {
                        findViewById<TextView>(ViewIds.tvBuildingName).text = this@run.buildingName
                        findViewById<TextView>(ViewIds.tvAddressLine).text = this@run.addressLine
                    })
            }
        }
        // The container is shown and the error hidden even when the address is null.
        findViewById<FrameLayout>(ViewIds.deliveryAddressContainer).show()
        findViewById<ProgressBar>(ViewIds.pbDeliveryAddress).hide()
        findViewById<TextView>(ViewIds.tvErrorAddress).hide()
    }

    private fun finishPaymentFlow(
        paymentMethod: String,
        orderId: String,
        paymentPathOrder: String,
    ) {
        // The invoice event is logged only when the current option has an id.
        currentPaymentOption?.let { paymentOption ->
            paymentOption.id
                ?.let { id ->
                    TorlevelAnalytics.logEcommerceInvoiceEvent(
                        methodSelected = paymentOption.name.orEmpty(),
                        paymentMethodId = id,
                        orderId = orderId
                    )
                }
        }

        // Only options with a payment path are routed by the checkout's path. The last segment
        // picks the route: a path ending in "qris" fetches the QR page, and any other segment is
        // passed to processPayment.
        if (currentPaymentOption?.paymentPath.isNotNull()) {
            val uri = Uri.parse(paymentPathOrder)
            val lastPathSegment = uri.lastPathSegment ?: ""

            if (lastPathSegment == "qris") {
                paymentViewModel.fetchQris(orderId, lastPathSegment)
            } else {
                processPayment(
                    orderId,
                    uri.lastPathSegment ?: ""
                )
            }
            // Loading is hidden once the payment request is dispatched; the result opens a web
            // view or an error dialog.
            hideTorlevelLoading()
        }

        // Method "301" opens MainActivity and closes this screen. This also runs after the payment
        // path step above.
        if (paymentMethod == "301") {
            hideTorlevelLoading()
            MainActivity.start(this, false, 2, 0)
            finish()
        }
    }

    private fun setShipper(option: OptionShipper?) {
        // A null option only resets the button text; the shipping views keep their earlier values.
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

    private fun loadQuotation() {
        // Without a courier code there is nothing to quote, so the cart is reloaded instead; its
        // result leads to a fresh cart summary request. A quotation's summary is its checkout
        // detail.
        if (courierCode.isNullOrEmpty()) {
            cartViewModel.loadCart()
        } else {
            quotationViewModel.loadQuotation(
                courierCode ?: emptyString()
            )
            // The detail result arrives in onQuotationSummaryResult.
            quotationViewModel.loadCheckoutDetail(courierCode!!)
        }
    }

    private fun setVoucher(option: Voucher?) {
        // A null option resets only the button; discountAmount and grandTotal keep the last
        // voucher's values.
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

    private fun updateShippingViews() {
        // Runs when the shipping version arrives. Each branch adjusts the views of one flow:
        // courier and service pickers outside "SHIPPINGV2", the shipper picker inside it.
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

    private fun observeCheckout() {
        // Cart checkout results are handled here; quotation checkouts report through their own
        // observers.
        checkoutViewModel.paymentResult.observe(this) { result ->
            handleCheckoutResult(result)
        }
    }

    private fun handleCheckoutResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                showTorlevelLoading()
            }

            is Result.Failure -> {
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
                // The checkout event is logged only when a shipping option was chosen; a
                // non-numeric insurance cost is logged as 0.0.
                selectedShipper?.let {
                    // For example, an insurance cost string of "16500.0" is logged as 16500.0.
                    TorlevelAnalytics.logCheckoutEvent(
                        totalAmount = cart.totalPrice
                            .toDouble(),
                        platformDiscount = cashbackAmount ?: 0.0,
                        sellerDiscount = shippingFee,
                        deliveryAndInsurance = insuranceInfo.third.toDoubleOrNull() ?: 0.0,
                        orderID = (result.a() as CheckoutPayment).id,
                        shippingName = selectedShipper?.name ?: "",
                        providerKey = selectedShipper?.provider_key ?: ""
                    )
                }
                // The checkout id replaces orderNote and becomes orderId before the cart is
                // cleared.
                orderNote = (result.a() as CheckoutPayment).id
                orderId = orderNote
                cartViewModel.clearCart()
                // A cash-on-delivery order is paid through the COD request instead of a payment
                // page.
                if (selectedShipper?.isCod == true) {
                    OrderIdPayOrFinishAction(this).invoke()
                } else if (validate()) {
                    showTorlevelLoading()
                    // The checkout's paymentPath is passed on, so its last segment picks the
                    // payment route.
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
                // Only a successful quotation is stored. checkoutQuotation asserts it non-null, so
                // the quotation must have loaded before ordering.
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
        if (result is Result.Success) {
            // The summary request asserts businessAddress non-null, relying on
            // onBusinessAddressesResult binding an address before it calls loadQuotation.
            cart = result.a() as Cart
            checkoutViewModel.fetchCartSummary(
                cart.shop.id,
                businessAddress?.id!!,
                cart.products
            )
            // The snapshot marks that a cart result arrived, which checkoutOrder requires.
            cartSnapshot = cart
            requestVoucherIfNeeded()
        }
    }

    private fun onCartSummaryResult(result: Result<CartSummary>) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Empty -> hideTorlevelLoading()
            is Result.Success -> {
                hideTorlevelLoading()
                cartSummary = result.data
                updateOrderSummary()
                // The non-"SHIPPINGV2" flow loads couriers for the dialogs. V2 queries shipper
                // options with the summary's package dimensions, which must be present.
                if (shippingVersion != "SHIPPINGV2") {
                    shippingViewModel.fetchCouriers()
                } else {
                    // A zero cart total sends expectedTotal as the goods value; otherwise the cart
                    // price is sent.
                    if (cart.totalPrice == 0.0) {
                        shippingViewModel.fetchCourierServicesCod(
                            CourierShipperServiceQuery(
                                cartSummary?.sellerAddress?.locationId
                                    ?: getString(R.string.sample_origin_postal_code),
                                businessAddress?.locationId ?: "",
                                cartSummary?.shipping!!.dimension_length,
                                cartSummary?.shipping!!.dimension_width,
                                cartSummary?.shipping!!.dimension_height,
                                cart.totalHeight.toLong(),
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
                                cart.totalHeight.toLong(),
                                cart.totalPrice.toLong(),
                                cart.shop.id
                            )
                        )
                    }
                }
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

    private fun onQuotationSummaryResult(result: Result<CartSummary>) {
        when (result) {
            is Result.Loading, is Result.Empty -> {}
            is Result.Success -> {
                cartSummary = result.data
                result.data.shipping?.let { shipping ->
                    shipperHeight = shipping.dimension_height
                    shipperLength = shipping.dimension_length
                    shipperWidth = shipping.dimension_width
                }
                // The weight is reset first, so each successful summary sums only its own item
                // subtotal weights. For example, items weighing 500 and 250 give 750.
                shipperWeight = 0L
                result.data.items.forEachIndexed { index, _ ->
                    shipperWeight += result.data.items[index].subtotalWeight.toLong()
                }
                // For example, orderAmount 120000 with expectedTotal 118000 gives 118000.
                // expectedTotal 0 keeps 120000, and a zero orderAmount falls back to
                // expectedTotal.
                addressId = result.data.orderAmount.toLong()
                if ((result.data.orderAmount != expectedTotal) && (expectedTotal > 0.0)) {
                    addressId = expectedTotal.toLong()
                } else if (addressId == 0L) {
                    addressId = expectedTotal.toLong()
                }
                updateCartSummary()
                // Both the courier list and the shipper options are fetched for a quotation.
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
                        shipperWeight,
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

    private fun onBusinessAddressesResult(result: Result<List<BusinessAddress>>) {
        when (result) {
            is Result.Loading -> findViewById<ProgressBar>(com.torlevel.android.R.id.D8).visible()
            is Result.Empty -> {
                findViewById<ProgressBar>(com.torlevel.android.R.id.D8).gone()
                // No addresses leads to a dialog offering to add one; cancelling does nothing.
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    getString(R.string.error_empty_address),
                    getString(R.string.error_description_empty_address),
                    getString(R.string.action_add_address),
                    {
                        OpenBusinessAddressAction(this).invoke()
                    },
                    getString(R.string.action_cancel),
                    {}
                )
            }
            is Result.Success -> {
                // The first address is bound, or null for an empty list, and loadQuotation starts
                // the cart or quotation chain.
                bindDeliveryAddress(result.data.getOrNull(0))
                loadQuotation()
            }
            is Result.Failure -> findViewById<ProgressBar>(com.torlevel.android.R.id.D8).gone()
        }
    }

    private fun onCreditResult(result: Result<Credit>) {
        // The fee percentage stored here becomes platformFeePercent when method "301" is chosen.
        when (result) {
            is Result.Loading -> {}
            is Result.Success -> creditBalance = result.data.adminPercentageFee
            is Result.Failure, is Result.Empty -> creditBalance = 0.0
        }
    }

    private fun observeActiveCourier(result: Result<*>) {
        when (result) {
            is Result.Loading -> return
            is Result.Success -> {
                val post: Post = result.data as Post
                // The version switches every later check and is also stored on the intent.
                shippingVersion = post.shippingVersion
                intent.putExtra(EXTRA_ACTIVE_SHIPPING_COURIER, shippingVersion)
                updateShippingViews()
            }

            is Result.Failure -> return
        }
    }

    private fun observeCourierServices(result: Result<*>) {
        val courierServiceView = findViewById<TextView>(com.torlevel.android.R.id.tvHintCourierServices)
        val progressBarCourierService = findViewById<ProgressBar>(com.torlevel.android.R.id.pbCourierService)
        when (result) {
            is Result.Loading -> {
                courierServiceView.hide()
                progressBarCourierService.showView()
                courierServicesLoaded = false
            }

            is Result.Success -> {
                courierServiceView.showView()
                progressBarCourierService.gone()
                // Unchecked cast of the result data to a service list.
                showCourierServices(result.data as List<CourierService>)
                courierServicesLoaded = true
            }

            is Result.Failure -> {
                courierServiceView.showView()
                progressBarCourierService.gone()
                courierServicesLoaded = false
                val msg = result.message
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun observeCourierList(result: Result<*>) {
        val courierView = findViewById<TextView>(com.torlevel.android.R.id.tvHintCourier)
        val progressBarCourier = findViewById<ProgressBar>(com.torlevel.android.R.id.pbCourier)
        val shippingActiveView = findViewById<TextView>(com.torlevel.android.R.id.tvShippingActive)
        when (result) {
            is Result.Loading -> {
                courierView.hide()
                progressBarCourier.showView()
            }

            is Result.Success -> {
                // The courier list is only shown while the active shipping label is not visible
                if (shippingActiveView.visibility != View.VISIBLE) {
                    courierView.showView()
                    showCouriers(result.data as List<Courier>)
                }
                // The progress bar is cleared whether or not the list was shown.
                progressBarCourier.gone()
            }

            is Result.Failure -> {
                courierView.showView()
                progressBarCourier.gone()
            }
        }
    }

    private fun observePaymentMethods(result: Result<*>) {
        // The payment method label is held in a local named voucherView.
        val voucherView = findViewById<TextView>(com.torlevel.android.R.id.tvPaymentMethodNew)
        val progressBarVoucher = findViewById<ProgressBar>(com.torlevel.android.R.id.pbPaymentMethods)
        val paymentMethodsView = findViewById<TextView>(com.torlevel.android.R.id.tvHintPaymentMethodNew)
        when (result) {
            is Result.Loading -> {
                progressBarVoucher.showView()
                paymentMethodsView.showView()
            }

            is Result.Success -> {
                progressBarVoucher.gone()
                paymentMethodsView.showView()
                voucherView.showView()
                // A success replaces the payment options in place for the already built dialog.
                setupPaymentOptions(result.data as List<PaymentMethod>)
            }

            is Result.Failure -> {
                progressBarVoucher.gone()
                paymentMethodsView.showView()
                voucherView.showView()
                showMessage(result.message.toString())
            }
        }
    }

    private fun observeQrisResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> return
            is Result.Failure -> {
                TorlevelDialogUtils.showTorlevelDialog(
                    context = this,
                    title = getString(R.string.error_checkout),
                    message = result.message.toString(),
                    positive = getString(R.string.action_ok),
                    positiveListener = null
                )
                hideTorlevelLoading()
            }

            is Result.Success -> {
                // The QR expiry time is parsed with the first pattern and reformatted with the
                // second for display.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val simpleDateFormat2 = SimpleDateFormat("dd-MM-yyyy HH:mm")
                val data = (result.data as PaymentQris).time
                val dateToAmPm = simpleDateFormat2.format(simpleDateFormat.parse(data))
                courierName = (result.data as PaymentQris).imageQris
                qrisAmountText = ("%s ").format(
                    (result.data as PaymentQris).amount.toFormattedCurrencyNumber()
                )
                // Builds a page with the amount, the base64 PNG QR image and the expiry time. The
                // web view receives this HTML, not a URL.
                fun createHtmlContent(courierName: String, timer: String, amountText: String): String {

                    return "<html><body style=\"display: flex; flex-direction: column; justify-content: center; align-items: center; height: 100vh; margin: 0; background-image: url(https://assets.example/contents/bg.png);\">\n" +
                        "    <br><br><br><br><div style=\"text-align: center; margin-left: auto; margin-right: auto;\"> <br><br>\n" +
                        "     <img src=\"https://assets.example/banks/qris.png\" alt=\"Image\" style=\"max-width: 300px; max-height: 300px;\"><br><br>\n" +
                        "    <h2 style=\"font-size: 50px; margin-top: 20px;\">Total</h2>\n" +
                        "    <h2 style=\"font-size: 80px; margin-top: 20px;\">" + amountText + "</h2><br><br>\n" +
                        "        <img src=\"data:image/png;base64," + courierName + "\" alt=\"QR Code\" style=\"max-width: 1200px; max-height: 1200px;\"><br>\n" +
                        "        <h2 style=\"font-size: 50px; margin-top: 20px;\">Kode QR aktif sampai</h2><br>\n" +
                        "        <h2 style=\"font-size: 50px; margin-top: 20px;\">" + timer + "</h2><br>\n" +
                        "    </div>\n" +
                        "</body></html>"
                }
                val htmlContent = createHtmlContent(courierName, dateToAmPm, qrisAmountText)
                // The QR page is skipped when the last payment URL contains the paid label.
                if (!paymentUrl.contains(getString(R.string.label_order_paid))) {
                    GeneralReusableWebView.start(
                        this,
                        htmlContent
                    )
                }
            }
        }
    }

    private fun observePaymentResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> return
            is Result.Failure -> {
                TorlevelDialogUtils.showTorlevelDialog(
                    context = this,
                    title = getString(R.string.error_checkout),
                    message = result.message.toString(),
                    positive = getString(R.string.action_ok),
                    positiveListener = null
                )
                hideTorlevelLoading()
            }

            is Result.Success -> {
                paymentUrl = (result.data as PaymentMidtrans).url
                // The payment page opens unless its URL contains the paid label string.
                if (!paymentUrl.contains(getString(R.string.label_order_paid))) {
                    GeneralReusableWebView.start(
                        this,
                        paymentUrl
                    )
                }
            }
        }
    }

    // Method code "301" adds the tempo platform fee (a percentage) on top of the amount.
    private fun updateTotalPayment() {
        // Payment methods are cleared and fetched again for the new amount, so the choices follow
        // the total.
        paymentOptions.clear()
        if (paymentMethodCode == "301") {
            findViewById<RelativeLayout>(R.id.platformTempo).visible()
            platformFeePercent = creditBalance!!
            // grandTotal is used only when it is set and differs from the cart price. For example,
            // 101500 at 1.5 % shows a fee of 1523 and a total of 103023, both rounded up.
            if (grandTotal != cart.totalPrice && grandTotal != 0.0) {
                findViewById<TextView>(R.id.tvPlatformFee).text =
                    Math.ceil(grandTotal * platformFeePercent / 100).toFormattedCurrencyNumber()
                findViewById<TextView>(R.id.tvTotalPayment).text =
                    Math.ceil(grandTotal + platformFeePercent * grandTotal / 100).toFormattedCurrencyNumber()
                paymentViewModel.fetchPaymentMethodsByAmount(grandTotal + platformFeePercent * grandTotal / 100)
            } else {
                findViewById<TextView>(R.id.tvPlatformFee).text =
                    Math.ceil(cart.totalPrice * platformFeePercent / 100).toFormattedCurrencyNumber()
                findViewById<TextView>(R.id.tvTotalPayment).text =
                    Math.ceil(cart.totalPrice + cart.totalPrice * platformFeePercent / 100).toFormattedCurrencyNumber()
                paymentViewModel.fetchPaymentMethodsByAmount(cart.totalPrice + cart.totalPrice * platformFeePercent / 100)
            }
        } else {
            // Other methods reset the fee to zero. The total is grandTotal rounded up, for example
            // 104500.4 shows 104501, or the cart price when grandTotal is unset.
            platformFeePercent = 0.0
            findViewById<RelativeLayout>(R.id.platformTempo).gone()
            if (grandTotal != cart.totalPrice && grandTotal != 0.0) {
                findViewById<TextView>(R.id.tvTotalPayment).text =
                    Math.ceil(grandTotal).toFormattedCurrencyNumber()
                paymentViewModel.fetchPaymentMethodsByAmount(grandTotal)
            } else {
                findViewById<TextView>(R.id.tvTotalPayment).text =
                    Math.ceil(cart.totalPrice).toFormattedCurrencyNumber()
                paymentViewModel.fetchPaymentMethodsByAmount(cart.totalPrice)
            }
        }
    }

    private fun processPayment(orderId: String, paymentMethod: String) {
        // Repayment uses the credit payment request, which reports to observePaymentMessage.
        if (!isRepayment) {
            paymentViewModel.fetchMidtrans(orderId, paymentMethod)
        } else {
            paymentViewModel.fetchCreditMidtrans(orderId, paymentMethod)
        }
    }

    private fun validate(): Boolean {
        // isValid becomes true only when a payment option is chosen and every other check passed.
        // All checks run so every error label shows at once.
        var isValid = false
        var allFieldsValid = true
        // In the "SHIPPINGV2" flow, and for a quotation, whose checkout sends the shipper, only the
        // shipper option is required. Courier and courier service are checked only in the other
        // flow.
        if (shippingVersion == "SHIPPINGV2" || !courierCode.isNullOrEmpty()) {
            if (selectedShipper2 == null) {
                val tvSelectedCourierShipper = findViewById<TextView>(R.id.tvSelectedCourierShipper)
                tvSelectedCourierShipper.text =
                    getString(id.co.grosenia.android.R.string.label_error_courier_not_selected)
                tvSelectedCourierShipper.setTextColor(Color.RED)
                tvSelectedCourierShipper.visible()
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
        // The address check applies in every flow.
        if (businessAddress == null) {
            findViewById<TextView>(R.id.tvErrorAddress).visible()
            allFieldsValid = false
        }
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

    /**
     * Creates the adapter for the order information items
     */
    private fun setupOrderInformation(items: MutableList<Pair<String, String>>) {
        orderInformationAdapter = OrderInformationAdapter(this, items)
    }

    private fun checkoutOrder() {
        // Nothing is submitted before a cart result has arrived.
        if (::cartSnapshot.isInitialized) {
            checkoutViewModel.submitCheckoutWithPayment(
                cart,
                businessAddress!!.id,
                Pair(selectedCourier!!.id, selectedCourierService!!.providerCode),
                edtOrderNote.text.toString(),
                paymentMethodCode.toInt(),
                selectedVoucher
            )
        }
    }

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
                // The error is cast to CharSequence for the toast.
                Toast.makeText(this, result.error as CharSequence, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun checkoutOrderV2() {
        // Sends selectedShipper2, the option returned by the shipping screen, together with the
        // summary and insurance strings.
        checkoutViewModel.submitPaymentWithSummary(
            cart,
            businessAddress!!.id,
            selectedShipper2,
            edtOrderNote.text.toString(),
            insuranceInfo,
            cartSummary!!,
            paymentMethodCode.toInt(),
            selectedVoucher
        )
    }

    /**
     * Checks the quotation out with the chosen shipper: a cash-on-delivery shipper through the COD
     * checkout, any other through the regular one.
     */
    private fun checkoutQuotation() {
        // The courier id is sent as an integer, or 0 when no courier was picked.
        if (selectedShipper?.isCod == true) {
            quotationViewModel.checkoutQuotationCod(
                quotation!!, courierCode!!, businessAddress!!.id, selectedCourier?.id?.toInt() ?: 0, emptyString(),
                edtOrderNote.text.toString(), selectedShipper!!, insuranceInfo, cartSummary!!, isCOD = true
            )
        } else {
            quotationViewModel.checkoutQuotation(
                quotation!!, courierCode!!, businessAddress!!.id, selectedCourier?.id?.toInt() ?: 0, emptyString(),
                edtOrderNote.text.toString(), selectedShipper!!, insuranceInfo, cartSummary!!
            )
        }
    }

    /**
     * A checked-out quotation goes on to its payment; a cash-on-delivery one is paid on delivery,
     * as a COD cart is. The cart is cleared only after a successful checkout, so a failed checkout
     * leaves the items in place for a retry.
     */
    private fun onQuotationCheckoutResult(result: Result<Checkout>, isCod: Boolean = false) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Failure -> {
                hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(this, getString(R.string.error_checkout), result.message, getString(R.string.action_ok), null)
            }
            is Result.Success -> {
                hideTorlevelLoading()
                // The logged total is shipping fee plus order amount, with missing values counted
                // as 0.0.
                TorlevelAnalytics.logCheckoutEvent(
                    totalAmount = shippingFee + (cartSummary?.orderAmount ?: 0.0),
                    platformDiscount = cartSummary?.platformDiscount ?: 0.0,
                    sellerDiscount = shippingFee,
                    deliveryAndInsurance = insuranceInfo.third.toDoubleOrNull() ?: 0.0,
                    orderID = result.data.id,
                    shippingName = selectedShipper?.name ?: "",
                    providerKey = selectedShipper?.provider_key ?: ""
                )
                orderNote = result.data.id
                orderId = orderNote
                cartViewModel.clearCart()
                // isCod is true only when called through onShipperCheckoutResult.
                if (isCod) {
                    OrderIdPayOrFinishAction(this).invoke()
                } else {
                    // Every activity of this task is closed before the payment options screen
                    // opens for the order.
                    finishAffinity()
                    PaymentOptionActivity.startActivity(this, orderId)
                }
            }
            else -> {}
        }
    }

    private fun onShipperCheckoutResult(result: Result<Checkout>) = onQuotationCheckoutResult(result, isCod = true)

    private fun observeLoadingState(result: Result<*>) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Success -> hideTorlevelLoading()
            is Result.Failure -> {
                hideTorlevelLoading()
                // The error dialog's positive action does nothing beyond closing it.
                TorlevelDialogUtils.showTorlevelDialog(this, getString(R.string.label_error), result.message, getString(R.string.action_ok), {})
            }
            else -> {}
        }
    }

    private fun observePaymentMessage(result: Result<*>) {
        // Handles the credit repayment result: failures show a message, and a success opens the
        // payment page unless it is already paid.
        when (result) {
            is Result.Failure -> showMessage(result.message.toString())
            is Result.Success -> {
                paymentUrl = (result.data as PaymentMidtrans).url
                if (!paymentUrl.contains(getString(R.string.label_order_paid))) {
                    GeneralReusableWebView.start(this, paymentUrl)
                }
            }
            else -> {}
        }
    }

    private fun onNpwpCheckChanged(button: CompoundButton, isChecked: Boolean) {
        // Only unchecking acts here; checking leaves the tax number field as it is.
        if (!isChecked) {
            tilNPWP.a()
        }
    }
}

/*
 * Runs the checkout screen where a buyer picks payment and delivery for a cart, optionally for a
 * quotation. initIntent copies launch extras into the fields, and initProcess reads courierCode
 * and insuranceSelected2 from them, so it relies on initIntent having run first. initProcess then
 * has the address, base, quotation and payment view models load data, and initUI sets the toolbar,
 * the order-button label and the listeners. Screens opened with the companion's request codes
 * report back through onActivityResult, which updates the matching fields and views.
 */
package com.torlevel.android.presentation.order.paymentorder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.voucher.model.Voucher
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.utils.extensions.a
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_payment_and_delivery.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class PaymentAndDeliveryActivity : TorlevelBaseActivity() {

    companion object {
        /**
         * Each code is matched in onActivityResult to route a returned result, so the four values
         * must stay distinct.
         */
        private const val REQ_ADDRESS = 312
        private const val REQ_SHIPPER = 100
        private const val REQ_ORDERDETAILS = 123
        private const val REQ_VOUCHER = 321

        /**
         * Opens the screen without a quotation.
         * @param context
         */
        fun start(context: Context) {
            context.startActivity<PaymentAndDeliveryActivity>()
        }

        /**
         * The extra keys written here are read back in initIntent: quotation_id into courierCode,
         * total_seller_discount into shippingFee and quotation_amount into expectedTotal.
         */
        fun startWithQuotation(context: Context, quotationId: String, shopId: String, totalSellerDiscount: Double, totalAmountQuotation: Double) {
            context.startActivity<PaymentAndDeliveryActivity>("quotation_id" to quotationId, "shop_id" to shopId, "total_seller_discount" to totalSellerDiscount, "quotation_amount" to totalAmountQuotation)
        }
    }
    private var selectedShipper2: OptionShipper? = null
    private var businessAddress: BusinessAddress? = null
    private var policyMaxReturnDays = 0
    private var insuranceSelected2 = false
    private var expectedTotal = 0.0
    private var codServiceFeeInsurance:Double = 0.0
    private var codServiceFee= 0.0
    private  var codFee:Double = 0.0
    private var cartSummary: CartSummary? = null
    private var selectedVoucher : Voucher? = null
    private var selectedIndex: Int = 0
    private lateinit var selectedVouchers: ArrayList<Voucher>
    private lateinit var shipperOptions: ArrayList<OptionShipper>
    private var shippingFee = 0.0
    /**
     * Assigned in initIntent, with an empty fallback triple when no shipping_data extra is
     * present.
     */
    private lateinit var paymentSummary : Triple<String, String, Double>


    private val checkoutViewModel : CheckoutViewModel by viewModel()
    private val cartViewModel : CartViewModel by viewModel()
    private val addressViewModel : BusinessAddressViewModel by viewModel()

    /**
     * Stays an empty list in the shown code, and is passed as-is to setupOrderInformation.
     */
    private var additionalFields : List<Pair<String, String>> = ArrayList()
    private lateinit var deliveryDate : String
    private var cart: Cart = Cart()
    private var courierCode : String? = emptyString()
    private var shopId : String = emptyString()
    private var orderNote : String = emptyString()
    private var insuranceSelected : String? = emptyString()
    private var amountText : String? = emptyString()
    private lateinit var homeBannerClickType: String
    private lateinit var homeBannerClickId: String
    private lateinit var paymentMethodName: String
    private var shippingVersion : String = emptyString()

    override fun initIntent() {
        courierCode = intent.getStringExtra("quotation_id")
        // cart is still the freshly constructed Cart() at this point, so the fallback uses that
        // default's shop id.
        shopId =  intent.getStringExtra("shop_id") ?: cart.shop.id
        // With no total_item extra, the default is the default cart's product count.
        selectedIndex = intent.getIntExtra("total_item", cart.products.size)
        shipperOptions = intent.getParcelableArrayListExtra("options_shipper") ?: ArrayList()
        insuranceSelected = intent.getStringExtra("false")
        amountText = intent.getStringExtra("0.0")
        shippingFee = intent.getDoubleExtra("total_seller_discount", 0.0)
        homeBannerClickId = intent.getStringExtra("home_banner_click_id") ?: emptyString()
        deliveryDate = intent.getStringExtra("home_banner_click_name") ?: emptyString()
        homeBannerClickType = intent.getStringExtra("home_banner_click_type") ?: emptyString()
        codFee = intent.getDoubleExtra("cod_fee", 0.0)
        codServiceFee = intent.getDoubleExtra("cod_service_fee", 0.0)
        codServiceFeeInsurance = intent.getDoubleExtra("cod_service_fee_insurance", 0.0)
        expectedTotal = intent.getDoubleExtra("quotation_amount", 0.0)
        insuranceSelected2 = intent.getBooleanExtra("is_credit_payment", false)
        // Defaults to 2 when the extra is absent.
        policyMaxReturnDays = intent.getIntExtra("policy_max_return_days", 2)
        // as? yields null for a missing or non-Triple extra, and the fallback then initialises the
        // lateinit field, so later reads never fail.
        paymentSummary = (intent.getSerializableExtra("shipping_data") as? Triple<String, String, Double>) ?: Triple(emptyString(), emptyString(), 0.0)
        selectedVouchers = intent.getParcelableArrayListExtra("options_voucher") ?: arrayListOf()
    }

    override fun initLib() {
    }

    override fun initProcess() {
        getBusinessAddressViewModel().loadBusinessAddress()
        getBaseViewModel().loadData()
        // The quotation loads only for a non-empty courierCode, which also makes the !! below
        // non-null.
        if (!courierCode.isNullOrEmpty()){
            getQuotationViewModel().loadQuotation(courierCode!!)
        }
        TorlevelAnalytics.logPaymentAndDeliveryPaymentMethodEvent()
        // The is_credit_payment flag chooses the method list: by default, regular methods are
        // loaded for cart.totalPrice; when the flag is set, credit methods are loaded for
        // orderNote.
        if(!insuranceSelected2){
            getPaymentViewModel().loadPaymentMethods(cart.totalPrice)
        } else getPaymentViewModel().loadCreditPaymentMethods(orderNote)
        setupOrderInformation(additionalFields)
        initObserver()
    }

    @SuppressLint("LogNotTimber")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every non-OK result, cancellation included, is ignored, so no field changes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQ_VOUCHER ->{
                    val result = data?.getParcelableExtra<Voucher>("options_voucher")
                    if(requestCode == REQ_VOUCHER) {
                        selectedVoucher = result
                        setVoucher(result)
                    }
                }
                REQ_ADDRESS -> {
                    // The address and courier reset apply only when an address came back, but
                    // loadQuotation runs either way.
                    val result = data?.getParcelableExtra<BusinessAddress>("address_data")
                    result?.let {
                        businessAddress = it
                        bindDeliveryAddress(businessAddress!!)
                        resetCourierSelection()
                    }
                    loadQuotation()
                }

                REQ_SHIPPER -> {
                    val result = data?.getParcelableExtra<OptionShipper>("options_shipper")
                    // A returned shipper is applied only when shippingVersion equals SHIPPINGV2;
                    // otherwise selectedShipper2 keeps its previous value.
                    if (result != null && resultCode != Activity.RESULT_CANCELED && requestCode == REQ_SHIPPER && shippingVersion == "SHIPPINGV2") {
                        selectedShipper2 = result
                        setShipper(result)
                    }
                }

                REQ_ORDERDETAILS -> {
                    // This local shadows the orderNote field, so only the text box changes and the
                    // field keeps its old value.
                    val orderNote = data?.getStringExtra("order_note")
                    orderNetEditText.setText(orderNote)
                }
            }
        }
    }

    override fun initUI() {
        val t = toolbarBaseActivity
        val titleText = getString(R.string.title_choose_payment_and_order)
        setupToolbar(t, titleText, true)
        tvPriceTax.a()
        getCreditViewModel().loadCredit()
        // A null or empty courierCode means no quotation, so the button reads finish order; any
        // quotation id switches it to accept quotation.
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
        initListeners()
    }

    /**
     * For the toolbar home button, onBackPressed runs first and the banner click id extra is then
     * cleared on this activity's intent. Every item, home included, is still passed to the
     * superclass for the returned value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when  (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                intent.putExtra("home_banner_click_id", emptyString())
            }
        }
        return super.onOptionsItemSelected(item)
    }

}

package com.torlevel.android.presentation.order.paymentorder

import android.widget.Toast
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.data.order.shipping.model.response.DataShipper
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.domain.catalog.content.banner.model.Banner
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.order.shipping.model.Courier
import com.torlevel.android.domain.order.shipping.model.CourierService
import com.torlevel.android.domain.payment.model.PaymentMethod
import com.torlevel.android.domain.payment.model.PaymentMethodCanTempo
import com.torlevel.android.domain.quotation.model.Quotation
import com.torlevel.android.domain.voucher.model.Voucher
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderAdapter
import com.torlevel.android.presentation.order.orderdetail.adapter.OrderInformationAdapter
import com.torlevel.android.presentation.order.ordersummary.CheckoutViewModel
import com.torlevel.android.presentation.reusableviews.Option
import com.torlevel.android.presentation.reusableviews.SelectOptionDialogFragment
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.a
import com.zenbevex.nucleo.utils.extensions.b
import com.zenbevex.nucleo.utils.extensions.f
import id.co.grosenia.android.R
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_payment_and_delivery.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class PaymentAndDeliveryActivity : TorlevelBaseActivity() {

    private val checkoutViewModel by viewModel<CheckoutViewModel>()
    private val cartViewModel by viewModel<CartViewModel>()
    private val addressViewModel by viewModel<AddressViewModel>()
    private val voucherViewModel by viewModel<VoucherViewModel>()
    private val quotationViewModel by viewModel<QuotationViewModel>()
    private val cartViewModel2 by viewModel<CartViewModel>()
    private val analytics by inject<TorlevelAnalytics>()
    private val addressViewModel2 by viewModel<AddressViewModel>()
    private val checkoutViewModel2 by viewModel<CheckoutViewModel>()
    private val businessAddressViewModel by viewModel<BusinessAddressViewModel>()
    private var additionalFields: MutableList<Pair<String, String>> = mutableListOf()
    private var cart: Cart = Cart()
    private var insuranceSelected: String? = emptyString()
    private var insuranceRate: String? = emptyString()
    private var amountText: String? = emptyString()
    private var courierServiceName: String? = emptyString()
    private var courierServiceEstimation: String? = emptyString()
    private var courierOptions: ArrayList<Option> = arrayListOf()
    private var courierServiceOptions: ArrayList<Option> = arrayListOf()
    private var insuranceAmount: Double? = 0.0
    private var cashback: Double? = 0.0
    private var shippingVersion: String = emptyString()
    private var courierId: Int? = 1
    private var courierServiceId: Int? = 1
    private var packageWidth: Int? = 1
    private var orderId: Long = 1
    private var addressId: Long = 1
    private var shipperType: String = emptyString()
    private var shipperCode: String = emptyString()
    private var voucherOptions: ArrayList<Option> = arrayListOf()
    private var orderNote: String = emptyString()
    private var homeBannerClickId: String = emptyString()
    private var deliveryDate: String = emptyString()
    private var homeBannerClickName: String = emptyString()
    private var homeBannerClickType: String = emptyString()
    private var banner: Banner = Banner()
    private var paymentUrl: String = emptyString()
    private var courierName: String = emptyString()
    private var paymentMethodCode: String = emptyString()
    private var tempoPaymentMethod: PaymentMethodCanTempo = PaymentMethodCanTempo()
    /**
     * Built lazily, on first use, from courierOptions; the dialog receives that list only at
     * creation time.
     */
    private val courierOptionFragment by lazy {
        SelectOptionDialogFragment.newInstance(
                courierOptions,
                getString(R.string.label_choose_courier)
        )
    }
    private val voucherOptionFragment by lazy {
        SelectOptionDialogFragment.newInstance(
                voucherOptions,
                getString(R.string.label_choose_voucher)
        )
    }
    private val orderAdapter by lazy { OrderAdapter(this) }
    private val courierServiceOptionFragment by lazy {
        SelectOptionDialogFragment.newInstance(
                courierServiceOptions,
                getString(R.string.label_choose_delivery_time)
        )
    }
    /**
     * This list is the one given to the payment dialog when it is first created, so it is filled
     * in place rather than reassigned.
     */
    private val paymentOptions: ArrayList<Option> = arrayListOf()
    private val paymentMethodOptionFragment by lazy {
        SelectOptionDialogFragment.newInstance(
                paymentOptions,
                getString(R.string.label_choose_payment_method)
        )
    }

    private val layoutResId = R.layout.activity_payment_and_delivery

    override fun getLayoutResId(): Int = layoutResId
    private lateinit var couriers: List<Courier>
    private lateinit var courierServices: List<CourierService>
    private var selectedCourier: Courier? = null
    private var selectedCourierService: CourierService? = null
    private lateinit var vouchers: List<Voucher>
    private lateinit var selectedVouchers: ArrayList<Voucher>
    private var selectedVoucher: Voucher? = null
    private var shippingFee: Double = 0.0
    private var discountAmount: Double = 0.0
    private var codFee: Double = 0.0
    private var insuranceFee: Double = 0.0
    private var adminFee: Double = 0.0
    private var subtotal: Double = 0.0
    private var grandTotal: Double = 0.0
    private var tempoLimit: Double = 0.0
    private var voucherDiscount: Double = 0.0
    private var totalWeight: Double = 0.0
    private lateinit var insuranceInfo: Triple<String, String, String>
    private var selectedShipper: OptionShipper? = null
    private lateinit var dataShippers: List<DataShipper>
    private lateinit var shipperOptions: ArrayList<OptionShipper>
    private var selectedShipper2: OptionShipper? = null
    private lateinit var paymentMethods: List<PaymentMethod>
    private lateinit var checkoutCart: Cart
    private lateinit var deliveryCostInfo: Triple<String, String, Double>
    private lateinit var orderInformationAdapter: OrderInformationAdapter
    private var cartItemCount: Int = 0
    private var selectedPaymentIndex: Int = 0
    private var selectedCourierIndex: Int = 0
    private var isVoucherLoaded: Boolean = false
    private var isInsuranceChecked: Boolean = false
    private var selectedPaymentOption: Option? = null
    private var selectedVoucherOption: Option? = null
    private var selectedInsuranceOption: Option? = null
    private var minimumPurchase: Double? = null
    private var maximumDiscount: Double? = null
    private var quotation: Quotation? = null
    private var businessAddress: BusinessAddress? = null
    private var cartSummary: CartSummary? = null

    /**
     * Sends the checkout request with the current screen state and then starts observing its
     * result. businessAddress and cartSummary must already be set, or the !! throws;
     * paymentMethodCode must hold a decimal integer, since toInt() throws on the default empty
     * string or any non-numeric code.
     */
    private fun submitShippingOrder() {
        checkoutViewModel.checkout(
                cart,
                businessAddress!!.addressId,
                selectedShipper,
                etNote.text.toString(),
                insuranceInfo,
                cartSummary!!,
                paymentMethodCode.toInt(),
                selectedVoucher
        )
        // Observation starts after the call, so the observer is registered each time an order is
        // submitted.
        observeCheckout()
    }

    /**
     * Loading needs no handling. Success stores the voucher list and marks it loaded. Failure
     * clears the loaded flag, updates the courier service hint and progress views, and shows the
     * failure as a toast.
     */
    private fun handleVouchersResult(result: Result<List<Voucher>>) {
        when (result) {
            is Result.Loading -> {
            }
            is Result.Success -> {
                vouchers = result.a()
                isVoucherLoaded = true
            }
            is Result.Failure -> {
                tvHintCourierServices.f()
                pbCourierService.a()
                isVoucherLoaded = false
                // The failure payload is cast to CharSequence, so a payload of any other type
                // throws ClassCastException here.
                Toast.makeText(this, result.a() as CharSequence, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns the courier picker to its unselected state: hint shown, selected label cleared,
     * error hidden, dialog selection cleared and selectedCourier nulled. Any code that reads
     * selectedCourier afterwards must allow for null.
     */
    private fun resetCourier() {
        tvHintCourier.f()
        tvSelectedCourier.b()
        tvErrorCourier.a()
        tvSelectedCourier.text = emptyString()
        courierOptionFragment.clearSelection()
        selectedCourier = null
    }

    /**
     * Builds the confirmation dialog; the confirm action logs analytics, then dispatches to one of
     * three checkout paths and shows the loading overlay.
     */
    private fun setAlertOnFinishOrder() {
        // "301" is the Tempo payment method
        val message = if (paymentMethodCode == "301") {
            getString(R.string.label_agree_to_use_tempo)
        } else {
            getString(R.string.message_order_confirmation)
        }
        TorlevelDialogUtils.showTorlevelDialog(
                this,
                getString(R.string.title_dialog_order_confirmation),
                message,
                getString(R.string.action_order).toUpperCase(),
                {
                    TorlevelAnalytics.logPaymentAndDeliveryCheckoutClickConfirmEvent()
                    var totalQuantity = 0
                    // Sums the quantity of every product line, e.g. lines of 2 and 3 units give 5.
                    // An empty product list yields 0.
                    cartSummary!!.products.forEachIndexed { index, _ ->
                        totalQuantity += cartSummary!!.products[index].quantity
                    }
                    TorlevelAnalytics.logPaymentSuccessEvent(
                            totalQuantity,
                            cartSummary!!.transactionId,
                            cartSummary!!.totalPrice
                    )
                    // The banner analytics event is sent only when a home banner click id was
                    // recorded; the stored id, name and type are copied onto the reused banner
                    // object first.
                    if (homeBannerClickId != emptyString()) {
                        banner.id = homeBannerClickId
                        banner.title = homeBannerClickName
                        banner.bannerType = homeBannerClickType
                        TorlevelAnalytics.logHomeBannerStatus(banner, true)
                    }
                    // Any shippingVersion other than "SHIPPINGV2" takes the plain checkout() path;
                    // only the V2 flow picks between shipper and COD checkout.
                    if (shippingVersion != "SHIPPINGV2") {
                        checkout()
                    } else {
                        cartSummary!!.shipping
                        // The comparison with false sends a null selectedShipper to checkWithCod
                        // as well, because null == false is false; only a shipper whose isCod is
                        // explicitly false uses checkoutWithShipper.
                        if (selectedShipper?.isCod == false) {
                            checkoutWithShipper
                        } else {
                            checkoutWithCod()
                        }
                    }
                    // Called after the checkout call is dispatched, so the loading overlay appears
                    // once the request has been started.
                    showTorlevelLoading()
                },
                getString(R.string.action_cancel).toUpperCase(),
                {}
        )
    }

    /**
     * Clears the chosen courier service and resets both delivery cost labels to a formatted zero.
     * The hint tells the user either to pick a service or to pick a courier first, depending on
     * isCourierSelected.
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
        tvTotalDeliveryCost.text = getString(
                R.string.label_delivery_cost_total,
                0.toFormattedCurrencyNumber()
        )
        tvDeliveryCost.text = 0.toFormattedCurrencyNumber()
        // Clears the dialog's selection along with selectedCourierService, so the picker does not
        // show a stale choice once a different courier is picked.
        courierServiceOptionFragment.clearSelection()
        selectedCourierService = null
    }
}

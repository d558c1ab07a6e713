/*
 * Drives the payment and delivery checkout screen: initAction attaches handlers to the address,
 * courier, voucher, payment method, note, return policy and tax-number views, and routes each
 * dialog's selection back into the activity. The purchase button is the main path. After
 * isInputValid passes, a non-empty postalCode sends the quotation, shipper, address, courier and
 * cart to quotationViewModel, with a COD call chosen by the shipper's isCod flag. Otherwise a
 * non-null paymentPath records a pending order and then either submits a tempo payment or
 * refreshes the summary. Fields such as selectedCourier, businessAddress, cartSummary and
 * paymentMethodId hold the choices these handlers read.
 */
package com.torlevel.android.presentation.order.paymentorder

import android.annotation.SuppressLint
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.order.shipping.model.Courier
import com.torlevel.android.domain.voucher.model.Voucher
import com.torlevel.android.presentation.membership.businessowner.businessaddress.BusinessAddressListActivity
import com.torlevel.android.presentation.order.cart.CartViewModel
import com.torlevel.android.presentation.order.ordersummary.AddOrderNoteActivity
import com.torlevel.android.presentation.order.ordersummary.CheckoutViewModel
import com.torlevel.android.presentation.order.returnpolicy.ReturnPolicyActivity
import com.torlevel.android.presentation.quotation.QuotationViewModel
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.utils.extensions.a
import com.zenbevex.nucleo.utils.extensions.b
import com.zenbevex.nucleo.utils.extensions.c
import com.zenbevex.nucleo.utils.extensions.f
import kotlinx.android.synthetic.main.activity_payment_and_delivery.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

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

  private var orderNote: String = emptyString()

  private var orderId: Long = 0L

  /**
   * Passed unchanged to ReturnPolicyActivity.start by the return policy handler.
   */
  private var selectedIndex = 0

  private var selectedVoucher: Voucher? = null

  private var businessAddress: BusinessAddress? = null

  private var selectedCourier: Courier? = null

  /**
   * Read in the purchase handler's paymentPath branch. Reading it before assignment throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var paymentMethodId: String

  private var cartSummary: CartSummary? = null

  private lateinit var courierName: String

  // Wires the click and selection listeners of the checkout views.
  @SuppressLint("ShowToast")
  override fun initAction() {
    // Changing the address clears selectedShipper and resets the price, insurance and
    // self-logistics views before opening the address list, so a shipper chosen for the old
    // address is not kept for the new one.
    btnChangeDeliveryAddress.c {
      selectedShipper = null
      tvLabelAfterDiscountPrice.b()
      tvLabelNormalPrice.b()
      rlUseInsurance.a()
      viewDivider30.a()
      tvCompulsoryInsurance.a()
      btnSelfLogisticTnC.a()

      tvLabelAfterDiscountPriceTraditional.a()
      tvLabelNormalPriceTraditional.a()
      BusinessAddressListActivity.start(this@PaymentAndDeliveryActivity, 1)
      this.isInputValid()
      TorlevelAnalytics.logPaymentAndDeliveryChooseAddressEvent()
    }
    btnCourier.c {
      paymentDialogOf.show(supportFragmentManager, "courier")
    }
    btnSelectVoucher.c {
      voucherDialogOf.show(supportFragmentManager, "voucher")
    }
    btnSelectCourierService.c {
      // The delivery-time dialog opens only when isDeliveryReady is true; otherwise the tap does
      // nothing.
      if (this.isDeliveryReady) apply { optionDialogOf.show(supportFragmentManager, "delivery_time") }
    }
    btnPurchaseDetail.c {
      TorlevelAnalytics.logPaymentAndDeliveryClickGotoCheckoutEvent()
      if (this.isInputValid()) apply {
        when {
          // Branches are tried in order, so the paymentPath branch runs only when postalCode is
          // null or empty.
          !postalCode.isNullOrEmpty() -> {
            postalCode?.let {
              // These checks cover the !! on quotation, postalCode and selectedShipper.
              // businessAddress.id, paymentPath, deliveryPath and cartSummary are still forced
              // with !!, so each must be set by now or a NullPointerException is thrown.
              if (quotation != null && postalCode != null && selectedShipper != null) {
                when {
                  // A null isCod counts as non-COD. The two calls take the same arguments apart
                  // from isCod, and courierCode falls back to 0 when selectedCourier or its id is
                  // null.
                  selectedShipper?.isCod == true -> {
                    quotationViewModel.checkoutQuotationCod(
                      quotation = quotation!!,
                      destinationPostalCode = postalCode!!,
                      customerAddressId = businessAddress?.id!!,
                      courierCode = selectedCourier?.id?.toInt() ?: 0,
                      courierName = emptyString(),
                      shippingId = emptyString(),
                      optionShipper = selectedShipper!!,
                      paymentMethod = Triple(paymentPath!!, paymentMethod.toString(), deliveryPath!!),
                      cart = cartSummary!!,
                      isCod = selectedShipper!!.isCod
                    )
                  }

                  else -> {
                    quotationViewModel.checkoutQuotation(
                      quotation = quotation!!,
                      destinationPostalCode = postalCode!!,
                      customerAddressId = businessAddress?.id!!,
                      courierCode = selectedCourier?.id?.toInt() ?: 0,
                      courierName = emptyString(),
                      shippingId = emptyString(),
                      optionShipper = selectedShipper!!,
                      paymentMethod = Triple(paymentPath!!, paymentMethod.toString(), deliveryPath!!),
                      cart = cartSummary!!
                    )
                  }
                }
              }
            }
          }

          paymentPath != null -> {
            // Banner order and shipping details are logged only when voucherNumber differs from
            // emptyString().
            if (voucherNumber != emptyString()) {
              banner.orderNumber = voucherNumber
              banner.shippingMethod = shippingMethod
              banner.shippingService = shippingService
              TorlevelAnalytics.logHomeBannerStatus(banner, true)
            }
            setPendingOrderInfo(Triple(paymentPath!!, paymentMethod.toString(), deliveryPath!!))

            // For method "301" the total is cart.amount plus totalPrice percent of it, rounded up.
            // For example, amount 999 and totalPrice 1 give 999 + 9.99 = 1008.99, which becomes
            // 1009.0.
            if (paymentMethodId == "301") {
              tempoPaymentMethod.paymentMethodId = Integer.parseInt(paymentMethodId)
              tempoPaymentMethod.totalAmount =
                Math.ceil(cart.amount + ((cart.amount * totalPrice) / 100))
              checkoutViewModel.submitTempoPayment(tempoPaymentMethod)
              // After the tempo payment is submitted, the payment options are reloaded.
              reloadPaymentOptions()
            } else {
              refreshSummary2()
            }
          }
        }
      }
    }
    btnSelectCourier.c {
      refreshCourierList()
      refreshSummary()
      refreshCartSummary()
      refreshCourierSelectionAll()
      TorlevelAnalytics.logPaymentAndDeliveryChooseCourierEvent()
      // When a shipping option is already chosen, picking a courier clears the shipping option,
      // selected option and payment token and blanks the payment-method views, so payment must be
      // chosen again. setPaymentToken receives the literal string "null", not a null reference.
      if (selectedShippingOption != null && (selectedShipper == null || selectedShipper != null)) {
        setShippingOption(null)
        setSelectedOption(null)
        setPaymentToken("null")
        tvHintPaymentMethodNew.f()
        tvPaymentMethodName.text = null
        tvOtherPayment.text = null
        imgBanks.a()
        reloadShippingOptions()
      }
    }
    btnSelectVoucher.c {
      voucherDialogOf.show(supportFragmentManager, "voucher")
      refreshVoucherList()
      refreshVoucherSelection()
      refreshCartSummary()
      refreshQrisPayment()
      // Mirrors the courier handler for vouchers: an existing payment option is dropped and the
      // payment views are reset, so a new voucher forces a fresh payment choice.
      if (selectedPaymentOption != null && (selectedVoucher == null || selectedVoucher != null)) {
        setPaymentOption(null)
        setSelectedOption(null)
        setPaymentToken("null")
        tvHintPaymentMethodNew.f()
        tvPaymentMethodName.text = null
        tvOtherPayment.text = null
        imgBanks.a()
        reloadShippingOptions()
      }
    }
    btnChoosePaymentMethod.c {
      // The isAdded check keeps the same dialog fragment from being shown twice; showing an
      // already-added fragment throws IllegalStateException.
      if (!paymentSelectionDialog.isAdded) {
        paymentSelectionDialog.show(supportFragmentManager, "payment_method")
      }
    }
    layoutChoose.c {
      if (!paymentSelectionDialog.isAdded) {
        paymentSelectionDialog.show(supportFragmentManager, "payment_method")
      }
    }
    btnReturnPolicyDetail.c { ReturnPolicyActivity.start(this@PaymentAndDeliveryActivity, selectedIndex) }
    // The divider and the tax-number name and number fields with their labels are shown or hidden
    // together, following the switch state.
    switchNpwp.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) {
        div70.visible()
        layoutNpwpName.visible()
        tvLabelNpwpName.visible()
        layoutNpwpNumber.visible()
        tvLabelNpwpNumber.visible()
      } else {
        div70.gone()
        layoutNpwpName.gone()
        tvLabelNpwpName.gone()
        layoutNpwpNumber.gone()
        tvLabelNpwpNumber.gone()
      }
    }
    edtOrderNote.c {
      // The current note text is passed along so the note screen opens with it.
      AddOrderNoteActivity.start(this@PaymentAndDeliveryActivity, edtOrderNote.text.toString())
      TorlevelAnalytics.logPaymentAndDeliveryCheckoutWriteNoteEvent()
    }
    // Selections from the four dialogs are routed to the activity's own handlers: payment option,
    // voucher, shipping option and delivery option.
    paymentSelectionDialog.setOnOptionSelectedListener { option ->
      this.selectOption(option)
    }
    voucherDialog.setOnOptionSelectedListener { voucher ->
      this.setVoucher(voucher)
    }
    shippingOptionDialog.setOnOptionSelectedListener { option ->
      this.selectShippingOption(option)
    }
    optionDialog.setOnOptionSelectedListener { option ->
      this.selectPaymentOption(option)
    }
  }
}

/*
 * Drives the courier and shipping-cost part of a payment-and-delivery screen. It asks the shipping
 * view model for courier services using cart or summary figures, and stores the couriers and
 * services it gets back as option lists for a selection dialog. For one chosen shipper option,
 * showInsuranceOptions computes the delivery, insurance and COD costs, picks the insured or
 * uninsured layout from compulsory_insurance and isCod, sets grandTotal and calls
 * updateTotalPayment, then writes the insurance extras into the activity's intent. A checkbox
 * listener installed at the end of that method repeats the same calculations when the user toggles
 * insurance. All cost state lives in mutable fields shared by these methods, and the listener
 * exists only after showInsuranceOptions has run.
 */
package com.torlevel.android.presentation.order.paymentorder

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.torlevel.android.R
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.order.shipping.model.Courier
import com.torlevel.android.domain.order.shipping.model.CourierService
import com.torlevel.android.presentation.credit.CreditViewModel
import com.torlevel.android.presentation.order.shipping.ShippingViewModel
import com.torlevel.android.presentation.quotation.QuotationViewModel
import com.torlevel.android.presentation.reusableviews.Option
import com.torlevel.android.presentation.reusableviews.SelectOptionDialogFragment
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.isNotNull
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.zenbevex.nucleo.utils.extensions.a
import com.zenbevex.nucleo.utils.extensions.f
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Holds every cost figure as a mutable field, and both showInsuranceOptions and its checkbox
 * listener overwrite them. The displayed totals therefore reflect whichever of the two ran last.
 */
class PaymentAndDeliveryActivity : TorlevelBaseActivity() {

  /**
   * Admin COD fee used when insurance is off. It and the next two fields are filled from the
   * shipper option in showInsuranceOptions and reset to 0.0 for non-COD options.
   */
  private var codServiceFee = 0.0
  /**
   * Admin COD fee used instead of codServiceFee whenever insurance is on, both in the displayed
   * COD fee and in grandTotal.
   */
  private var codServiceFeeInsurance = 0.0
  private var codFee = 0.0
  /**
   * Sent as the query value in queryCourierService only when a courier code is set and the cart
   * price is exactly 0.0.
   */
  private var expectedTotal = 0.0
  private var selectedPosition = 0
  /**
   * Recomputed in every branch of showInsuranceOptions and its listener before updateTotalPayment
   * is called.
   */
  private var grandTotal = 0.0
  private var discountAmount = 0.0
  /**
   * Delivery cost without insurance, which is finalRate minus platform_discount. With finalRate
   * 15000 and platform_discount 1000 it is 14000.
   */
  private var deliveryCost = 0.0
  /**
   * Delivery cost with insurance, which is finalRate plus insuranceRate truncated to an Int, minus
   * platform_discount. For example, 15000 + 2500 (from 2500.7) - 1000 = 16500.
   */
  private var deliveryCost2 = 0.0

  /**
   * These are lateinit, so reading them before showCouriers or showCourierServices has assigned
   * them throws UninitializedPropertyAccessException.
   */
  private lateinit var couriers: List<Courier>
  private lateinit var courierServices: List<CourierService>

  /**
   * Supplies the seller postal code and weight for the courier query. When it is null,
   * queryCourierService uses the sample origin postal code resource and a weight of 0.
   */
  private var cartSummary: CartSummary? = null


  /**
   * Chooses one of three argument sets for fetchCourierServices. The origin postal code falls back
   * to a string resource and the destination falls back to an empty string. Results come back
   * through the shipping view model, not as a return value.
   */
  private fun queryCourierService(courier: Courier) {
    // Null and empty are treated alike here. With no courier code, the cart's total width and
    // height fill the two size arguments, and the cart price, truncated by toLong, is the value.
    if (courierCode.isNullOrEmpty()) {
      shippingViewModel.fetchCourierServices(CourierServiceQuery(courier.providerKey, cartSummary?.sellerAddress?.postalCode
          ?: getString(id.co.grosenia.android.R.string.sample_origin_postal_code), businessAddress?.postalCode
          ?: "", cart.totalWidth.toInt(), cart.totalHeight.toInt(), cart.totalPrice.toLong()))
    } else if (cart.totalPrice == 0.0) {
      // The courier code is present but the cart price is 0.0, so expectedTotal is sent as the
      // value alongside the fixed 100 and the summary weight.
      shippingViewModel.fetchCourierServices(CourierServiceQuery(courier.providerKey, cartSummary?.sellerAddress?.postalCode
          ?: getString(id.co.grosenia.android.R.string.sample_origin_postal_code), businessAddress?.postalCode
          ?: "", 100, cartSummary?.weight ?: 0, expectedTotal.toLong()))
    } else {
      // The courier code is present and the cart price is non-zero. The cart price is sent
      // truncated, so 100000.75 becomes 100000.
      shippingViewModel.fetchCourierServices(CourierServiceQuery(courier.providerKey, cartSummary?.sellerAddress?.postalCode
          ?: getString(id.co.grosenia.android.R.string.sample_origin_postal_code), businessAddress?.postalCode
          ?: "", 100, cartSummary?.weight ?: 0, cart.totalPrice.toLong()))
    }
  }

  /**
   * Rebuilds the dialog options with one Option per service, in the same order, so an index into
   * courierServiceOptions also indexes courierServices.
   */
  private fun showCourierServices(services: List<CourierService>) {
    findViewById<TextView>(R.id.tvHintCourierServices).f()
    findViewById<ImageView>(R.id.imgSelectCourierService).f()

    // Clears the shown service name so no name from an earlier list stays displayed.
    findViewById<TextView>(R.id.courier_services).text = emptyString()
    courierServices = services

    // Clearing first stops repeated calls from appending to the options of an earlier list.
    courierServiceOptions.clear()
    courierServiceOptions.addAll(services.map { it.toServiceOption() })
  }

  private fun showCouriers(courierList: List<Courier>) {
    findViewById<TextView>(R.id.tvHintCourier).f()
    findViewById<ImageView>(R.id.imgSelectCourier).f()

    // ArrayList makes a copy, so later changes to the caller's list do not alter couriers.
    couriers = ArrayList(courierList)

    courierOptions.clear()
    courierOptions.addAll(courierList.map { it.toCourierOption() })
  }

  /**
   * Koin's viewModel() delegate creates each view model on first access.
   */
  private val quotationViewModel: QuotationViewModel by viewModel()

  private val shippingViewModel: ShippingViewModel by viewModel()

  private val creditViewModel: CreditViewModel by viewModel()

  /**
   * The cart starts empty, and its totals drive queryCourierService and every grandTotal.
   */
  private var cart = Cart()
  private var courierCode: String? = emptyString()
  private var insuranceSelected: String? = emptyString()
  private var insuranceRate: String? = emptyString()
  /**
   * amountText and courierServiceName always receive the same string: insuranceAmount when
   * insurance is on and cashback when it is off.
   */
  private var amountText: String? = emptyString()
  private var courierServiceName: String? = emptyString()
  private var courierOptions = arrayListOf<Option>()
  private var courierServiceOptions = arrayListOf<Option>()

  /**
   * These hold copies of deliveryCost2 and deliveryCost taken in showInsuranceOptions. Their
   * toString gives text such as "16500.0".
   */
  private var insuranceAmount: Double? = 0.0
  private var cashback: Double? = 0.0
  private var businessAddress: BusinessAddress? = null



  /**
   * Built by lazy on first use and then reused for the life of the activity.
   */
  private val selectOptionDialog: SelectOptionDialogFragment by lazy {
    SelectOptionDialogFragment()
  }

  /**
   * A value of 1 means insurance cannot be turned off. It is set from compulsory_insurance with
   * !!, so a null value throws a NullPointerException.
   */
  private var compulsoryInsurance = 0

  /**
   * Steps run in a fixed order: the insurance row, then the cost fields, the COD fees, the
   * compulsory or optional branch, and finally the listener. The branches read the cost and COD
   * fields, so those must be set first.
   */
  private fun showInsuranceOptions(option: OptionShipper) {

    // A null insuranceRate gives null != 0, which is true, so null is handled like a non-zero
    // rate. A rate of 0.5 truncates to 0.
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
        "+ %s".format(if(option.insuranceRate!=null) option.insuranceRate.toInt().toFormattedCurrencyNumber() else null )

    compulsoryInsurance = option.compulsory_insurance!!

    deliveryCost2 = (option.finalRate!! + (option.insuranceRate?.toInt() ?: 0)).toDouble() - option.platform_discount!!
    deliveryCost = option.finalRate!! - option.platform_discount!!
    // Copies of the insured and uninsured costs, which later become amountText and
    // courierServiceName.
    insuranceAmount = deliveryCost2
    cashback = deliveryCost

    // The COD fees are set only when the option is COD and codFee is present. Otherwise the three
    // fields are reset to zero, so the totals below add nothing for them.
    if(option.isCod == true && isNotNull(option.codFee)){
      // Each fee becomes 0.0 when its field is null. For example, codFee 3000 and
      // adminCodFeeRounding 1500 make tvCODFee show 4500 formatted.
      codFee = option?.codFee?.toDouble() ?: 0.0
      codServiceFee = option?.adminCodFeeRounding?.toDouble() ?: 0.0
      codServiceFeeInsurance = option?.codAdminFeeRoundingInsurance?.toDouble() ?: 0.0
      // These are stored on the activity's own intent, next to the insurance extras written below.
      intent.putExtra("cod_fee", codFee)
      intent.putExtra("cod_service_fee", codServiceFee)
      intent.putExtra("cod_service_fee_insurance", codServiceFeeInsurance)
      findViewById<TextView>(R.id.tvCODFee).f()// Text View cod Fee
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

    // Intent.putExtra returns the same Intent. The value of each branch's last putExtra is
    // therefore the activity's intent, and the listener's resultIntent writes land there too.
    val resultIntent = if(compulsoryInsurance == 1)
    {
      findViewById<TextView>(R.id.tvCompulsoryInsurance).f() // Text View Insurance Asuransi required
      findViewById<CheckBox>(R.id.cbUseInsurance).isChecked = true
      findViewById<CheckBox>(R.id.cbUseInsurance).isEnabled = false

      // A null isCod is not == false, so a null flag takes the COD layout.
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
        // Replaces the COD fee text set earlier with the insured admin fee. With codFee 3000 and
        // codAdminFeeRoundingInsurance 1000 it shows 4000 instead of 4500.
        findViewById<TextView>(R.id.tvCODFee).text = " + %s".format((codFee + codServiceFeeInsurance).toFormattedCurrencyNumber())// Text View cod Fee
      }

      insuranceSelected = "true"
      // For example, price 100000 + insured delivery 16500 + COD fee 3000 + insured COD admin fee
      // 1000 - discount 2000 = 118500. When the option is not COD, the COD fields are zero,
      // because the COD block above resets them.
      grandTotal = cart.totalPrice + deliveryCost2 + codFee + codServiceFeeInsurance - discountAmount

      insuranceRate = option.insuranceRate.toString()
      amountText = insuranceAmount.toString()
      courierServiceName = insuranceAmount.toString()
      findViewById<TextView>(R.id.tvInsuranceStatus).text = getString(id.co.grosenia.android.R.string.label_yes)
      updateTotalPayment()
      // The extras use the keys "false" and "0.0" exactly as they stand, and any reader of the
      // intent must use the same strings.
      intent.putExtra("false", insuranceSelected)
      intent.putExtra("0.0", courierServiceName)

    }
    else
    {
      // Optional insurance starts unchecked and enabled, so the uninsured costs are the ones
      // totalled.
      findViewById<TextView>(R.id.tvCompulsoryInsurance).a() // Text View Insurance Asuransi required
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
        // With delivery 14000, codFee 3000 and codServiceFee 1500, the label shows 18500.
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
      // With price 100000, delivery 14000, COD fees 3000 + 1500 and discount 2000, the total is
      // 116500.
      grandTotal = cart.totalPrice + deliveryCost + codFee + codServiceFee - discountAmount
      updateTotalPayment()
      intent.putExtra("false", insuranceSelected)
      intent.putExtra("0.0", courierServiceName)
    }


    // setOnClickListener replaces any earlier listener, so each call binds the checkbox to the
    // newest option. isChecked is read after the click has already toggled the box.
    findViewById<CheckBox>(R.id.cbUseInsurance).setOnClickListener { view ->

      if ((view as CheckBox).isChecked) {
      // When checked, this repeats the insured calculations of the compulsory branch for this
      // option, whether or not insurance is compulsory.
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

        // compulsory_insurance is read again with !!, so a null value fails at click time as well.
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
        // Unchecking a compulsory insurance only shows an error and leaves the costs and totals
        // unchanged. The extras below are still written.
        if (compulsoryInsurance == 1) {
          showSnackBar(id.co.grosenia.android.R.string.error_insurance_required)
        }else
        {

          // When unchecked and optional, this restores the uninsured layout and totals in the same
          // way as the optional branch above.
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

          grandTotal = cart.totalPrice +  deliveryCost + codFee + codServiceFee- discountAmount
          updateTotalPayment()
        }
        // Runs after both kinds of uncheck and writes whatever insuranceSelected and
        // courierServiceName hold at that moment.
        resultIntent.putExtra("false", insuranceSelected)
        resultIntent.putExtra("0.0", courierServiceName)
      }

      // updateTotalPayment already ran inside each branch that changes grandTotal, so this is a
      // second call.
      updateTotalPayment()
    }
  }
}

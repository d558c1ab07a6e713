/*
 * Fills the payment and delivery screen from the chosen shipping option, the chosen voucher and
 * the delivery address. A shipping change goes through updateShippingSummary, which sets the price
 * labels, then the courier row, then the insurance options. A voucher goes through bindVoucher,
 * which sets discountAmount and grandTotal from the cart and the fee fields, then fills the
 * discount rows. The cart, fee, discount and total fields are shared between these steps, and the
 * two view models come from Koin.
 */
package com.torlevel.android.presentation.order.paymentorder

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.domain.order.cart.model.Cart
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.voucher.model.Voucher
import com.torlevel.android.presentation.order.shipping.ShippingViewModel
import com.torlevel.android.presentation.reusableviews.Option
import com.torlevel.android.presentation.reusableviews.SelectOptionDialogFragment
import com.torlevel.android.presentation.voucher.VoucherQuery
import com.torlevel.android.presentation.voucher.VoucherViewModel
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.isNotNull
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.google.android.material.button.MaterialButton
import com.zenbevex.nucleo.utils.ContextProvider
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel

class PaymentAndDeliveryActivity : TorlevelBaseActivity() {

    /**
     * Must be assigned before optionDialog is first read, or reading this lateinit property
     * throws.
     */
    private lateinit var optionDialogLazy: Lazy<SelectOptionDialogFragment>

    private val shippingViewModel: ShippingViewModel by viewModel()
    private val voucherViewModel: VoucherViewModel by viewModel()

    /**
     * Its totalPrice is the base of every discount and grand total; its shop id is used for the
     * voucher request.
     */
    private var cart: Cart = Cart()
    private var courierCode: String? = emptyString()
    private var courierServiceOption: Option? = null
    private var selectedShipper2: OptionShipper? = null
    private var cartSummary: CartSummary? = null
    private var businessAddress: BusinessAddress? = null
    /**
     * Added into grandTotal each time bindVoucher runs, along with codFee and codServiceFee.
     */
    private var deliveryCost: Double = 0.0
    private var selectedVoucher: Voucher? = null
    /**
     * Replaced, not added to, on each bindVoucher call, so only the last voucher bound counts.
     */
    private var discountAmount: Double = 0.0
    private var grandTotal: Double = 0.0
    private var codServiceFee: Double = 0.0
    private var codFee: Double = 0.0

    /**
     * The main price is shown and both traditional labels hidden first, so labels left from an
     * earlier option are reset. Example: finalRate 15000 and platform_discount 2000.7 gives
     * platformDiscount 2000 (truncated by toInt) and a shown price of 13000.
     */
    private fun bindPriceLabels(option: OptionShipper) {
        val priceText = findViewById<TextView>(ViewIds.tvLabelAfterDiscountPrice).apply { show() }
        val priceTraditionalText = findViewById<TextView>(ViewIds.tvLabelAfterDiscountPriceTraditional).apply { hide() }
        val priceTraditionalTextBefore = findViewById<TextView>(ViewIds.tvLabelNormalPriceTraditional).apply { hide() }

        val platformDiscount = option.platform_discount?.toInt() ?: 0
        val finalRate = option.finalRate?.minus(platformDiscount)
        val finalRateBefore = option.finalRate ?: 0
        // With no positive discount, only the main price is shown and the struck-through normal
        // price is made invisible.
        if (platformDiscount > 0) {
            val priceDiscount = findViewById<TextView>(ViewIds.tvLabelNormalPrice)
            priceDiscount.show()
            // Non-positive rate ids other than -99 use the traditional price labels
            if ((option.rate_id ?: 0) <= 0 && option.rate_id != -99) {
                priceTraditionalText.show()
                priceTraditionalTextBefore.show()
                priceDiscount.invisible()
                priceTraditionalTextBefore.text = String.format("%s", finalRateBefore.toFormattedCurrencyNumber())
                priceTraditionalTextBefore.setTextColor(Color.RED)
                // The strike-through flag is ORed into the existing flags, so it stays set on this
                // view.
                priceTraditionalTextBefore.paintFlags = priceTraditionalTextBefore.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                priceTraditionalText.text = String.format("%s ", finalRate?.toFormattedCurrencyNumber())
            } else {
                // The discounted layout shows the price before discount on the normal label and
                // the reduced price on the main label.
                priceDiscount.text = finalRateBefore.toFormattedCurrencyNumber()
                priceText.text = String.format("%s ", finalRate?.toFormattedCurrencyNumber())
            }
        } else {
            val priceDiscount = findViewById<TextView>(ViewIds.tvLabelNormalPrice)
            priceDiscount.invisible()
            priceText.text = String.format("%s", option.finalRate?.toFormattedCurrencyNumber())
        }
    }

    /**
     * Does nothing when rate_id is null. The COD label follows isCod whenever rate_id is present.
     */
    private fun bindCourierInfo(option: OptionShipper) {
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

                // Clears the price text that bindPriceLabels wrote just before, so self logistic
                // options show no price on the main label.
                findViewById<TextView>(ViewIds.tvLabelAfterDiscountPrice).text = emptyString()
                findViewById<MaterialButton>(ViewIds.btnSelfLogisticTnC).apply {
                    hide()
                    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                }
            } else {
                // Example: min_day 2 and max_day 3 gives "2-3"; equal days give just "2".
                val minMaxDay = if (option.min_day == option.max_day) {
                    "${option.min_day}"
                } else {
                    "${option.min_day}-${option.max_day}"
                }
                // One courier name is shown without rate_name; every other name is followed by its
                // rate_name and the day range.
                val optionName =
                    if (option.name == "Ninja Xpress") {
                        "${option.name} ($minMaxDay ${getString(R.string.label_day_of_courier_delivery)})"
                    } else {
                        "${option.name} ${option.rate_name} ($minMaxDay ${getString(R.string.label_day_of_courier_delivery)})"
                    }
                companyName.text = optionName
                findViewById<ImageView>(ViewIds.imgCourier).show()
                findViewById<ImageView>(ViewIds.imgCourierSelfLogistic).hide()
                findViewById<ImageView>(ViewIds.imgCourier).setImageUrl(this, option.logo_url ?: emptyString())
                findViewById<MaterialButton>(ViewIds.btnSelfLogisticTnC).hide()
            }
        }
    }

    /**
     * Every read goes through optionDialogLazy.value, so the dialog is created on first access and
     * reused afterwards.
     */
    private val optionDialog: SelectOptionDialogFragment
        get() {
            return optionDialogLazy.value
        }

    /**
     * The order matters: bindCourierInfo clears the main price for self logistic options, so
     * running it before bindPriceLabels would leave a price showing.
     */
    private fun updateShippingSummary(option: OptionShipper) {
        bindPriceLabels(option)
        bindCourierInfo(option)
        showInsuranceOptions(option)
    }

    private fun requestVoucherIfNeeded() {
        // Vouchers are only requested, for the cart's shop id, when no courier code is set.
        if (courierCode.isNullOrEmpty()) {
            voucherViewModel.getVouchers(VoucherQuery(cart.shop.id))
        }
    }

    /**
     * Each branch sets discountAmount, recomputes grandTotal from the cart total, delivery cost
     * and both COD fees, and calls updateTotalPayment before bindVoucherDiscount fills the
     * discount rows.
     */
    private fun bindVoucher(option: Voucher) {
        findViewById<TextView>(ViewIds.tvLabelAmountVoucher).show()
        findViewById<TextView>(ViewIds.tvVoucherCode).text =
            option.voucherCode.uppercase(Locale.ROOT)
        if (option.voucherType == "PERCENTAGE") {
            // A maximalPercentageAmount of exactly 0.0 means the percentage is applied with no
            // cap.
            if (option.maximalPercentageAmount == 0.0) {
                discountAmount = (cart.totalPrice * (option.percentage) / 100.0)
                findViewById<TextView>(ViewIds.tvLabelAmountVoucher).text =
                    String.format(
                        "%s %s",
                        ContextProvider.get()
                            .getString(R.string.label_voucher_percentage),
                        option.percentage
                    )
                grandTotal =
                    cart.totalPrice + deliveryCost + codFee + codServiceFee - discountAmount
                updateTotalPayment()
            } else {
                // Caps the discount. Example: totalPrice 200000 at 10 percent is 20000, which is
                // at least a cap of 15000, so the discount is 15000. With deliveryCost 10000 and
                // no COD fees, the grand total is 200000 + 10000 - 15000 = 195000.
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
                grandTotal =
                    cart.totalPrice + deliveryCost + codFee + codServiceFee - discountAmount
                updateTotalPayment()
            }
        } else {
            // Any voucher type other than "PERCENTAGE" takes its nominal amount as the discount,
            // without comparing it to the cart total.
            discountAmount = option.nominalAmountVoucher
            findViewById<TextView>(ViewIds.tvLabelAmountVoucher).text =
                String.format(
                    "%s %s", ContextProvider.get()
                        .getString(R.string.label_voucher_percentage),
                    option.nominalAmountVoucher.toFormattedCurrencyNumber()
                )
            grandTotal =
                cart.totalPrice + deliveryCost + codFee + codServiceFee - discountAmount
            updateTotalPayment()
        }
        bindVoucherDiscount(option)
    }

    /**
     * A null voucher leaves every discount view unchanged. A capped percentage voucher also shows
     * the row with its maximum discount.
     */
    private fun bindVoucherDiscount(voucher: Voucher?) {
        voucher?.let {
            findViewById<RelativeLayout>(ViewIds.discountVoucher).show()
            if (it.voucherType == "PERCENTAGE") {
                if (it.maximalPercentageAmount == 0.0) {
                    findViewById<RelativeLayout>(ViewIds.discountVoucherPercentage).hide()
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
                // Nominal vouchers hide the maximum-discount row and show the amount with a
                // leading minus.
                findViewById<RelativeLayout>(ViewIds.discountVoucherPercentage).hide()
                findViewById<TextView>(ViewIds.tvVoucherDiscount).text =
                    "-${it.nominalAmountVoucher.toFormattedCurrencyNumber()}"
            }
        }
    }

    /**
     * The item is inflated without a parent, so the layout_* attributes on its root are not
     * applied when it is added to the container.
     */
    @SuppressLint("InflateParams")
    private fun bindDeliveryAddress(address: BusinessAddress?) {
        businessAddress = address
        with(findViewById<FrameLayout>(ViewIds.deliveryAddressContainer)) {
            // Old address views are removed first so that repeated calls do not stack items in the
            // container.
            if (childCount > 0) removeAllViews()
            // With a null address the container is left empty, but it is still shown below while
            // the progress bar and error label are hidden.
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
        // Runs whether or not an address was given, ending the loading state either way.
        findViewById<FrameLayout>(ViewIds.deliveryAddressContainer).show()
        findViewById<ProgressBar>(ViewIds.pbDeliveryAddress).hide()
        findViewById<TextView>(ViewIds.tvErrorAddress).hide()
    }

}

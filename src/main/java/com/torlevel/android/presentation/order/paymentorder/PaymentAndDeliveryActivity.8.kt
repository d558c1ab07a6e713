/*
 * Reacts to `Result` values (`Loading`, `Success`, `Failure`) for the checkout screen's couriers,
 * courier services, payment methods and payments. Each handler toggles progress bars and hint
 * views, shows an error dialog, toast or message on failure, and on success hands the typed data
 * to display helpers. Shared fields carry state between handlers. `shippingVersion` comes from the
 * active-courier post, and `courierServicesLoaded` tracks whether services arrived. `paymentUrl`
 * is written by the payment handlers and later also gates the QRIS page. The payment success paths
 * open `GeneralReusableWebView` unless the stored URL contains the order-paid label text.
 */
package com.torlevel.android.presentation.order.paymentorder

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.data.order.shipping.model.response.OptionShipper
import com.torlevel.android.domain.catalog.content.banner.model.Post
import com.torlevel.android.domain.order.checkout.model.CartSummary
import com.torlevel.android.domain.payment.model.PaymentMidtrans
import com.torlevel.android.domain.payment.model.PaymentQris
import com.torlevel.android.presentation.reusableviews.GeneralReusableWebView
import com.torlevel.android.presentation.reusableviews.Option
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.showView
import com.zenbevex.nucleo.utils.showMessage
import id.co.grosenia.android.R
import java.text.SimpleDateFormat
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class PaymentAndDeliveryActivity : TorlevelBaseActivity() {

    private val checkoutViewModel by viewModel<CheckoutViewModel>()
    private val cartViewModel by viewModel<CartViewModel>()

    private val voucherViewModel by viewModel<VoucherViewModel>()

    private val cartViewModel2 by viewModel<CartViewModel>()
    private var selectedShipper2: OptionShipper? = null

    private val shippingViewModel by viewModel<ShippingViewModel>()

    /**
     * Filled only by `observeActiveCourier` from the post's `shippingVersion`, and copied into
     * this activity's intent under `EXTRA_ACTIVE_SHIPPING_COURIER`.
     */
    private var shippingVersion: String = emptyString()

    companion object {
        // Intent extra key under which `observeActiveCourier` stores `shippingVersion` on this
        // activity's own intent.
        const val EXTRA_ACTIVE_SHIPPING_COURIER = "active_shipping_courier"
    }

    private var cartSummary: CartSummary? = null
    private val analytics by inject<Analytics>()

    private val addressViewModel by viewModel<AddressViewModel>()
    private var selectedPaymentOption: Option? = null
    private var courierServiceOption: Option? = null
    /**
     * Despite its name, `observeQrisResult` assigns the QRIS image string here and embeds it as
     * base64 PNG data in the generated page.
     */
    private var courierName: String = emptyString()
    /**
     * Currency-formatted QRIS amount with one trailing space, built in `observeQrisResult`.
     */
    private var qrisAmountText: String = emptyString()

    /**
     * Set from a successful payment result. `observeQrisResult` also reads it, so its order-paid
     * check depends on whatever payment URL was stored last.
     */
    private var paymentUrl: String = emptyString()
    /**
     * True only after a successful courier-service result. It is reset to false on both `Loading`
     * and `Failure`.
     */
    private var courierServicesLoaded: Boolean = false

    /**
     * Generic loader handler: `Success` just hides the loader, while `Failure` hides it and shows
     * an error dialog with the result message.
     */
    private fun observeLoadingState(result: Result<*>) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Success -> hideTorlevelLoading()
            is Result.Failure -> {
                hideTorlevelLoading()
                // The empty action means the OK button only dismisses the dialog; no retry or
                // navigation follows.
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    title = getString(R.string.label_error),
                    message = result.message,
                    positiveButtonText = getString(R.string.action_ok),
                    action = {
                    }
                )
            }
        }
    }

    /**
     * Same behaviour as `observeLoadingState`: loader on `Loading`, hidden on `Success`, hidden
     * plus an error dialog on `Failure`.
     */
    private fun observeCheckoutLoading(result: Result<*>) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Success -> hideTorlevelLoading()
            is Result.Failure -> {
                hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    title = getString(R.string.label_error),
                    message = result.message,
                    positiveButtonText = getString(R.string.action_ok),
                    action = {
                    }
                )
            }
        }
    }

    /**
     * `Loading` and `Failure` are ignored, so a previously stored `shippingVersion` stays in place
     * when a later request fails.
     */
    private fun observeActiveCourier(result: Result<*>) {
        when (result) {
            is Result.Loading -> return
            is Result.Success -> {
                // Precondition: success data must be a `Post`, otherwise this cast throws
                // `ClassCastException`.
                val post: Post = result.data as Post
                shippingVersion = post.shippingVersion
                intent.putExtra(EXTRA_ACTIVE_SHIPPING_COURIER, shippingVersion)
                // Runs after the field and intent extra are updated, so the views are refreshed
                // from the new `shippingVersion`.
                updateShippingViews()
            }

            is Result.Failure -> return
        }
    }

    private fun observeCourierServices(result: Result<*>) {
        // Views are looked up on every call rather than cached, so these handlers need the layout
        // to be set already.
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
                // The cast checks only that data is a `List`. Element types are unchecked until
                // the list is used.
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
                // The progress bar is hidden on success even when the list is skipped because the
                // active shipping label is visible.
                progressBarCourier.gone()
            }

            is Result.Failure -> {
                courierView.showView()
                progressBarCourier.gone()
            }
        }
    }

    /**
     * On `Loading` only the progress bar and the hint are shown. `voucherView` is made visible
     * only once a success or failure arrives.
     */
    private fun observePaymentMethods(result: Result<*>) {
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
                setPaymentMethods(result.data as List<PaymentMethod>)
            }

            is Result.Failure -> {
                progressBarVoucher.gone()
                paymentMethodsView.showView()
                voucherView.showView()
                showMessage(result.message.toString())
            }
        }
    }

    /**
     * Same visibility and data steps as `observePaymentMethods`, using the same three views.
     */
    private fun observePaymentMethodList(result: Result<*>) {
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
                setPaymentMethods(result.data as List<PaymentMethod>)
            }

            is Result.Failure -> {
                progressBarVoucher.gone()
                paymentMethodsView.showView()
                voucherView.showView()
                showMessage(result.message.toString())
            }
        }
    }

    /**
     * Turns a successful QRIS result into an HTML page showing the amount, the QR image and its
     * expiry time. A failure shows a checkout error dialog and hides the loader.
     */
    private fun observeQrisResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> return
            is Result.Failure -> {
                TorlevelDialogUtils.showTorlevelDialog(
                    context = this,
                    title = getString(R.string.error_checkout),
                    message = result.message.toString(),
                    positiveButtonText = getString(R.string.action_ok),
                    action = null
                )
                hideTorlevelLoading()
            }

            is Result.Success -> {
                // The incoming `time` must match the first pattern or `parse` throws
                // `ParseException`. It is re-rendered day-month-year with hours and minutes,
                // dropping seconds. Neither formatter sets a locale or time zone, so both use the
                // device defaults and the wall-clock time is unchanged.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val simpleDateFormat2 = SimpleDateFormat("dd-MM-yyyy HH:mm")
                val data = (result.data as PaymentQris).time
                val dateToAmPm = simpleDateFormat2.format(simpleDateFormat.parse(data))
                courierName = (result.data as PaymentQris).imageQris
                // `"%s "` appends a single space after the formatted currency amount.
                qrisAmountText = ("%s ").format(
                    (result.data as PaymentQris).amount.toFormattedCurrencyNumber()
                )
                // Local helper that concatenates the three values into fixed markup without
                // escaping. The QR string is used directly as base64 PNG data, so it must be plain
                // base64.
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
                // The gate tests `paymentUrl`, not anything from the QRIS data, so the page is
                // suppressed whenever the last stored payment URL contains the order-paid label
                // text.
                if (!paymentUrl.contains(getString(R.string.label_order_paid))) {
                    // The generated HTML markup itself is passed as the `url` argument.
                    GeneralReusableWebView.showActivity(
                        context = this,
                        url = htmlContent
                    )
                }
            }
        }
    }

    /**
     * On `Failure` it shows a checkout error dialog and hides the loader. `Loading` is ignored
     * here, so this handler never shows the loader itself.
     */
    private fun observePaymentResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> return
            is Result.Failure -> {
                TorlevelDialogUtils.showTorlevelDialog(
                    context = this,
                    title = getString(R.string.error_checkout),
                    message = result.message.toString(),
                    positiveButtonText = getString(R.string.action_ok),
                    action = null
                )
                hideTorlevelLoading()
            }

            is Result.Success -> {
                // Storing the URL before the check also affects later QRIS results, which test the
                // same field.
                paymentUrl = (result.data as PaymentMidtrans).url
                // A URL containing the order-paid label text is treated as already paid and no web
                // view opens; any other URL is opened in `GeneralReusableWebView`.
                if (!paymentUrl.contains(getString(R.string.label_order_paid))) {
                    GeneralReusableWebView.showActivity(
                        context = this,
                        url = paymentUrl
                    )
                }
            }
        }
    }

    /**
     * The success path matches `observePaymentResult`. A failure only shows a short message, with
     * no dialog and no call to hide the loader.
     */
    private fun observePaymentMessage(result: Result<*>) {
        when (result) {
            is Result.Loading -> return
            is Result.Failure -> {
                showMessage(result.message.toString())
            }

            is Result.Success -> {
                paymentUrl = (result.data as PaymentMidtrans).url
                if (!paymentUrl.contains(getString(R.string.label_order_paid))) {
                    GeneralReusableWebView.showActivity(
                        context = this,
                        url = paymentUrl
                    )
                }
            }
        }
    }
}

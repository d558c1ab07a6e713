/*
 * Shows the payment methods for one order, lets the user pick one, and starts payment for it.
 * initProcess fetches either regular or credit methods, depending on the intent flag. The results
 * fill the shared options list that backs the picker dialog. Picking an option stores
 * selectedOption and enables Pay now. Pay now routes by option id, takes the method code from the
 * last segment of the option's paymentPath, and asks the view model for a Midtrans URL or a QRIS
 * code. The LiveData observers then open GeneralReusableWebView with the returned URL, or with
 * generated QRIS markup, unless the URL marks the order as already paid.
 */
package com.torlevel.android.presentation.payment

import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MenuItem

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.payment.model.PaymentMethod
import com.torlevel.android.domain.payment.model.PaymentMidtrans
import com.torlevel.android.domain.payment.model.PaymentQris
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.order.orderdetail.OrderDetailActivity
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryActivity
import com.torlevel.android.presentation.reusableviews.GeneralReusableWebView
import com.torlevel.android.presentation.reusableviews.Option
import com.torlevel.android.presentation.reusableviews.SelectOptionDialogFragment
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.isNotNull
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.constants.PaymentMethodType
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.c
import com.zenbevex.nucleo.utils.extensions.a
import com.zenbevex.nucleo.utils.extensions.c
import com.zenbevex.nucleo.utils.extensions.f

import id.co.grosenia.android.R

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_payment_option.*

import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

import unnamed.TorlevelDialogUtils

class PaymentOptionActivity: TorlevelBaseActivity() {

    /**
     * Lazy, because this property is initialized before options below. It is built from that same
     * list instance, and setPaymentMethods only appends to it rather than replacing it. The
     * setOptionListener call in initAction forces it to be created.
     */
    private val paymentMethodDialog: SelectOptionDialogFragment by lazy {
        SelectOptionDialogFragment.newInstance(options, getString(R.string.label_choose_payment_method))
    }

    private val options = arrayListOf<Option>()
    private val viewModel by viewModel<PaymentViewModel>()
    /**
     * Assigned in setPaymentMethods. Reading it before any successful fetch throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var paymentMethods: List<PaymentMethod>
    private var selectedOption: Option? = null
    /**
     * Set once from the intent. It decides which fetch initProcess starts and which Midtrans call
     * requestPayment makes.
     */
    private var isCreditPayment: Boolean = false
    private var orderId: String = emptyString()
    /**
     * Written by both Midtrans observers. onQrisResult reads it to decide whether to show the QR
     * page, so that check depends on the last Midtrans result.
     */
    private var paymentUrl: String = emptyString()

    override fun initLib() {
    }

    override fun initIntent() {
        // A missing order_id falls back to emptyString(), and a missing flag defaults to false,
        // which selects the regular flow.
        orderId = intent.getStringExtra("order_id") ?: emptyString()
        isCreditPayment = intent.getBooleanExtra("is_credit_payment", false)
    }

    override val layoutResource = R.layout.activity_payment_option

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.label_choose_payment_method), true)
    }

    override fun initAction() {
        btnChoosePaymentMethod.c {
            // The isAdded guard stops a second tap from showing the dialog while it is still
            // attached. Calling show on an added DialogFragment throws IllegalStateException.
            if (!paymentMethodDialog.isAdded) {
                paymentMethodDialog.show(supportFragmentManager, "payment_method")
            }
        }

        chooseLayout.c {
            if (!paymentMethodDialog.isAdded) {
                paymentMethodDialog.show(supportFragmentManager, "payment_method")
            }
        }

        btnPayNow.c {
            if (isPaymentValid()) {
                dispatchPaymentMethod()
                TorlevelAnalytics.logPaymentAndDeliveryPaymentMethodPayNowEvent()
            }
        }

        paymentMethodDialog.setOptionListener {
            selectOption(it)
        }
    }

    override fun initProcess() {

        // Observers are registered after the fetch is triggered. A value set in between is still
        // delivered, because LiveData hands its latest value to a new active observer.
        TorlevelAnalytics.logPaymentAndDeliveryPaymentMethodEvent()

        if (!isCreditPayment)
            viewModel.fetchPaymentMethods(orderId)
        else
            viewModel.fetchCreditPaymentMethods(orderId)

        initObserver()
    }

    private fun dispatchPaymentMethod() {
        // Only a few ids are passed through. For example, id "3" passes "3", and "7" or a null
        // selection passes "1". proceedWithPayment only checks whether the value equals "301", so
        // every non-"301" id takes the paymentPath branch.
        when(selectedOption?.id) {
            "301" -> {
                proceedWithPayment("301")
            }
            "1", "2", "3", "4" -> {
                proceedWithPayment(selectedOption?.id)
            }
            else -> {
                proceedWithPayment("1")
            }
        }
    }

    private fun initObserver() {
        viewModel.paymentMethodsLiveData.observe(this) { onPaymentMethodsLoaded(it) }
        viewModel.midtransLiveData.observe(this) { onPaymentUrlChanged(it) }
        viewModel.creditPaymentMethodsLiveData.observe(this) { onPaymentMethodsUpdated(it) }
        viewModel.creditMidtransLiveData.observe(this) { onBankSelectionChanged(it) }
        viewModel.tempoQrisLiveData.observe(this) { onQrisResult(it) }
    }

    private fun selectOption(option: Option) {
        selectedOption = option
        pbPaymentMethods.a()
        // Pay now becomes enabled only once a method has been chosen. The Midtrans failure
        // handlers turn it off again.
        btnPayNow.setEnabled(true)
        tvPaymentMethod.text = option.name
        bankImg.setImageUrl(this, "${option.logoUrl}")

        tvHintPaymentMethod.a()
        tvErrorPaymentMethod.a()
        // Only an option whose id equals the transfer type gets this extra call on btnChooseBank.
        if (option.id == PaymentMethodType.TRANSFER.type) {
            btnChooseBank.f()
        }

        option.name?.let {
            TorlevelAnalytics.logPaymentAndDeliveryPaymentMethodChooseEvent(it)
        }
    }

    private fun setPaymentMethods(paymentMethods: List<PaymentMethod>) {
        this.paymentMethods = paymentMethods
        val options = paymentMethods.map {
            it.toOption()
        }
        // Each successful result appends its options without clearing the list first, so loading
        // methods again adds the same entries a second time.
        this.options.addAll(options)
    }

    /**
     * Handles regular payment methods. It mirrors onPaymentMethodsUpdated, which handles the
     * credit list.
     */
    private fun onPaymentMethodsLoaded(result: Result<*>) {
        when(result) {
            is Result.Loading -> {
                tvHintPaymentMethod.f()
                pbPaymentMethods.f()
            }
            is Result.Failure -> {
                pbPaymentMethods.a()
                tvHintPaymentMethod.f()
                tvPaymentMethod.f()
                c("${result.a()}")
            }
            is Result.Success -> {
                pbPaymentMethods.a()
                tvHintPaymentMethod.f()
                tvPaymentMethod.f()
                // Unchecked cast: the Success payload must be a List<PaymentMethod>, or a
                // ClassCastException is thrown when an element is used.
                setPaymentMethods(result.a() as List<PaymentMethod>)
            }
        }
    }

    private fun onPaymentMethodsUpdated(result: Result<*>) {
        when(result) {
            is Result.Loading -> {
                tvHintPaymentMethod.f()
                pbPaymentMethods.f()
            }
            is Result.Failure -> {
                pbPaymentMethods.a()
                tvHintPaymentMethod.f()
                tvPaymentMethod.f()
                c("${result.a()}")
            }
            is Result.Success -> {
                pbPaymentMethods.a()
                tvHintPaymentMethod.f()
                tvPaymentMethod.f()
                setPaymentMethods(result.a() as List<PaymentMethod>)
            }
        }
    }

    /**
     * Handles the credit Midtrans result. On success it redraws the selected method from
     * selectedOption, stores the URL, then opens it.
     */
    private fun onBankSelectionChanged(result: Result<*>) {
        when(result) {
            is Result.Loading -> {
                pbPaymentMethods.f()
            }
            is Result.Failure -> {
                pbPaymentMethods.a()
                c("${result.a()}")
                btnPayNow.setEnabled(false)
            }
            is Result.Success -> {
                pbPaymentMethods.a()
                btnPayNow.setEnabled(true)
                tvPaymentMethod.text = selectedOption?.name
                bankImg.setImageUrl(this, "${selectedOption?.logoUrl}")

                tvHintPaymentMethod.a()
                tvErrorPaymentMethod.a()

                // Throws ClassCastException if the payload is not a PaymentMidtrans.
                paymentUrl = (result.a() as PaymentMidtrans).url

                // An already paid order has nothing left to open
                if (!paymentUrl.contains(getString(R.string.label_order_paid))) {
                    GeneralReusableWebView.start(
                        this,
                        paymentUrl
                    )
                }
            }
        }
    }

    private fun onPaymentUrlChanged(result: Result<*>) {
        when(result) {
            is Result.Loading -> {
                pbPaymentMethods.f()
            }
            is Result.Failure -> {
                pbPaymentMethods.a()
                btnPayNow.setEnabled(false)
                c("${result.a()}")
            }
            is Result.Success -> {
                // Unlike the credit handler, this success branch leaves the progress view and the
                // Pay now state unchanged.
                paymentUrl = (result.a() as PaymentMidtrans).url
                if (!paymentUrl.contains(getString(R.string.label_order_paid))) {
                    GeneralReusableWebView.start(
                        this,
                        paymentUrl
                    )
                }
            }
        }
    }

    /**
     * Loading does nothing here. Failure shows a checkout error dialog and calls
     * hideTorlevelLoading.
     */
    private fun onQrisResult(result: Result<*>) {
        when(result) {
            is Result.Loading -> {
            }
            is Result.Failure -> {
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    getString(R.string.error_checkout),
                    "${result.a()}",
                    getString(R.string.action_ok), null
                )
                hideTorlevelLoading()
            }
            is Result.Success -> {
                // Both formats use the default locale and time zone. The time is reformatted from
                // year-month-day 'T' hour:minute:second to day-month-year hour:minute. Text that
                // does not match the input pattern makes parse throw ParseException.
                val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val outputFormat = SimpleDateFormat("dd-MM-yyyy HH:mm")
                val date = inputFormat.parse((result.a() as PaymentQris).time)
                val dateStr = outputFormat.format(date)

                val base64Image = (result.a() as PaymentQris).imageQris
                // The "%s " pattern adds a trailing space after the formatted amount.
                val total = String.format("%s ", (result.a() as PaymentQris).amount.toFormattedCurrencyNumber())
                // The page is built inline with the base64 PNG embedded as a data URI. The
                // generated markup, not a URL, is passed to GeneralReusableWebView.start.
                val qrisBody = "<html><body style=\"display: flex; flex-direction: column; justify-content: center; align-items: center; height: 100vh; margin: 0; background-image: url(https://cdn.example/contents/bg.png);\">\n" +
                        "    <br><br><br><br><div style=\"text-align: center; margin-left: auto; margin-right: auto;\"> <br><br>\n" +
                        "     <img src=\"https://cdn.example/banks/qris.png\" alt=\"Image\" style=\"max-width: 300px; max-height: 300px;\"><br><br>\n" +
                        "    <h2 style=\"font-size: 50px; margin-top: 20px;\">Total</h2>\n" +
                        "    <h2 style=\"font-size: 80px; margin-top: 20px;\">$total</h2><br><br>\n" +
                        "        <img src=\"data:image/png;base64,$base64Image\" alt=\"QR Code\" style=\"max-width: 1200px; max-height: 1200px;\"><br>\n" +
                        "        <h2 style=\"font-size: 50px; margin-top: 20px;\">Kode QR aktif sampai</h2><br>\n" +
                        "        <h2 style=\"font-size: 50px; margin-top: 20px;\">$dateStr</h2><br>\n" +
                        "    </div>\n" +
                        "</body></html>"

                if (!paymentUrl.contains(getString(R.string.label_order_paid))) {
                    GeneralReusableWebView.start(
                        this,
                        qrisBody
                    )
                }
            }
        }
    }

    /**
     * The result arrives asynchronously, through midtransLiveData or creditMidtransLiveData
     * depending on the flag.
     */
    private fun requestPayment(orderId: String, paymentMethod: String) {
        if (!isCreditPayment)
            viewModel.fetchMidtrans(orderId, paymentMethod)
        else
            viewModel.fetchCreditMidtrans(orderId, paymentMethod)
    }

    /**
     * Validation relies only on the method label text, which selectOption fills. An empty label
     * shows the error view and blocks dispatch.
     */
    private fun isPaymentValid(): Boolean {
        return when {
            tvPaymentMethod.text.isEmpty() -> {
                tvErrorPaymentMethod.f()
                false
            }
            else -> true
        }
    }

    private fun proceedWithPayment(paymentMethod: String?) {
        // The invoice event is logged before any branching, so it fires even if no request
        // follows.
        selectedOption?.let { option ->
            option.name?.let {
                TorlevelAnalytics.logEcommerceInvoiceEvent(it, option.id, orderId)
            }
        }

        // Method "301" asks the user to confirm before paying
        if (paymentMethod == "301") {
            TorlevelDialogUtils.showTorlevelDialog(
                this,
                getString(R.string.label_confirmation),
                getString(R.string.label_agree_to_use_tempo),
                getString(R.string.action_yes_agree),
                {
                    // With no paymentPath, no payment is requested, yet the tempo result screen
                    // below still opens. It opens immediately after the request is sent and does
                    // not wait for the response.
                    if (selectedOption?.paymentPath.isNotNull()) {
                        requestPayment(orderId, Uri.parse(selectedOption?.paymentPath).lastPathSegment ?: "")
                    }

                    PaymentTempoResultActivity.start(this)
                },
                getString(R.string.action_no)
            )
        } else {
            if (selectedOption?.paymentPath.isNotNull()) {
                // The method code is the last path segment, so a path such as pay/qris yields
                // qris. A null segment becomes an empty string.
                val urlString = Uri.parse(selectedOption?.paymentPath).lastPathSegment ?: ""
                // Only the qris code goes to the QRIS endpoint. Its result is handled by
                // onQrisResult instead of the Midtrans observers.
                if (urlString == "qris") {
                    viewModel.fetchTempoQris(orderId, urlString)
                } else {
                    requestPayment(orderId, urlString)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // After handling home, the event is still passed to super, whose return value is used.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun startActivity(context: Context, orderId: String?) {
            context.startActivity<PaymentOptionActivity>("order_id" to orderId)
        }

        fun startCreditActivity(context: Context, orderId: String?) {
            // Same entry point as startActivity, but it sets the flag that switches fetching and
            // payment requests to the credit calls.
            context.startActivity<PaymentOptionActivity>("order_id" to orderId, "is_credit_payment" to true)
        }

        /**
         * Launches this screen with MainActivity and OrderHistoryActivity stacked beneath it, so
         * Back returns to the order history, then to main. The credit flag is not set, so this
         * route always uses the regular flow.
         */
        fun startWithBackStack(context: Context, orderId: String?) {
            val mainIntent = Intent(context, MainActivity::class.java)
            val orderHistoryIntent = Intent(context, OrderHistoryActivity::class.java)
            val orderDetailIntent = Intent(context, OrderDetailActivity::class.java).apply {
                putExtra("order_id", orderId)
            }
            val paymentOptionIntent = Intent(context, PaymentOptionActivity::class.java).apply {
                putExtra("order_id", orderId)
            }

            val taskBuilder = TaskStackBuilder.create(context)
            taskBuilder.addNextIntent(mainIntent)
            taskBuilder.addNextIntent(orderHistoryIntent)
            taskBuilder.addNextIntent(paymentOptionIntent)
            // The intents are started in the order they were added, and the last one ends up on
            // top.
            context.startActivities(taskBuilder.intents)
        }
    }
}

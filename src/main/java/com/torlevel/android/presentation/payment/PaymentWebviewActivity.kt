/*
 * Shows a payment page in a WebView and sends the user on to a result screen once the page reports
 * a final status. Intent extras supply the URL, method and order id, and initUI then builds a
 * Sonic session for that URL, configures the WebView and loads the page. One session client object
 * is bound to the session and also handed to the JavaScript bridge, so both report to the same
 * client. Each page load is checked for a status after a "#/" marker, and leaving the page by
 * back, toolbar home or a top-left tap goes through a confirmation dialog.
 */
package com.torlevel.android.presentation.payment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.getDp
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import com.tencent.sonic.sdk.SonicConfig
import com.tencent.sonic.sdk.SonicEngine
import com.tencent.sonic.sdk.SonicSession
import com.tencent.sonic.sdk.SonicSessionConfig

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_payment.*

import timber.log.Timber

import unnamed.TorlevelDialogUtils

class PaymentWebviewActivity : BaseActivity(), View.OnTouchListener {
    /**
     * Starts as "1" but is replaced by the intent extra in initIntent.
     */
    private var paymentMethod: String = "1"
    private var paymentUrl: String = emptyString()
    private var orderId: String = emptyString()

    /**
     * Shared by the Sonic session binding and the JavaScript interface, so both talk to the same
     * client instance.
     */
    private var sessionClient: TorlevelSonicSessionClient = TorlevelSonicSessionClient()
    private var sonicSession: SonicSession? = null

    override val layoutResource = R.layout.activity_payment

    override fun initAction() {
        wvPayment.setOnTouchListener(this)
    }

    override fun initIntent() {
        intent.run {
            // Each extra is force-unwrapped, so starting this activity without any of the three
            // extras throws a NullPointerException here.
            paymentMethod = getStringExtra(EXTRA_PAYMENT_METHOD)!!
            paymentUrl = getStringExtra(EXTRA_PAYMENT_URL)!!
            orderId = getStringExtra(EXTRA_ORDER_ID)!!
        }
    }

    override fun initProcess() {

    }

    override fun initUI() {
        setupToolbar(toolbarPayment, getString(R.string.label_info_how_to_pay), isChild = true)

        createSonicSession()
        setupWebView()
        loadPaymentPage()
    }

    override fun initLib() {
        initSonicEngine()
    }

    /**
     * Initialize singleton Sonic!
     */
    private fun initSonicEngine() {
        // Creates the engine only when no instance can be fetched yet, so a second activity reuses
        // the first engine and its config. createSonicSession needs this to have run first.
        if (!SonicEngine.isGetInstanceAllowed()) {
            val runtime = TorlevelSonicRuntime(application)
            val config = SonicConfig.Builder().build()

            SonicEngine.createInstance(runtime, config)
        }
    }

    /**
     * Create sonic session and run sonic flow.
     */
    private fun createSonicSession() {
        val sessionConfigBuilder = SonicSessionConfig.Builder().build()

        // start up a sonic session for the payment url
        sonicSession = SonicEngine.getInstance().createSession(paymentUrl, sessionConfigBuilder)
        // The session stays null if no session is returned, and every later use goes through a
        // safe call.
        sonicSession?.bindClient(sessionClient)
    }

    //region loadPayment

    private fun loadPaymentPage() {
        pbPayment.visible()

        wvPayment.run {
            loadUrl(paymentUrl)
            isVerticalScrollBarEnabled
            isHorizontalScrollBarEnabled
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun setupWebView() {
        wvPayment.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                pbPayment.gone()

                // Tells the shared session client which URL finished loading, so the Sonic flow
                // knows the page is done.
                sonicSession?.sessionClient?.pageFinish(url)

                if (Timber.treeCount() > 0) {
                    Timber.d("TorlevelPaymentURL : $url")
                }

                if (url.contains("#/")) {
                    val splitUrl = url.split("#/")

                    if (splitUrl[1].isPaymentStatus()) {
                        openPaymentResult(splitUrl[1], orderId)
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request!!.url.toString()
                return handleUrl(url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleUrl(url)
            }

            // Every navigation request is consumed, so the web view stays on the payment page
            private fun handleUrl(url: String): Boolean {
                return true
            }
        }

        wvPayment.settings.run {
            javaScriptEnabled = true
        }

        val sonicIntent = Intent()
        // The timestamp is taken when the WebView is set up, not when a page loads, and the Intent
        // only carries this extra into the bridge.
        sonicIntent.putExtra(TorlevelSonicJavascriptInterface.PARAM_CLICK_TIME, System.currentTimeMillis())

        // Pages loaded here can reach the bridge as the JavaScript object "payment".
        wvPayment.addJavascriptInterface(TorlevelSonicJavascriptInterface(sessionClient, sonicIntent), "payment")

        wvPayment.settings.run {
            allowContentAccess = true
            useWideViewPort = true
            loadWithOverviewMode = true
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            databaseEnabled = true
        }
    }

    /**
     * Matching is by substring, so any fragment containing one of the three words counts, for
     * example "payment-failed".
     */
    private fun String.isPaymentStatus(): Boolean {
        return this.contains("success") || this.contains("failed") || this.contains("pending")
    }

    private fun openPaymentResult(status: String, orderId: String) {
        PaymentResultActivity.start(this, status, orderId)
    }
    //endregion

    override fun onBackPressed() {
        showAlertOnBackPressed()
    }

    override fun onDestroy() {
        // The session is destroyed before the superclass teardown, so it is not left holding the
        // client after the activity goes.
        sonicSession?.destroy()

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home button shows the same exit dialog, and the item still reaches the
            // superclass afterwards.
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    //region WebView on touch
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Requires a non-null event, because a null coordinate fails the cast to Int.
        val touchedX = event?.x?.toInt()?.getDp() as Int
        val touchedY = event?.y?.toInt()?.getDp() as Int

        when {
            // A tap in the top-left 50 by 50 region with no WebView history shows the exit dialog
            // and consumes the touch. Any other touch returns false, so the WebView still handles
            // it.
            touchedX < 50 && touchedY < 50 -> {
                when {
                    !wvPayment.canGoBack() -> {
                        showAlertOnBackPressed()
                        return true
                    }
                }

            }
        }

        return false
    }

    private fun showAlertOnBackPressed() {
        val messageBookingCancel = getString(R.string.message_close_payment_page)
        val titleBtnYes = getString(R.string.action_yes)
        val titleBtnNo = getString(R.string.action_no)

        // Yes clears the banner click extra, closes every activity in the task with finishAffinity
        // and starts MainActivity. No does nothing, leaving the user on the payment page.
        TorlevelDialogUtils.showTorlevelDialog(
                this@PaymentWebviewActivity,
                message = messageBookingCancel,
                positive = titleBtnYes,
                positiveListener = {
                    intent.putExtra("home_banner_click_id", emptyString())
                    finishAffinity()
                    MainActivity.start(this)
                },
                negative = titleBtnNo,
                negativeListener = { })
    }

    companion object {
        private const val EXTRA_PAYMENT_METHOD = "payment_method"
        private const val EXTRA_PAYMENT_URL = "payment_url"
        private const val EXTRA_ORDER_ID = "order_id"
    }


}

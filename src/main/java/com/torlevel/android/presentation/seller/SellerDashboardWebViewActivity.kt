/*
 * Shows the seller dashboard in a WebView once SellerViewModel supplies a login path. On success,
 * the path is appended to a fixed base URL. A Sonic session is then created for that URL, the
 * WebView is configured and the page is loaded. The shared sonicSessionClient links the session,
 * the JavaScript bridge and the page-finish callback. File requests from the page open the camera
 * and are answered in onActivityResult through a stored callback. Back presses, the toolbar home
 * button and a corner touch all lead to a close-confirmation dialog once there is no WebView
 * history left.
 */
package com.torlevel.android.presentation.seller

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.torlevel.android.presentation.payment.TorlevelSonicJavascriptInterface
import com.torlevel.android.presentation.payment.TorlevelSonicRuntime
import com.torlevel.android.presentation.payment.TorlevelSonicSessionClient
import com.torlevel.android.util.ImagePickerUtil
import com.torlevel.android.util.extensions.getDp
import com.torlevel.android.util.extensions.isNotNull
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import com.tencent.sonic.sdk.SonicConfig
import com.tencent.sonic.sdk.SonicEngine
import com.tencent.sonic.sdk.SonicSession
import com.tencent.sonic.sdk.SonicSessionConfig

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_seller_dashboard_webview.*

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

import unnamed.TorlevelDialogUtils

class SellerDashboardWebViewActivity : BaseActivity(), View.OnTouchListener {
    /**
     * Built lazily, so the picker is created with this Activity only when the page first asks for
     * a file.
     */
    private val imagePickerUtil by lazy { createImagePickerUtil() }
    /**
     * Holds the callback from the latest onShowFileChooser, replaced on each request;
     * onActivityResult answers it with the picked file's Uri or with null.
     */
    private lateinit var mFilePathCallback: ValueCallback<Array<Uri?>>
    /**
     * The login path is appended with no separator, so a path of "abc" gives this prefix followed
     * directly by "abc".
     */
    private val baseUrl = "https://seller.marketplace.example/"

    /**
     * The same instance is bound to the Sonic session and passed to the JavaScript interface, so
     * both work with one client.
     */
    private val sonicSessionClient = TorlevelSonicSessionClient()
    private var sonicSession: SonicSession? = null
    /**
     * Set from loginUrl of a successful result and used only as the suffix of dashboardUrl.
     */
    private var sellerToken: String? = null

    private val sellerViewModel: SellerViewModel by viewModel()

    private var dashboardUrl: String? = null

    override val layoutResource = R.layout.activity_seller_dashboard_webview

    override fun initAction() {
        // Sends every WebView touch to onTouch for the corner-close check.
        web_view.setOnTouchListener(this)
    }

    override fun initIntent() {
    }

    override fun initLib() {
        initSonicEngine()
    }

    override fun initProcess() {
    }

    override fun initUI() {
        setupToolbar(toolbar, "Dashboard Penjual", true)
        // Loading starts here, so the WebView stays unconfigured until the view model returns a
        // Success.
        getDataSellerLoginURL()
    }

    private fun createImagePickerUtil(): ImagePickerUtil = ImagePickerUtil(this)

    private fun initSonicEngine() {
        // A Sonic engine is created only when getInstance is not yet allowed, so later launches
        // reuse the existing global engine.
        if (!SonicEngine.isGetInstanceAllowed()) {
            val config = SonicConfig.Builder().build()
            SonicEngine.createInstance(
                TorlevelSonicRuntime(
                    application
                ), config
            )
        }
    }

    private fun createSonicSession() {
        // With no dashboard URL no session is made and sonicSession stays null, which the null
        // checks in onPageFinished and onDestroy allow for.
        if (dashboardUrl.isNotNull()) {
            val sessionConfigBuilder = SonicSessionConfig.Builder().build()
            sonicSession = SonicEngine.getInstance().createSession(
                dashboardUrl!!, sessionConfigBuilder
            )
            // The created session is checked for null before the shared client is bound to it.
            if (sonicSession != null) {
                sonicSession!!.bindClient(sonicSessionClient)
            }
        }
    }


    private fun loadDashboardUrl() {
        // The progress bar shown here is hidden again in onPageFinished.
        pbSellerDashboard.visible()
        web_view.loadUrl(dashboardUrl!!)
        web_view.isVerticalScrollBarEnabled
        web_view.isHorizontalScrollBarEnabled
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun setupWebView() {
        web_view.webViewClient = object : WebViewClient() {

            // Both shouldOverrideUrlLoading overloads route here, and the method always returns
            // true: URLs to stay in the app are loaded again with loadUrl, and others are handed
            // to another app or dropped.
            private fun handleUrl(url: String): Boolean {
                // Show the progress bar while the new page loads
                pbSellerDashboard.visible()

                when {
                    url.startsWith("https", true) -> {
                        if (url.endsWith("pdf")) {
                            pbSellerDashboard.gone()
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(url)
                            startActivity(intent)
                        } else {
                            web_view.loadUrl(url)
                        }
                    }

                    // ACTION_DIAL opens the dialer with the number filled in, without placing a
                    // call.
                    url.startsWith("tel:", true) -> {
                        pbSellerDashboard.gone()
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                    }

                    url.startsWith("http:", true) -> {
                        web_view.loadUrl(url)
                    }

                    else -> {
                        // Other schemes load nothing, so only the progress bar shown above is
                        // hidden.
                        pbSellerDashboard.gone()
                    }
                }

                // The log line is written only when a Timber tree is planted.
                if (Timber.treeCount() > 0) {
                    Timber.d("WV override : $url")
                }
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                pbSellerDashboard.gone()
                if (sonicSession != null) {
                    // Passes the finished URL to the client bound in createSession.
                    sonicSession?.sessionClient?.pageFinish(url)
                }
                if (Timber.treeCount() > 0) {
                    Timber.d("WV Finish : $url")
                }
            }

            // This request-based overload is used from Lollipop on, and the String overload below
            // serves older versions; both give the same result through handleUrl.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean {
                val url = request!!.url.toString()
                return handleUrl(url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String,
            ): Boolean {
                return handleUrl(url)
            }
        }

        val webSettings = web_view.settings
        webSettings.javaScriptEnabled = true
        // This Intent is never started; it only carries the setup time in milliseconds to the
        // JavaScript interface.
        val intent = Intent()
        intent.putExtra(
            TorlevelSonicJavascriptInterface.PARAM_CLICK_TIME,
            System.currentTimeMillis()
        )
        // Page scripts can reach the interface under the name "seller_dashboard"; it shares
        // sonicSessionClient with the Sonic session.
        web_view.addJavascriptInterface(
            TorlevelSonicJavascriptInterface(
                sonicSessionClient,
                intent
            ), "seller_dashboard"
        )

        webSettings.allowContentAccess = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.supportMultipleWindows()
        webSettings.setSupportMultipleWindows(true)
        webSettings.allowFileAccess = true
        // File access stays on, but pages loaded from file URLs cannot read other file URLs or
        // other origins.
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = true
        webSettings.blockNetworkImage = false
        webSettings.loadsImagesAutomatically = true
        // safeBrowsingEnabled exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.safeBrowsingEnabled = true
        }
        webSettings.domStorageEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        web_view.webChromeClient = object : WebChromeClient() {
            // fileChooserParams are ignored, and the camera always opens with request code 9000;
            // returning true commits to answering filePathCallback later in onActivityResult.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri?>>?,
                fileChooserParams: FileChooserParams?,
            ): Boolean {
                mFilePathCallback = filePathCallback!!
                imagePickerUtil.openCamera(9000)
                return true
            }
        }
    }

    private fun showCloseConfirmation() {
        // "Yes" runs finishActivity; "No" has an empty action, so the dialog just closes and the
        // page stays.
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            null,
            getString(R.string.message_close_payment_page),
            getString(R.string.action_yes),
            {
                finishActivity()
            },
            getString(R.string.action_no),
            {
            }
        )
    }

    override fun onBackPressed() {
        // Steps back through WebView history first, with the progress bar shown until
        // onPageFinished; only on the first page does it ask to close.
        if (web_view.canGoBack()) {
            pbSellerDashboard.visible()
            web_view.goBack()
        } else {
            showCloseConfirmation()
        }
    }

    override fun onDestroy() {
        // The session is destroyed before super.onDestroy, and only if one was created.
        if (sonicSession != null) {
            sonicSession!!.destroy()
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For the camera code, the original image's file is sent as a single file Uri, and the
        // return stops a second callback. A cancel, missing data or missing file falls through to
        // null.
        if (requestCode == 9000) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                val imageFile = imagePickerUtil.getOriginalImage(data)
                val results = arrayOfNulls<Uri>(1)
                imageFile?.file?.let {
                    results[0] = Uri.fromFile(it)
                    mFilePathCallback.onReceiveValue(results)
                    return
                }
            }
            mFilePathCallback.onReceiveValue(null)
        } else {
            // Any other request code sends the returned content Uri as a one-element array, and
            // only on RESULT_OK with data present.
            if (data != null && resultCode == Activity.RESULT_OK) {
                val results = arrayOf(data.data)
                mFilePathCallback.onReceiveValue(results)
                data.data.toString()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home arrow follows the same path as the back key.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // A touch in the top-left corner asks to close the page when there is no history to go back to
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Both coordinates pass through getDp before the comparison; a touch that gives x=20 and
        // y=30 is inside the corner, while x=60 and y=10 is not.
        val triggerSize = 50
        val posX = event?.x?.toInt()
        val posY = event?.y?.toInt()
        val x = posX?.getDp() as Int
        val y = posY?.getDp() as Int

        // Returning true consumes the touch, so the WebView does not get it. Otherwise false
        // passes it on, and the gesture does nothing while there is history.
        if (x < triggerSize && y < triggerSize && !web_view.canGoBack()) {
            showCloseConfirmation()
            return true
        }
        return false
    }

    private fun getDataSellerLoginURL() {
        // Observed with this Activity's lifecycle. Empty and Failure show an error with only an OK
        // button and leave the WebView unloaded.
        sellerViewModel.fetchSellerLoginUrl().observe(this) {
            when (it) {
                is Result.Empty -> {
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        getString(R.string.label_error_ocurred),
                        getString(R.string.error_empty_seller_web_auth),
                        getString(R.string.action_ok),
                        {},
                        null,
                        null,
                    )
                }

                is Result.Failure -> {
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        getString(R.string.label_error_ocurred),
                        it.message ?: getString(R.string.error_seller_web_auth),
                        getString(R.string.action_ok),
                        {},
                        null,
                        null,
                    )
                }

                is Result.Success -> {
                    sellerToken = it.data.loginUrl
                    // With loginUrl "xyz", dashboardUrl becomes baseUrl followed directly by
                    // "xyz".
                    dashboardUrl = String.format("%s%s", baseUrl, sellerToken)
                    // The order matters: the session exists before the WebView is set up, and the
                    // client, bridge and settings are all in place before loadDashboardUrl starts
                    // the first load.
                    createSonicSession()
                    setupWebView()
                    loadDashboardUrl()
                }
            }
        }
    }

    companion object
}

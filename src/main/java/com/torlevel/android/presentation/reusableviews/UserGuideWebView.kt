/*
 * Shows the user guide in a WebView whose page loads are tied to a Sonic session, and routes every
 * link the page opens through handleUrl. initLib must create the Sonic engine before initUI builds
 * the session and configures the WebView. initAction then either loads the guide directly or, for
 * logged-in users, waits for the shop-status result, which can add the seller suffix to guideUrl
 * before loading. A touch in the top-left corner with no back history asks whether to close the
 * screen.
 */
package com.torlevel.android.presentation.reusableviews

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer

import com.torlevel.android.domain.membership.businessowner.businessprofile.model.ShopStatus
import com.torlevel.android.presentation.membership.businessowner.profile.BusinessProfileViewModel
import com.torlevel.android.presentation.payment.TorlevelSonicJavascriptInterface
import com.torlevel.android.presentation.payment.TorlevelSonicRuntime
import com.torlevel.android.presentation.payment.TorlevelSonicSessionClient
import com.torlevel.android.util.constants.SellerRegistrationStatus
import com.torlevel.android.util.extensions.getDp
import com.torlevel.android.util.extensions.isNotNull
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import com.tencent.sonic.sdk.SonicConfig
import com.tencent.sonic.sdk.SonicEngine
import com.tencent.sonic.sdk.SonicSession
import com.tencent.sonic.sdk.SonicSessionConfig

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_user_guide_webview.*

import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

import unnamed.TorlevelDialogUtils

class UserGuideWebView : BaseActivity(), View.OnTouchListener {

    /**
     * Created for guideUrl in createSonicSession and destroyed in onDestroy. Its bound client is
     * told about every finished page in onPageFinished.
     */
    var sonicSession: SonicSession? = null
        private set
    private var sonicSessionClient = TorlevelSonicSessionClient()
    var viewerUrl: String? = null
    /**
     * handleUrl puts this before HTTPS links that end in "pdf". The target URL is appended as it
     * is, without encoding.
     */
    var viewerUrlPrefix = "https://drive.google.com/viewerng/viewer?embedded=true&url="
        private set
    /**
     * This is the base guide page. handleSellerStatus may append "?seller_on=Y" to it, and only
     * once.
     */
    private var guideUrl: String = "https://guide.example/guide/list"

    /**
     * Holds an int status code. It starts from the intent extra and is overwritten by each
     * shop-status result.
     */
    private var sellerRegistrationStatus = SellerRegistrationStatus.NOT_ACTIVATE.status
    private val profileViewModel by viewModel<BusinessProfileViewModel>()
    private val preference by inject<PreferenceManager>()

    companion object {
        fun start(context: Context) = context.startActivity<UserGuideWebView>()
    }

    override val layoutResource: Int = R.layout.activity_user_guide_webview

    /**
     * When the extra is missing, NOT_ACTIVATE is used.
     */
    override fun initIntent() {
        sellerRegistrationStatus = intent.getIntExtra(
            "seller_registration_status",
            SellerRegistrationStatus.NOT_ACTIVATE.status
        )
    }

    override fun initProcess() {
        /* no-op */
    }

    override fun initLib() {
        initSonicEngine()
    }

    override fun initUI() {
        setupToolbar(
            toolbar = toolBar,
            title = getString(R.string.menu_user_guide),
            isChild = true
        )
        initWebContent()
    }

    /**
     * The shop status request is only made for logged-in users. For everyone else the guide page
     * is loaded directly.
     */
    override fun initAction() {
        web_view.setOnTouchListener(this)
        // The observer is registered before loadShopStatus runs. For logged-in users,
        // handleSellerStatus is the only path that loads the page.
        initObserver()
        if (preference.getBoolean("is_logged_in")) {
            profileViewModel.loadShopStatus()
        } else {
            loadGuidePage()
        }
    }

    /**
     * The progress bar is shown while stepping back through the history, and onProgressChanged or
     * onPageFinished hides it again. With no history left, the screen finishes.
     */
    override fun onBackPressed() {
        if (web_view.canGoBack()) {
            pbUserGuide.visible()
            web_view.goBack()
        } else {
            finishActivity()
        }
    }

    override fun onDestroy() {
        sonicSession?.destroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button walks back through the web history first, like the back key. The
        // result of super is still returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Touch coordinates are converted with getDp and checked against a 50-by-50 corner square.
        // For example, a touch at (30, 40) with no history shows the dialog and consumes the
        // event. A touch at (30, 60) returns false, so the WebView gets it.
        val x = event?.x?.toInt()
        val y = event?.y?.toInt()
        val xDp = x?.getDp() as Int
        val yDp = y?.getDp() as Int
        if (xDp < 50 && yDp < 50) {
            if (!web_view.canGoBack()) {
                showCloseConfirmDialog()
                return true
            }
        }
        return false
    }

    private fun initWebContent() {
        // The session is created before the WebView is configured. Configuration only happens on
        // API 17 and above, where configureWebView is allowed.
        createSonicSession()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            configureWebView()
    }

    private fun initSonicEngine() {
        // The engine is shared across the process. It is only created when no instance can be
        // obtained yet, so reopening this screen reuses the existing engine.
        if (!SonicEngine.isGetInstanceAllowed()) {
            val sonicRuntime = TorlevelSonicRuntime(application)
            val sonicConfig = SonicConfig.Builder().build()
            SonicEngine.createInstance(sonicRuntime, sonicConfig)
        }
    }

    private fun createSonicSession() {
        if (guideUrl.isNotNull()) {
            sonicSession = SonicEngine.getInstance().createSession(
                guideUrl,
                SonicSessionConfig.Builder().build()
            )
            // Binding the client is what lets onPageFinished reach it through sessionClient.
            sonicSession?.bindClient(this.sonicSessionClient)
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun configureWebView() {
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The bar is hidden on the first progress callback, whatever the progress value
                // is.
                pbUserGuide.gone()
            }
        }
        web_view.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                handleUrl(url)
                if (Uri.parse(url).scheme == "market") {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        (view.context as Activity).startActivity(intent)
                        return true
                    } catch (e: ActivityNotFoundException) {
                        // No app handles market links, fall back to the store web page
                        val id: Uri = Uri.parse(url)
                        view.loadUrl("http://play.google.com/store/apps/" + id.getHost().toString() + "?" + id.query)
                        return false
                    }
                } else {
                    return true
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // A "market" link is passed to the older overload, which also calls handleUrl. Any
                // other link goes straight to handleUrl. The method always returns true, so the
                // WebView never navigates by itself, and every load comes from handleUrl's loadUrl
                // calls.
                var url: String = request!!.url.toString()
                if (request.url.scheme == "market") {
                    shouldOverrideUrlLoading(view!!, url)
                } else {
                    handleUrl(url)
                }
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                pbUserGuide.gone()
                // The Sonic client is told which page finished. Logging only happens when a Timber
                // tree is planted.
                sonicSession?.sessionClient?.pageFinish(url)
                if (Timber.treeCount() > 0) {
                    Timber.d("WV Finish : $url")
                }
            }

            @SuppressLint("LogNotTimber")
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                error.toString()
            }
        }

        val settings = web_view.settings

        val intent = Intent()
        val contentValue = System.currentTimeMillis()
        intent.putExtra(TorlevelSonicJavascriptInterface.PARAM_CLICK_TIME, contentValue)

        // JavaScript and file access are turned on. Access from file URLs to other files and
        // origins stays off.
        settings.javaScriptEnabled = true
        settings.allowContentAccess = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.supportMultipleWindows()
        settings.setSupportMultipleWindows(true)
        settings.supportZoom()
        settings.setSupportZoom(true)
        settings.setGeolocationEnabled(true)
        settings.allowFileAccess = true
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.builtInZoomControls = true
        settings.displayZoomControls = true
        settings.blockNetworkImage = false
        settings.loadsImagesAutomatically = true
        // The safeBrowsingEnabled setter only exists from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.safeBrowsingEnabled = true
        }
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT

        web_view.fitsSystemWindows = true
        web_view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    private fun loadGuidePage() {
        // The bar is shown before loading. The current guideUrl is read, so any suffix added by
        // handleSellerStatus takes effect.
        pbUserGuide.visible()
        web_view.apply {
            loadUrl(guideUrl)
            isVerticalScrollBarEnabled
            isHorizontalScrollBarEnabled
        }
    }

    private fun handleUrl(url: String) {
        // The bar is shown at the start and hidden again in the branches that load nothing. The
        // "https" and "tel:" checks ignore case, but the "pdf" check does not, so "a.PDF" loads
        // directly.
        pbUserGuide.visible()
        if (url.startsWith("https", true)) {
            if (url.endsWith("pdf")) {
                // PDFs are shown through the embedded document viewer
                pbUserGuide.gone()
                viewerUrl = String.format("%s%s", viewerUrlPrefix, url)
                web_view.loadUrl(viewerUrl!!)
            } else {
                web_view.loadUrl(url)
            }
        } else if (url.startsWith("tel:", true)) {
            pbUserGuide.gone()
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse(url)
            try {
                // This only opens the dialer with the number filled in. If no dialer exists, the
                // link is just logged.
                startActivity(callIntent)
            } catch (e: ActivityNotFoundException) {
                Timber.d("No dialer for : $url")
            }
        } else if (Uri.parse(url).scheme == "market") {
            // Nothing is loaded here, because shouldOverrideUrlLoading handles the intent for
            // market links.
            pbUserGuide.gone()
        } else {
            web_view.loadUrl(url)
        }
        if (Timber.treeCount() > 0) {
            Timber.d("WV override : $url")
        }
    }

    private fun showCloseConfirmDialog() {
        // "Yes" finishes the screen, and "No" only closes the dialog.
        TorlevelDialogUtils.showTorlevelDialog(this,
            message = getString(R.string.message_close_payment_page),
            positive = getString(R.string.action_yes),
            positiveListener = {
                finishActivity()
            },
            negative = getString(R.string.action_no),
            negativeListener = {
                /* No Op */
            })
    }

    private fun initObserver() {
        // Every emitted result, Failure or Success, runs handleSellerStatus and loads the page.
        profileViewModel.shopStatusResult.observe(this, Observer { result ->
            handleSellerStatus(result)
        })
    }

    /**
     * The guide page is loaded on Success and on Failure. Failure records NOT_SUBMIT and loads the
     * page without the seller suffix.
     */
    private fun handleSellerStatus(result: Result<Any?>) {
        when (result) {
            is Result.Failure -> {
                sellerRegistrationStatus = SellerRegistrationStatus.NOT_SUBMIT.status
                loadGuidePage()
            }
            is Result.Success -> {
                // The data is cast to ShopStatus, and its status code replaces the current one.
                result.data.let { data ->
                    sellerRegistrationStatus = (data as ShopStatus).status
                }

                // When the seller is verified, the suffix is appended to the current guideUrl.
                // A further Success leaves it as it is when the suffix is already there.
                guideUrl = when (sellerRegistrationStatus == SellerRegistrationStatus.VERIFIED.status &&
                    !guideUrl.endsWith("?seller_on=Y")) {
                    // For example, with status VERIFIED the base URL becomes base +
                    // "?seller_on=Y". A later non-verified result keeps any suffix that was
                    // already added, because the else branch returns guideUrl unchanged.
                    true -> {
                        String.format(
                            "%s%s",
                            guideUrl,
                            "?seller_on=Y"
                        )
                    }
                    else -> {
                        guideUrl
                    }
                }

                loadGuidePage()
            }
        }
    }

}

/*
 * Shows one URL, or an inline PNG data string, in a WebView backed by a Sonic session, picks a
 * toolbar title from that URL, and asks for confirmation before leaving payment pages. start()
 * puts the URL in the intent extra; initIntent reads it into contentURL; initLib makes sure a
 * Sonic engine exists; initUI then picks the title, creates the session, configures the WebView
 * and loads the page. Navigations pass through handleUrl, which hands Play Store, PDF,
 * dynamic-link, tel and mailto URLs to other activities. contentURL is replaced after every
 * finished page, so the back, home and corner-touch checks use the latest page.
 */
package com.torlevel.android.presentation.reusableviews

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.torlevel.android.R.id.pbGeneralWebView
import com.torlevel.android.R.id.toolbarGeneralWebView
import com.torlevel.android.R.id.wvGeneralWebView
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.payment.TorlevelSonicJavascriptInterface
import com.torlevel.android.presentation.payment.TorlevelSonicRuntime
import com.torlevel.android.presentation.payment.TorlevelSonicSessionClient
import com.torlevel.android.presentation.payment.helper.WebJavascriptInterface
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.getDp
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.show
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import com.tencent.sonic.sdk.SonicConfig
import com.tencent.sonic.sdk.SonicEngine
import com.tencent.sonic.sdk.SonicSession
import com.tencent.sonic.sdk.SonicSessionConfig

import id.co.grosenia.android.R

import org.jetbrains.anko.startActivity

import timber.log.Timber

import unnamed.TorlevelDialogUtils

/**
 * Registers itself as the WebView's touch listener so that a tap in the top-left corner can act
 * like a back press.
 */
class GeneralReusableWebView : BaseActivity(), View.OnTouchListener {

    companion object {
        /**
         * Used only as the intent-extra key, never loaded: start() stores the URL under it, and
         * initIntent and onPageStarted read it back.
         */
        private const val CONTENT_URL = "https://www.grosenia.co.id"

        fun start(context: Context, contentURL: String) {
            context.startActivity<GeneralReusableWebView>(CONTENT_URL to contentURL)
        }
    }

    /**
     * Set once in initIntent and then overwritten in onPageFinished; the title is chosen from the
     * first value only, while leave handling reads the current one.
     */
    private lateinit var contentURL: String
    var sonicSession: SonicSession? = null
        private set
    /**
     * When true, back, home and the corner tap all go to the leave dialog, whatever the page is.
     */
    private var exitConfirmed = false
    // True while the page shown is on the site this screen was opened with; only such a page may
    // use the clipboard bridge.
    @Volatile private var onOpenedSite = false

    private var toolbarTitle: String = emptyString()

    /**
     * An engine is created only when getInstance is not yet allowed, so later launches of this
     * screen reuse the one that already exists.
     */
    private fun initSonicEngine() {
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(TorlevelSonicRuntime(application), SonicConfig.Builder().build())
        }
    }

    private fun createSonicSession() {
        // Keyed by contentURL, so initIntent must have run first. A null session is tolerated;
        // every later use goes through safe calls.
        sonicSession = SonicEngine.getInstance().createSession(contentURL, SonicSessionConfig.Builder().build())
        if (null != sonicSession) {
            sonicSession?.bindClient(sessionClient)
        }
    }

    /**
     * Built when the activity is constructed; createSonicSession binds it and setupWebView also
     * passes it to the Sonic JavaScript interface.
     */
    private val sessionClient = TorlevelSonicSessionClient()

    private fun loadContent() {
        findViewById<ProgressBar>(pbGeneralWebView).show()

        // A PNG data string is rendered as inline HTML through loadDataWithBaseURL instead of
        // being fetched; any other value is loaded as a URL.
        if (contentURL.contains("data:image/png")) {
            findViewById<WebView>(wvGeneralWebView).loadDataWithBaseURL("", contentURL, "text/html", "utf-8", "")
        } else {
            findViewById<WebView>(wvGeneralWebView).loadUrl(contentURL)
        }

        findViewById<WebView>(wvGeneralWebView).isVerticalScrollBarEnabled
        findViewById<WebView>(wvGeneralWebView).isHorizontalScrollBarEnabled
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun setupWebView() {
        findViewById<WebView>(wvGeneralWebView).webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                onOpenedSite = Uri.parse(url).host == Uri.parse(intent.getStringExtra(CONTENT_URL).orEmpty()).host
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                // Later back and leave checks now test this page's URL, not the one the screen was
                // opened with.
                contentURL = url

                findViewById<ProgressBar>(pbGeneralWebView).hide()

                sonicSession?.sessionClient?.pageFinish(url)

                if (Timber.treeCount() > 0) {
                    Timber.d("WV Finish : $url")
                }

                // Runs the same routing on finished pages, so a page that ends on a routed URL is
                // also handed off.
                handleUrl(url)
            }

            @SuppressWarnings("deprecation")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val handled = handleUrl(url)
                if (Timber.treeCount() > 0) {
                    Timber.d("shouldOverrideUrlLoading (WebView,String): $handled")
                }
                return handled
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Newer overload, routed the same way by the request's URL string.
                val handled = handleUrl(request!!.url.toString())
                if (Timber.treeCount() > 0) {
                    Timber.d("shouldOverrideUrlLoading (WebView,Request): $handled")
                }
                return handled
            }

            private fun handleUrl(url : String): Boolean {
                val handled = when {
                    url.startsWith("https://play.google.com", true) -> {
                        finishActivity()

                        val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }
                        startActivity(intent)
                        true
                    }
                    url.startsWith("https", true) -> {
                        when {
                            url.endsWith("pdf") -> {
                                val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }
                                startActivity(intent)
                                finishActivity()
                                true
                            }
                            // Resolution is asynchronous; this screen stays open until
                            // handleDynamicLink or toMainActivity finishes it.
                            url.contains(getString(R.string.dynamic_link_url)) -> {
                                val linkIntent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }
                                handleLink(linkIntent)
                                true
                            }
                            else -> false
                        }
                    }
                    url.startsWith("tel:", true) -> {
                        val intent = Intent(Intent.ACTION_DIAL).apply { data = Uri.parse(url) }
                        startActivity(intent)
                        finishActivity()
                        true
                    }
                    url.startsWith("mailto:") -> {
                        val intent = Intent(Intent.ACTION_SENDTO).apply { data = Uri.parse(url) }
                        startActivity(intent)
                        finishActivity()
                        true
                    }
                    else -> false
                }
                if (handled) {
                    if (Timber.treeCount() > 0) {
                        Timber.d("WV override : $url")
                    }
                } else if (Timber.treeCount() > 0) {
                    Timber.d("WV Not Handled: $url")
                }
                return handled
            }
        }

        // The lambda reads onOpenedSite each time it is called, so the value follows the page that
        // is shown now, not the page shown when the interface was registered.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        findViewById<WebView>(wvGeneralWebView).addJavascriptInterface(WebJavascriptInterface(clipboard) { onOpenedSite }, "NativeAndroid")
        findViewById<WebView>(wvGeneralWebView).settings.apply {
            javaScriptEnabled = true
            // The click time is recorded when the WebView is set up and passed to the Sonic
            // interface exposed to pages as "content_url".
            val sonicIntent = Intent().apply {
                putExtra(TorlevelSonicJavascriptInterface.PARAM_CLICK_TIME, System.currentTimeMillis())
            }
            findViewById<WebView>(wvGeneralWebView).addJavascriptInterface(TorlevelSonicJavascriptInterface(sessionClient, sonicIntent), "content_url")
            allowContentAccess = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            @Suppress("DEPRECATION") this.supportMultipleWindows()
            setSupportMultipleWindows(true)
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            databaseEnabled = true
        }
    }

    override val layoutResource = R.layout.activity_general_reusable_webview

    override fun initAction() {
        findViewById<WebView>(wvGeneralWebView).setOnTouchListener(this)
    }

    override fun initIntent() {
        // A missing extra becomes an empty string, so the lateinit field is always set before
        // initUI reads it.
        contentURL = intent.getStringExtra(CONTENT_URL) as String? ?: emptyString()
    }

    override fun initLib() {
        initSonicEngine()
    }

    override fun initProcess() {}

    override fun initUI() {
        // Exact URL matches are checked first, then the pdf suffix, then the nested label checks.
        // A URL containing the checkout label but not the invoice label gets
        // label_payment_invoice; a data PNG with neither label gets the literal scan title;
        // anything else gets the banner title.
        toolbarTitle = when {
            contentURL == "https://shop.example/faq.html" -> getString(R.string.menu_faq)
            contentURL == "https://shop.example/syarat-dan-ketentuan.html" -> getString(R.string.menu_tnc)
            contentURL == "https://shop.example/sk-kurir-ekspedisi" -> getString(R.string.menu_tnc)
            contentURL.endsWith("pdf") -> getString(R.string.label_download_pdf)
            !contentURL.contains(getString(R.string.label_invoice)) -> when {
                !contentURL.contains(getString(R.string.label_checkout)) -> when {
                    contentURL.contains("data:image/png") -> "Scan Untuk Membayar"
                    else -> getString(R.string.label_info_banner)
                }
                else -> getString(R.string.label_payment_invoice)
            }
            else -> getString(R.string.label_payment_invoice)
        }

        setupToolbar(findViewById<Toolbar>(toolbarGeneralWebView), toolbarTitle, true)

        // The session must exist and the client must be installed before loadContent, so the first
        // page goes through onPageStarted and pageFinish.
        createSonicSession()
        setupWebView()

        loadContent()
    }

    /**
     * WebView history comes first. Only when it is empty do payment pages (invoice, checkout or
     * data PNG) ask for confirmation; other pages close at once.
     */
    override fun onBackPressed() {
        when {
            findViewById<WebView>(wvGeneralWebView).canGoBack() -> {
                findViewById<ProgressBar>(pbGeneralWebView).show()
                findViewById<WebView>(wvGeneralWebView).goBack()
            }
            exitConfirmed -> showAlertOnBackPressed()
            (
                    contentURL.contains(getString(R.string.label_invoice)) ||
                    contentURL.contains(getString(R.string.label_checkout)) ||
                    contentURL.contains("data:image/png")
            ) -> showAlertOnBackPressed()
            else -> finishActivity()
        }
    }

    override fun onDestroy() {
        // The session is destroyed before the activity's own teardown.
        sonicSession?.destroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Toolbar home skips WebView history and goes straight to the leave checks.
        when (item.itemId) {
            android.R.id.home -> {
                when {
                    exitConfirmed -> showAlertOnBackPressed()
                    (
                            contentURL.contains(getString(R.string.label_invoice)) ||
                                    contentURL.contains(getString(R.string.label_checkout)) ||
                                    contentURL.contains("data:image/png")
                            ) -> showAlertOnBackPressed()
                    else -> finishActivity()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // A touch in the top-left corner is consumed when the web view has no history to go back to
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Both coordinates are converted with getDp before the 50 threshold is checked. A tap at
        // (30, 20) on a checkout page with no history shows the dialog and is consumed; with
        // history it returns false, so the WebView still gets the tap.
        val x = event?.x?.toInt()?.getDp()
        val y = event?.y?.toInt()?.getDp()
        if (x!! < 50 && y!! < 50) {
            return if (!findViewById<WebView>(wvGeneralWebView).canGoBack()) {
                when {
                    exitConfirmed -> showAlertOnBackPressed()
                    (
                        contentURL.contains(getString(R.string.label_invoice)) ||
                        contentURL.contains(getString(R.string.label_checkout)) ||
                        contentURL.contains("data:image/png")
                    ) -> showAlertOnBackPressed()
                    else -> return true
                }
                true
            } else false
        }
        return false
    }

    private fun showAlertOnBackPressed() {
        // Yes on a payment page clears the whole task with finishAffinity and then opens
        // MainActivity; on any other page it only closes this screen. No just dismisses the
        // dialog.
        TorlevelDialogUtils.showTorlevelDialog(
            context = this,
            message = getString(R.string.message_close_payment_page),
            positive = getString(R.string.action_yes),
            positiveListener = {
                if (
                    contentURL.contains(getString(R.string.label_invoice)) ||
                        contentURL.contains(getString(R.string.label_checkout)) ||
                        contentURL.contains("data:image/png")
                ) {
                    finishAffinity()
                    MainActivity.start(this, false, 2, 0)
                } else finishActivity()
            },
            negative = getString(R.string.action_no),
            negativeListener = {}
        )
    }

    private fun handleLink(linkIntent: Intent) {
        if (Timber.treeCount() > 0) {
            Timber.d("handleLink")
        }
        // The listeners are tied to this activity, so the Task API drops them if the activity
        // stops before the link resolves.
        FirebaseDynamicLinks.getInstance().getDynamicLink(linkIntent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                handleDynamicLink(pendingDynamicLinkData)
            }
            .addOnFailureListener(this) { e ->
                toMainActivity(e)
            }
    }

    private fun handleDynamicLink(pendingLinkData: PendingDynamicLinkData?) {
        if (Timber.treeCount() > 0) {
            Timber.d("handleDynamicLink")
        }
        val deepLink = pendingLinkData?.link
        val deepLinkUrl = deepLink.toString().replace("https", getString(R.string.scheme))
        val deepLinkUri = Uri.parse(deepLinkUrl)
        if (Timber.treeCount() > 0) {
            Timber.d("deepLink url: $deepLinkUri")
        }
        if (deepLink != null) {
            if (Timber.treeCount() > 0) {
                Timber.d("deepLink is not null")
            }
            if (Timber.treeCount() > 0) {
                Timber.d("deepLink: $deepLink")
            }
            // Only a non-null link is opened; when it is null, this screen stays on the current
            // page.
            openDeepLinkPath(deepLinkUri)
        } else {
            if (Timber.treeCount() > 0) {
                Timber.d("deepLink is null")
            }
        }
    }

    private fun openDeepLinkPath(deepLinkUri: Uri) {
        if (Timber.treeCount() > 0) {
            Timber.d("openDeepLinkPath")
        }
        val intent = Intent(Intent.ACTION_VIEW, deepLinkUri)
        overridePendingTransition(0, 0)
        startActivity(intent)
        // Closes this screen after handing the deep link to whichever activity resolves the
        // intent.
        finish()
    }

    private fun toMainActivity(e: Exception) {
        if (Timber.treeCount() > 0) {
            Timber.d("toMainActivity()")
        }
        // Logs the failure at info level, then falls back to MainActivity's default start and
        // closes this screen.
        Timber.i(e)
        MainActivity.start(this)
        finish()
    }
}

/*
 * Shows a return-request web form in a WebView and lets the page attach an image picked from the
 * device. The URL comes from the "form_return_url" extra when present, otherwise from formUrl's
 * default. initUI configures the WebView and only then loads the page, and every navigation stays
 * inside the same WebView with the progress bar shown until a page finishes. A file request from
 * the page stores its callback, starts an image picker with request code 100, and onActivityResult
 * answers that callback. The back button, and a tap in the top-left corner when the page has no
 * history, ask for confirmation before the screen closes.
 */
package com.torlevel.android.presentation.order.returnpolicy

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.torlevel.android.presentation.payment.TorlevelSonicJavascriptInterface
import com.torlevel.android.util.extensions.getDp
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_form_return.*

import org.jetbrains.anko.startActivity

import unnamed.TorlevelDialogUtils

class ReturnFormWebActivity : BaseActivity(), View.OnTouchListener {

    /**
     * Page loaded by loadForm when the screen opens, unless the caller passes its own.
     */
    private var formUrl: String = "https://seller.market.example/retur/form169"

    /**
     * Set only in onShowFileChooser. onActivityResult answers it for the chooser's request (100)
     * alone.
     */
    private lateinit var mFilePathCallback: ValueCallback<Array<Uri>>

    companion object {

        // The extra key must match the one initIntent reads, or the default formUrl is loaded
        // instead.
        fun start(context: Context, formReturnUrl: String) {
            context.startActivity<ReturnFormWebActivity>("form_return_url" to formReturnUrl)
        }
    }

    override val layoutResource = R.layout.activity_form_return

    /**
     * Touches on the WebView reach onTouch before the page gets them.
     */
    override fun initAction() {
        tlw_form_return.setOnTouchListener(this)
    }

    override fun initIntent() {
        // getStringExtra gives null when the extra is absent, so formUrl keeps its default.
        formUrl = intent.getStringExtra("form_return_url") ?: formUrl
    }

    override fun initLib() {
    }

    override fun initProcess() {
    }

    /**
     * Settings and clients are set before the first load so that the first page and its links
     * already use them.
     */
    override fun initUI() {
        // Process open url etc...
        setupWebView()
        loadForm()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are not meant for the stored callback.
        if (requestCode != 100) return
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the single returned URI is passed on, wrapped in a one-element array as the
                // callback type requires.
                val results = arrayOf(data.data)
                mFilePathCallback.onReceiveValue(results)
                data.data.toString()
                return
            }
        }
        // A cancelled chooser is answered with no file, so the page can open it again.
        mFilePathCallback.onReceiveValue(null)
    }

    /**
     * Back never walks the page history; it always goes to the confirmation dialog.
     */
    override fun onBackPressed() {
        showCloseDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The touch point is converted with getDp and tested against a 50 by 50 square at the
     * top-left. For example, x=40 and y=30 with no page history open the dialog and consume the
     * touch; any other touch returns false and reaches the page.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val x = event?.x?.toInt()
        val y = event?.y?.toInt()
        val xDp = x?.getDp() as Int
        val yDp = y?.getDp() as Int
        // When the page can go back, a corner tap is left to the page.
        if (xDp < 50 && yDp < 50) {
            if (!tlw_form_return.canGoBack()) {
                showCloseDialog()
                return true
            }
        }
        return false
    }

    /**
     * The progress bar shown here is hidden again in onPageFinished.
     */
    private fun loadForm() {
        pbFormReturn.visible()

        tlw_form_return.loadUrl(formUrl)

        tlw_form_return.isVerticalScrollBarEnabled
        tlw_form_return.isHorizontalScrollBarEnabled
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun setupWebView() {
        with(tlw_form_return) {
            this.webViewClient = object : WebViewClient() {

                // Loads the URL itself and returns true, so the WebView's own load for that
                // request is cancelled and the link never leaves this view.
                private fun loadUrlInWebView(url: String): Boolean {
                    pbFormReturn.visible()
                    tlw_form_return.loadUrl(url)
                    return true
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    pbFormReturn.gone()
                }

                // Newer overload; it unwraps the request URL and follows the same path as the
                // string overload below.
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val url = request!!.url.toString()
                    loadUrlInWebView(url)
                    return true
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    loadUrlInWebView(url)
                    return true
                }
            }
            // The page runs with JavaScript, DOM storage, zoom and multiple windows enabled, while
            // pages from file URLs cannot reach other file or universal origins.
            val webSettings = this.settings
            val bundle = Intent()
                .putExtra(TorlevelSonicJavascriptInterface.PARAM_CLICK_TIME, System.currentTimeMillis())

            webSettings.javaScriptEnabled = true
            webSettings.allowContentAccess = true
            webSettings.useWideViewPort = true
            webSettings.loadWithOverviewMode = true
            webSettings.supportMultipleWindows()
            webSettings.setSupportMultipleWindows(true)
            webSettings.supportZoom()
            webSettings.setSupportZoom(true)
            webSettings.allowFileAccess = true
            webSettings.allowFileAccessFromFileURLs = false
            webSettings.allowUniversalAccessFromFileURLs = false
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            webSettings.builtInZoomControls = true
            webSettings.displayZoomControls = true
            webSettings.blockNetworkImage = false
            webSettings.loadsImagesAutomatically = true

            // Safe browsing is only available from API 26, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webSettings.safeBrowsingEnabled = true
            }

            webSettings.domStorageEnabled = true
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
            webChromeClient = object : WebChromeClient() {

                // For Lollipop 5.0+ Devices
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: WebChromeClient.FileChooserParams?
                ): Boolean {
                    // A later request replaces any earlier stored callback; onActivityResult
                    // answers only the latest one.
                    this@ReturnFormWebActivity.mFilePathCallback = filePathCallback!!
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    // Only image content is offered to the user.
                    intent.type = "image/*"
                    this@ReturnFormWebActivity.startActivityForResult(intent, 100)
                    // Returning true tells the WebView that this activity will answer the
                    // callback.
                    return true
                }
            }
        }
    }

    /**
     * "Yes" is wired as the negative button and finishes the screen; "No" is the positive button
     * and does nothing else.
     */
    private fun showCloseDialog() {
        TorlevelDialogUtils.showTorlevelDialog(context = this,
            message = getString(R.string.message_close_payment_page),
            negative = getString(R.string.action_yes),
            negativeListener = {
                finishActivity()
            },
            positive = getString(R.string.action_no),
            positiveListener = {
            })
    }
}

/*
 * Connects the app's web views to the Sonic SDK and exposes to page scripts the click time that
 * came in the opening intent.
 */
package com.torlevel.android.presentation.payment

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import com.tencent.sonic.sdk.SonicRuntime
import com.tencent.sonic.sdk.SonicSessionClient

/** The app's Sonic runtime. */
class TorlevelSonicRuntime(application: Application) : SonicRuntime(application)

/** The Sonic client of the app's web views; the web views load their pages themselves. */
class TorlevelSonicSessionClient : SonicSessionClient() {
    /**
     * Empty, so Sonic never loads a page through this client.
     */
    override fun loadUrl(url: String, extraData: Bundle?) {}
}

/** Exposed to a page's scripts: the time the page was asked for, from the intent extra. */
class TorlevelSonicJavascriptInterface(
    private val sessionClient: TorlevelSonicSessionClient,
    private val intent: Intent
) {
    /**
     * Only methods with this annotation can be called from the page's JavaScript.
     */
    @JavascriptInterface
    fun getClickTime(): Long = intent.getLongExtra(PARAM_CLICK_TIME, -1)

    companion object {
        const val PARAM_CLICK_TIME = "clickTime"
    }
}

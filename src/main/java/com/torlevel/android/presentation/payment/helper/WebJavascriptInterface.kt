package com.torlevel.android.presentation.payment.helper

import android.content.ClipData
import android.content.ClipboardManager
import android.webkit.JavascriptInterface

class WebJavascriptInterface(private val clipboard: ClipboardManager, private val isPageTrusted: () -> Boolean) {

    /**
     * Only methods marked with this annotation are callable from page JavaScript; text may be
     * null. A page that isPageTrusted refuses copies nothing.
     */
    @JavascriptInterface
    fun copyToClipboard(text: String?) {
        if (!isPageTrusted()) return
        val clip = ClipData.newPlainText("copy", text)
        clipboard.setPrimaryClip(clip)
    }

}

package com.torlevel.android.presentation.payment.helper

import android.content.ClipData
import android.content.ClipboardManager
import android.webkit.JavascriptInterface

class WebJavascriptInterface(private val clipboard: ClipboardManager) {

    /**
     * Only methods marked with this annotation are callable from page JavaScript; text may be
     * null.
     */
    @JavascriptInterface
    fun copyToClipboard(text: String?) {
        val clip = ClipData.newPlainText("copy", text)
        clipboard.setPrimaryClip(clip)
    }

}

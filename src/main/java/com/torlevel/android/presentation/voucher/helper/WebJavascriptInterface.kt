/*
 * Lets JavaScript in a web page copy text to the device clipboard.
 */
package com.torlevel.android.presentation.voucher.helper

import android.content.ClipData
import android.content.ClipboardManager
import android.webkit.JavascriptInterface

class WebJavascriptInterface(private val clipboardManager: ClipboardManager) {

    /**
     * The annotation exposes this method to page script once the object is added to a WebView.
     */
    @JavascriptInterface
    fun copyToClipboard(text: String?) {
        val clipData = ClipData.newPlainText("copy", text)
        clipboardManager.setPrimaryClip(clipData)
    }

}

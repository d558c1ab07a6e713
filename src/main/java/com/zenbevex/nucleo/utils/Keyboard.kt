/*
 * Shows and hides the soft keyboard through InputMethodManager; a null context falls back to
 * ContextProvider, which then must already be initialized, and the alternative hide names all
 * forward to closeKeyboard.
 */
package com.zenbevex.nucleo.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

private fun inputMethodManager(context: Context?) =
    (context ?: ContextProvider.get()).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

/** Hides the soft keyboard shown for this view. */
fun View.closeKeyboard(context: Context?) {
    // Flags 0 hides the keyboard however it was shown.
    inputMethodManager(context).hideSoftInputFromWindow(windowToken, 0)
}

fun View.hideInputMethod(context: Context?) = closeKeyboard(context)
fun View.hideKeyboardFromActivity(activity: Activity?) = closeKeyboard(activity)
fun View.a(context: Context?) = closeKeyboard(context)

/** Focuses this view and shows the soft keyboard for it. */
fun View.showKeyboard(context: Context?) {
    // Focus comes first so that this view is the input target when showSoftInput asks for the
    // keyboard.
    requestFocus()
    inputMethodManager(context).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

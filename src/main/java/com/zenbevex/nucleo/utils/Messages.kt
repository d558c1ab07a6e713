/*
 * Routes every message name here to one short toast, whatever the name suggests, and builds
 * blocking progress dialogs; the Fragment forms return null and show nothing when the fragment has
 * no context.
 */
package com.zenbevex.nucleo.utils

import android.app.ProgressDialog
import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * Short messages to the user, shown as toasts. The String forms use the application context from
 * ContextProvider; the alternative names are the ones the app's callers use.
 */
fun Context.toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun Context.showMessage(message: String) = toast(message)
fun Context.showToast(message: String) = toast(message)
fun Context.displayMessage(message: String) = toast(message)
fun Context.msgWarning(message: String) = toast(message)
fun Context.c(message: String) = toast(message)

fun Fragment.showMessage(message: String) = context?.toast(message)
fun Fragment.showToast(message: String) = context?.toast(message)
fun Fragment.success(message: String) = context?.toast(message)

/**
 * Needs ContextProvider initialized first, or the lookup throws before any toast is made.
 */
fun String.toast() = ContextProvider.get().toast(this)
fun String.showMessage() = toast()
fun String.alert() = toast()
fun String.msgError() = toast()
fun String.showSnackBar() = toast()

/** Shows a non-cancelable spinner dialog with the message and returns it for dismissing later. */
fun createProgressDialog(context: Context, message: String): ProgressDialog =
    ProgressDialog(context).apply {
        setMessage(message)
        // Not cancelable, so back presses leave it showing; the caller must dismiss the returned
        // dialog.
        setCancelable(false)
        show()
    }

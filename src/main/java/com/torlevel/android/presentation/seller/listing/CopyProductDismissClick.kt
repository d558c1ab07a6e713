/*
 * A click handler that first dismisses the given dialog, then runs the optional negative listener
 * if one was supplied.
 */
package com.torlevel.android.presentation.seller.listing

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class CopyProductDismissClick(
    private val dialog: AlertDialog,
    private val negativeListener: (() -> Unit)?,
) : (View) -> Unit {
    override fun invoke(v: View) {
        dialog.dismiss()
        negativeListener?.invoke()
    }
}

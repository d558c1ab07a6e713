/*
 * Dismisses the given dialog and then invokes the optional negative listener; with a null listener
 * it only dismisses.
 */
package com.torlevel.android.presentation.seller.listing

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class CopyProductNegativeDismissClick(
    private val dialog: AlertDialog,
    private val negativeListener: (() -> Unit)?,
) : (View) -> Unit {
    override fun invoke(v: View) {
        dialog.dismiss()
        negativeListener?.invoke()
    }
}

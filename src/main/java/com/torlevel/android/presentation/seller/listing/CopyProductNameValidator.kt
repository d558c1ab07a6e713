/*
 * A text-change callback that shows or hides the product name error label. The text passed to
 * invoke is ignored: each call looks up the field inside tilProductName again from view and tests
 * that field's current content.
 */
package com.torlevel.android.presentation.seller.listing

import android.view.View
import android.widget.TextView

import com.torlevel.android.R
import com.torlevel.android.util.emptyString
import com.google.android.material.textfield.TextInputLayout
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.show

internal class CopyProductNameValidator(
    private val view: View,
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Show the name error while the product name field is empty, hide it otherwise
        if (view
                .findViewById<TextInputLayout>(
                    R.id.tilProductName,
                ).editText
                ?.text
                .toString() ==
            emptyString()
        ) {
            view.findViewById<TextView>(R.id.tvErrorProductName).show()
        } else {
            view.findViewById<TextView>(R.id.tvErrorProductName).hide()
        }
    }
}

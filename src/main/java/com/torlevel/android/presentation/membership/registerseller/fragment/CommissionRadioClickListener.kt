/*
 * Forwards a click on a commission radio button to the fragment's listener, passing the button's
 * tag parsed to an Int and its label.
 */
package com.torlevel.android.presentation.membership.registerseller.fragment

import android.view.View
import android.widget.RadioButton

internal class CommissionRadioClickListener(
    private val fragment: RegisterSellerChooseCommissionFragment
) : (View) -> Unit {
    override fun invoke(radioView: View) {
        // Clicks on other view types are ignored, and nothing is reported when the fragment has no
        // listener.
        if (radioView is RadioButton) {
            // The radio button's tag holds the commission group id
            fragment.getListener()?.onCommissionChosen(radioView.tag.toString().toInt(), radioView.text.toString())
        }
    }
}

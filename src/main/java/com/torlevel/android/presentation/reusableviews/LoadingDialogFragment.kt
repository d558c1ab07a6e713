/*
 * A dialog fragment whose only content is a platform ProgressBar.
 */
package com.torlevel.android.presentation.reusableviews

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

/** A spinner over the screen while a request runs. */
class LoadingDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        Dialog(requireContext()).apply {
            setContentView(ProgressBar(context))
            // A transparent window background leaves only the spinner visible; without a window,
            // nothing is set.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    companion object {
        fun newInstance() = LoadingDialogFragment()
    }
}

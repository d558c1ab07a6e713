/*
 * A bottom sheet with a close button. The host activity learns of every dismissal if it implements
 * the listener.
 */
package com.torlevel.android.presentation.order.shipping

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R

/** Explains self logistics; the host hears when the sheet is dismissed. */
class InfoSelfLogisticOptionDialogFragment : BottomSheetDialogFragment() {

    interface OnSelfLogisticOptionListener {
        fun onSelfLogisticInfoDismissed()
    }

    private var listener: OnSelfLogisticOptionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host activity does not implement the listener, and then the dismissal goes
        // unreported.
        listener = context as? OnSelfLogisticOptionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_info_self_logistic_dialog, container, false).apply {
            // The close button only dismisses, and the host hears of it through onDismiss.
            findViewById<View>(R.id.btnClose).onClick { dismiss() }
        }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal, not only the close button, so the host hears of each one.
        listener?.onSelfLogisticInfoDismissed()
    }
}

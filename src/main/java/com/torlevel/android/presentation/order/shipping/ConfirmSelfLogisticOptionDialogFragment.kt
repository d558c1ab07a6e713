/*
 * A bottom sheet with confirm and cancel buttons. Only the host activity can hear the answer, and
 * only if it implements the listener. A host that does not implement it leaves the listener null,
 * so confirming just closes the sheet.
 */
package com.torlevel.android.presentation.order.shipping

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R

/** Asks the seller to confirm sending the order with its own logistics; the host gets the answer. */
class ConfirmSelfLogisticOptionDialogFragment : BottomSheetDialogFragment() {

    interface OnConfirmSelfLogisticOptionListener {
        fun onConfirmSelfLogistic()
    }

    companion object {
        fun newInstance() = ConfirmSelfLogisticOptionDialogFragment()
    }

    private var listener: OnConfirmSelfLogisticOptionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Taken from the attaching context, so a parent fragment that implements the listener is
        // not found.
        listener = context as? OnConfirmSelfLogisticOptionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_confirm_self_logistic_dialog, container, false).apply {
            findViewById<View>(R.id.btnConfirm).onClick {
                // The sheet closes before the host is told.
                dismiss()
                listener?.onConfirmSelfLogistic()
            }
            // Cancel only closes the sheet and tells no one.
            findViewById<View>(R.id.btnCancel).onClick { dismiss() }
        }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so the sheet keeps no reference to an old activity.
        listener = null
    }
}

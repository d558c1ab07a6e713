/*
 * Shows a bottom sheet listing rejection reasons as radio buttons and reports the chosen reason
 * for an order back to a listener. newInstance packs the reasons, order id and order number into
 * arguments and stores the listener. initIntent reads the arguments back. initUI turns each reason
 * into a radio button whose id is its list index, and initAction maps the checked id back to a
 * reason. Confirming passes the order id and selected reason to the listener and closes the sheet.
 */
package com.torlevel.android.presentation.orders.sellerorder.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.torlevel.android.base.TorlevelBottomSheetDialogFragment
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.showMessage
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_reject_reason_dialog.*

class RejectReasonDialogFragment : TorlevelBottomSheetDialogFragment() {

    companion object {
        // Held statically so the listener passed to newInstance reaches the dialog
        private var listener : RejectReasonListener? =  null
        /**
         * Each call replaces the shared listener, so every instance calls the listener given to
         * the most recent newInstance call.
         */
        fun newInstance(reasons: List<String>, orderId: String, orderNumber: String, listenerP: RejectReasonListener?) =
            RejectReasonDialogFragment()
                .apply {
                    listener = listenerP
                    arguments = Bundle().apply {
                        putStringArrayList("reject_reason", ArrayList(reasons))
                        putString("order_id", orderId)
                        putString("order_number", orderNumber)
                    }
                }
    }

    interface RejectReasonListener{
        fun onRejectConfirmed(orderId: String, note: String)
    }

    override val layoutResource = R.layout.fragment_reject_reason_dialog

    private var reasons : MutableList<String> = mutableListOf()
    private var selectedReason : String = emptyString()
    private var orderId : String = emptyString()
    private var orderNumber: String = emptyString()

    override fun initAction() {
        // The checked id equals the reason's index: for reasons ["A", "B"], checking the second
        // button gives id 1 and selects "B". An id outside the list, such as -1 when the group is
        // cleared, is ignored and leaves the button and selection unchanged.
        rgReason.setOnCheckedChangeListener { group, checkedId ->
            reasons.getOrNull(checkedId)?.let {
                btnPositive.isEnabled = true
                selectedReason = it
            }
        }
    }

    override fun initIntent() {
        arguments?.let {
            // A missing list falls back to empty, in which case no buttons are built and the
            // confirm button stays disabled.
            reasons = it.getStringArrayList("reject_reason")?.toMutableList() ?: mutableListOf()
            orderId = it.getString("order_id") ?: emptyString()
            orderNumber = it.getString("order_number") ?: emptyString()
        }
    }

    override fun initUI() {
        rgReason.orientation = RadioGroup.VERTICAL
        // Depends on initIntent having filled reasons first; an empty list leaves the group with
        // no buttons.
        reasons.forEachIndexed { index, s ->
            val button = createReasonButton(context, s, index)
            rgReason.addView(button)
        }

        // Starts disabled so confirming is unavailable until initAction records a checked reason.
        btnPositive.isEnabled = false
        btnPositive.onClick {
            if (it.isEnabled){
                listener?.onRejectConfirmed(orderId, selectedReason)
                dismiss()
            }else{
                showMessage("Anda belum memilih alasan tolak pesanan")
            }
        }
        btnNegative.onClick {
            dismiss()
        }
    }

    override fun initLib() {
    }

    override fun initProcess() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Inflates a one-button layout with no parent and takes its RadioButton out. The button gets
    // full width and the reason's index as its id, so the group's checked id can index reasons
    // directly.
    private fun createReasonButton(context: Context?, text : String, id : Int): RadioButton {
        val buttonView = LayoutInflater.from(context).inflate(R.layout.layout_radio_button, null)
        val button = buttonView.findViewById<RadioButton>(R.id.rbChoose)
        button.text = text
        button.id =  id
        button.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        return button
    }
}

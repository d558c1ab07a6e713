/*
 * Shows a bottom sheet that asks the seller to accept one order. The order id is passed in the
 * fragment arguments, while the listener is kept in the companion object. The positive button
 * reports the id to that listener and closes the sheet, and the negative button only closes it.
 */
package com.torlevel.android.presentation.orders.sellerorder.dialog

import android.os.Bundle
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.base.TorlevelBottomSheetDialogFragment
import com.torlevel.android.util.emptyString
import com.google.android.material.button.MaterialButton
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R

class AcceptOrderDialogFragment : TorlevelBottomSheetDialogFragment() {

    interface AcceptOrderListener {
        fun onAccept(orderId: String)
    }

    /**
     * Stays empty until initIntent reads order_id; if that argument is missing, onAccept receives
     * this empty value.
     */
    private var orderId = emptyString()

    override val layoutResource = R.layout.fragment_accept_order_dialog

    override fun initUI() {
    }

    override fun initLib() {
    }

    override fun initProcess() {
    }

    override fun initAction() {
        requireView().findViewById<MaterialButton>(ViewIds.btnPositive).onClick {
            acceptListener?.onAccept(orderId)
            dismiss()
        }

        requireView().findViewById<MaterialButton>(ViewIds.btnNegative).onClick {
            dismiss()
        }
    }

    override fun initIntent() {
        arguments?.let {
            orderId = it.getString("order_id", emptyString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the shared listener so that a closed sheet can no longer report to its host.
        acceptListener = null
    }

    companion object {

        // Held statically; newInstance replaces it for every new dialog
        private var acceptListener: AcceptOrderListener? = null

        fun newInstance(
            orderId: String,
            acceptListener: AcceptOrderListener?
        ): AcceptOrderDialogFragment {
            val fragment = AcceptOrderDialogFragment()
            val bundle = Bundle()
            bundle.putString("order_id", orderId)
            this.acceptListener = acceptListener
            fragment.arguments = bundle
            return fragment
        }
    }
}

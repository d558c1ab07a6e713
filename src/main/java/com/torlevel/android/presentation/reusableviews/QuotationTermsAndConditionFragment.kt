/*
 * Shows a bottom sheet with two buttons and terms loaded into a web view that has JavaScript
 * turned on. Each button closes the sheet and then reports accept or reject. The listener lives in
 * the companion object, so every instance shares it and it outlives any one fragment. If
 * setListener was never called, a tap only dismisses the sheet.
 */
package com.torlevel.android.presentation.reusableviews

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.torlevel.android.R.id.btnNegative
import com.torlevel.android.R.id.btnPositive
import com.torlevel.android.R.id.wvTnc
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R

class QuotationTermsAndConditionFragment : BottomSheetDialogFragment() {
    private val tag = "tnc_dialog_tag"

    companion object {
        interface Listener {
            fun onAccept()
            fun onReject()
        }

        /**
         * Held statically, so the latest setListener call applies to all instances, including one
         * recreated after rotation.
         */
        private var listener: Listener? = null

        fun newInstance(): QuotationTermsAndConditionFragment {
            return QuotationTermsAndConditionFragment()
        }

        fun setListener(listener: Listener) {
            this.listener = listener
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.layout_dialog_quotation, container, false)

        // Dismiss comes before the callback, so the listener runs while the sheet is already
        // closing.
        view.findViewById<MaterialButton>(btnNegative).onClick {
            dismiss()
            listener?.onReject()
        }

        view.findViewById<MaterialButton>(btnPositive).onClick {
            dismiss()
            listener?.onAccept()
        }

        view.findViewById<WebView>(wvTnc).settings.javaScriptEnabled = true
        view.findViewById<WebView>(wvTnc).loadUrl("https://sampleshop.example/persetujuan-penawaran.html")

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

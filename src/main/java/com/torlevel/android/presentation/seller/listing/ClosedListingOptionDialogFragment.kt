/*
 * A bottom sheet with two fields and a submit button; the host activity gets the alias and phone
 * number through OnClosedListingOptionListener, found on attach and dropped on detach.
 */
package com.torlevel.android.presentation.seller.listing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R

/** Asks for a new closed-listing member's alias and phone number; the host gets both on submit. */
class ClosedListingOptionDialogFragment : BottomSheetDialogFragment() {

    interface OnClosedListingOptionListener {
        fun onClosedListingOptionSubmitted(nameAlias: String, phoneNumber: String)
    }

    companion object {
        fun newInstance() = ClosedListingOptionDialogFragment()
    }

    private var listener: OnClosedListingOptionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the attaching context is checked; one that doesn't implement the interface leaves
        // the listener null, and submit then only closes the sheet.
        listener = context as? OnClosedListingOptionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_closed_listing_option_dialog, container, false).apply {
            findViewById<View>(R.id.btnSubmit).onClick {
                dismiss()
                // The texts are read at click time and passed as typed, so empty fields give empty
                // strings; nothing is validated here.
                listener?.onClosedListingOptionSubmitted(
                    findViewById<EditText>(R.id.edtAliasName).text.toString(),
                    findViewById<EditText>(R.id.edtPhoneNumber).text.toString()
                )
            }
        }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}

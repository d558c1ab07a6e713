/*
 * Lets the user choose latest or earliest ordering in a bottom sheet. newInstance sets the
 * listener field directly and puts the current choice into the arguments, and onCreate reads that
 * choice back. onViewCreated checks the matching box and wires the clicks. Each apply method
 * checks one box, clears the other, notifies the listener and dismisses the sheet. onAttach looks
 * for a listener on the parent fragment and then on the host when none was passed in.
 */
package com.torlevel.android.presentation.seller.balance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenbevex.nucleo.utils.extensions.onClick

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.fragment_sort_payment_detail_option_dialog.*

class SortPaymentDetailOptionDialogFragment : BottomSheetDialogFragment() {

    // This default is replaced in onCreate whenever arguments exist, even with null if the key
    // holds null.
    private var sortBy: String? = "latest"
    private var listener: OnSortPaymentDetailOptionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            sortBy = it.getString("payment_detail_sort_by")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sort_payment_detail_option_dialog, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener passed through newInstance takes priority. When the dialog is recreated the
        // field starts as null, so the parent fragment is tried first and then the host context.
        if (listener == null) {
            listener = parentFragment as? OnSortPaymentDetailOptionListener ?: context as? OnSortPaymentDetailOptionListener
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so the dialog stops holding its host or parent after detaching.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Any value other than "latest", including null, preselects earliest. For example, sortBy
        // "oldest" checks cbSortEarliest.
        when (sortBy) {
            "latest" -> {
                cbSortLatest.isSelected = true
                cbSortLatest.isChecked = true
            }
            else -> {
                cbSortEarliest.isSelected = true
                cbSortEarliest.isChecked = true
            }
        }
        // The checkbox and its label both run the same action, so tapping either one selects the
        // option.
        cbSortLatest onClick {
            applyLatestSort()
        }
        tvSortLatest onClick {
            applyLatestSort()
        }
        cbSortEarliest onClick {
            applyEarliestSort()
        }
        tvSortEarliest onClick {
            applyEarliestSort()
        }
        btnClose onClick {
            dismiss()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    // Leaves exactly one box checked and notifies the listener, which does nothing if the listener
    // is null, before closing the sheet.
    private fun applyLatestSort() {
        cbSortLatest.isSelected = true
        cbSortLatest.isChecked = true
        cbSortEarliest.isSelected = false
        cbSortEarliest.isChecked = false
        if (cbSortLatest.isSelected || cbSortLatest.isChecked) listener?.onSortLatest()
        dismiss()
    }

    private fun applyEarliestSort() {
        cbSortEarliest.isSelected = true
        cbSortEarliest.isChecked = true
        cbSortLatest.isSelected = false
        cbSortLatest.isChecked = false
        if (cbSortEarliest.isSelected || cbSortEarliest.isChecked) listener?.onSortEarliest()
        dismiss()
    }

    interface OnSortPaymentDetailOptionListener {
        fun onSortLatest()
        fun onSortEarliest()
    }

    companion object {

        @JvmStatic
        fun newInstance(
            listener: OnSortPaymentDetailOptionListener?,
            selectedSortBy: String?
        ) = SortPaymentDetailOptionDialogFragment()
            .also { it.listener = listener }
            .apply {
                arguments = Bundle().apply {
                    // This key must match the one read in onCreate.
                    putString("payment_detail_sort_by", selectedSortBy)
                }
            }

    }
}

/*
 * Bottom sheet for reporting one review. A logged-in user who taps the report row closes the sheet
 * and hands the order id, rating and review to an OnReviewOptionListener, while anyone else is
 * sent to the login screen. The three values travel in the arguments and are read back in
 * onCreate. The listener lives only in a field: newInstance sets it, onAttach may take it from the
 * host, and onDetach drops it.
 */
package com.torlevel.android.presentation.review

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R
import org.koin.android.ext.android.inject

class ReviewOptionDialogFragment : BottomSheetDialogFragment() {

    private val preferences: PreferenceManager by inject()

    private var orderId: String? = null
    private var rating: Int = 0
    private var review: String? = null
    private var listener: OnReviewOptionListener? = null

    /**
     * Arguments go through a Bundle so they come back after recreation; the listener doesn't, and
     * a recreated sheet takes its host fragment or activity instead (onAttach).
     */
    companion object {
        @JvmStatic
        fun newInstance(orderId: String, rating: Int, review: String, listener: OnReviewOptionListener?): ReviewOptionDialogFragment {
            val f = ReviewOptionDialogFragment()
            f.listener = listener
            val args = Bundle()
            args.putString("order_id", orderId)
            args.putInt("rating", rating)
            args.putString("review", review)
            f.arguments = args
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            orderId = it.getString("order_id")
            rating = it.getInt("rating", 0)
            review = it.getString("review")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_report_review, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener from newInstance wins; otherwise the parent fragment is tried before the
        // activity. If neither implements the interface, the field stays null and taps report
        // nothing. Because onDetach clears it, a reattached instance falls back to the host.
        if (listener == null) {
            listener = parentFragment as? OnReviewOptionListener ?: context as? OnReviewOptionListener
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Login state is read once, when the view is made, so logging in while the sheet is open
        // keeps the login branch until the view is rebuilt.
        if (preferences.getBoolean("is_logged_in")){
            requireView().findViewById<LinearLayout>(com.torlevel.android.R.id.btnReportReview).onClick {
                dismiss()

                // A missing order id or review skips the callback without notice, while a missing
                // rating is sent as 0.
                orderId?.let { oId ->
                    review?.let { r ->
                        listener?.onReviewOptionSelected(oId, rating, r)
                    }
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(com.torlevel.android.R.id.btnReportReview).onClick {
                // This branch leaves the sheet open.
                activity?.let { LoginActivity.start(it) }
            }
        }


        super.onViewCreated(view, savedInstanceState)
    }

    interface OnReviewOptionListener {
        fun onReviewOptionSelected(orderId: String, rating: Int, review: String)
    }

}

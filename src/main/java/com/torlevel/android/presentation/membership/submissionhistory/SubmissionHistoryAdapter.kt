/*
 * Binds submissions into timeline rows. The list and the click plumbing come from
 * BaseRecyclerAdapter, and each holder works out per row whether its button shows and what it
 * says. The holder also colors the two ends of the timeline and shows notes only for rejected
 * entries. Button taps go to the optional Listener with the submission's id and status, and only
 * the activity decides where to navigate.
 */
package com.torlevel.android.presentation.membership.submissionhistory

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.torlevel.android.domain.submissionhistory.model.Submission
import com.torlevel.android.util.getReadableDateTime
import com.torlevel.android.util.constants.SellerRegistrationStatus
import com.torlevel.android.util.constants.toShowRegisterSellerStatus
import com.torlevel.android.util.extensions.getPx
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_submission_history.view.*

class SubmissionHistoryAdapter(
    private val context: Context,
    private val list: List<Submission> = mutableListOf(),
    val listener: Listener? = null
) : BaseRecyclerAdapter<Submission, SubmissionHistoryAdapter.SubmissionHistoryViewHolder>(context, list) {

    // Receives the id and status of the row whose button was tapped.
    interface Listener {
        fun onSubmissionClicked(revisionId: String, status: Int)
    }

    // The holder gets the base adapter's context, the view inflated by getView and the base click
    // listeners.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubmissionHistoryViewHolder {
        val holder = SubmissionHistoryViewHolder(
            mContext,
            getView(parent, viewType),
            mItemClickListener,
            mLongItemClickListener
        )
        return holder
    }

    // Every view type uses the same row layout.
    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_submission_history
    }

    inner class SubmissionHistoryViewHolder(
        mContext: Context,
        itemView: View,
        itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
        longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?
    ) : BaseItemViewHolder<Submission>(mContext, itemView, itemClickListener, longItemClickListener) {
        /**
         * isHaveDetail is recomputed on every bind from the status and the row position. A
         * rejected item at position 0 gets true, the same status at position 2 gets false, and a
         * submitted item gets true at any position.
         */
        override fun bind(data: Submission) {
            // details open only for a rejected first submission or a submitted registration
            data.isHaveDetail = when {
                adapterPosition == 0 && data.status == SellerRegistrationStatus.REJECTED.status -> true
                data.status == SellerRegistrationStatus.REGISTRATION_SUBMIT.status -> true
                else -> false
            }
            itemView.run {

                // Only the active item, which the activity sets to the first one, gets the done
                // marker.
                timeline.marker = mContext.resources.getDrawable(if (data.isActive) R.drawable.ic_order_done else R.drawable.ic_order_notyet)
                timeline.lineWidth = getPx(1)
                timeline.lineStyle = 0

                // The first row's start line and the last row's end line use colorWhite, and inner
                // segments use colorWhiteTen. With three rows, row 0 differs at its start and row
                // 2 at its end, and a single row differs at both ends.
                timeline.setStartLineColor(
                    if (adapterPosition == 0) context.resources.getColor(R.color.colorWhite)
                    else context.resources.getColor(R.color.colorWhiteTen), itemViewType
                )
                timeline.setEndLineColor(
                    if (adapterPosition == datas.size - 1) context.resources.getColor(R.color.colorWhite)
                    else context.resources.getColor(R.color.colorWhiteTen), itemViewType
                )

                // The title text is derived from the status code by the toShowRegisterSellerStatus
                // extension.
                tv_title.text = data.status.toShowRegisterSellerStatus()

                tv_notes.text = data.notes

                tv_date.text = data.updatedAt.getReadableDateTime()

                btnViewData.isVisible = data.isHaveDetail

                // Submitted entries read as view data. Since the button is otherwise visible only
                // for a rejected first row, the revise label only shows there.
                btnViewData.text = if (data.status == SellerRegistrationStatus.REGISTRATION_SUBMIT.status) {
                    mContext.getString(R.string.action_view_data)
                } else {
                    mContext.getString(R.string.action_revise)
                }

                // Notes show for every rejected entry, whatever its position.
                tv_notes.isVisible = data.status == SellerRegistrationStatus.REJECTED.status

                // The handler is reset on each bind so a recycled view reports the item it now
                // shows; with no listener the tap does nothing.
                btnViewData.onClick {
                    listener?.onSubmissionClicked(data.id, data.status)
                }
            }
        }

    }
}

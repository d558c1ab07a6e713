/*
 * Shows a paged list of credit bills in a RecyclerView, where a null entry in the data stands for
 * the load-more footer row. getItemViewType picks the row type from whether the entry is null, and
 * getItemResourceLayout and onCreateViewHolder map that type to a layout and a holder.
 * CreditStatusViewHolder fills each card from a CreditStatus. It sends Pay Now and card taps, with
 * the bill's order id, to the listener given to setOnPayNowListener.
 */
package com.torlevel.android.presentation.credit

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.torlevel.android.domain.credit.model.CreditStatus
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.getCurrency
import com.torlevel.android.util.getReadableDateTime
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.extensions.click
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.show

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.item_credit_status.view.*

class CreditStatusListItemAdapter(val context: Context, private val items: List<CreditStatus>) :
    BaseEndlessRecyclerAdapter<CreditStatus, BaseEndlessItemViewHolder<CreditStatus>>(context, items) {

    // This is read when a tap happens, not at bind time, so a listener set after binding still
    // gets taps; while it is null, taps do nothing.
    private var payNowListener: CreditStatusListPayNowListener? = null

    fun setOnPayNowListener(listener: CreditStatusListPayNowListener) {
        payNowListener = listener
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        // Any type other than CONTENT gets the load-more layout.
        return if (viewType == CONTENT) {
            R.layout.item_credit_status
        } else {
            R.layout.item_load_more
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A non-null entry is a bill row, and a null entry marks the footer slot.
        datas[position]?.let {
            return CONTENT
        }

        return LOAD_MORE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<CreditStatus> {
        return if (viewType == CONTENT) {
            CreditStatusViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
        } else {
            // The footer holder gets the load-more listener, the loading flag and the current skip
            // and limit paging values as Ints.
            LoadMoreViewHolder(
                mContext,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener,
                mOnLoadMoreListener,
                loading,
                loadMoreSkip.toInt(),
                loadMoreLimit.toInt()
            )
        }

    }

    inner class CreditStatusViewHolder(
        mContext: Context,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<CreditStatus>(mContext, itemView, itemClickListener, longItemClickListener) {

        /**
         * Every field is rewritten on each bind, so a recycled view shows nothing left over from
         * the bill it showed before.
         */
        override fun bind(data: CreditStatus?) {
            itemView.tv_invoice_num.text = String.format(
                context.getString(R.string.label_invoice_no),
                data?.invoiceNumber
            )
            itemView.tv_items_qty.text = data?.orderNumber

            itemView.ivCreditStatusProductImage.setImageUrl(
                context,
                data?.firstProductImage.toString(),
                itemView.pbCreditStatusProductImage,
                R.drawable.ic_img_default_product_square
            )
            itemView.tv_item_name.text = data?.firstProductName.toString()

            // For example, a counter of 3 shows 3 and a counter of 15 shows 9. A counter of 0 or
            // below hides the label.
            if (data!!.otherProductCounter!! > 0) {
                itemView.tvCreditStatusProductMoreItem.show()
                // The extra item count is capped at 9
                itemView.tvCreditStatusProductMoreItem.text = String.format(
                    context.getString(R.string.label_product_more_item), minOf(data.otherProductCounter!!, 9)
                )
            } else {
                itemView.tvCreditStatusProductMoreItem.gone()
            }

            itemView.tv_cycle_start_date.text = getReadableDateTime(data.createdAt!!)
            // A dueAt of 0 or less shows "-" instead of a date.
            itemView.tv_due_date.text =
                if (data.dueAt!! > 0) getReadableDateTime(data.dueAt!!) else "-"
            // Codes 1 to 4 map to the draft, issued, paid and void labels, and any other code is
            // shown as its raw number.
            itemView.tv_status_name_label.text = when (data.statusCode) {
                1 -> context.getString(R.string.label_credit_status_draft)
                2 -> context.getString(R.string.label_credit_status_issued)
                3 -> context.getString(R.string.label_credit_status_paid)
                4 -> context.getString(R.string.label_credit_status_void)
                else -> data?.statusCode.toString()
            }

            itemView.tv_total.text = getCurrency(data.totalAmount!!)
            itemView.tv_bill.text = getCurrency(data.orderAmount!!)
            // The percentage and the percent sign go into the format string as separate arguments.
            itemView.tv_admin_fee.text = String.format(
                context.getString(R.string.label_credit_status_admin_fee),
                data.adminFeePercentage?.toString(),
                context.getString(R.string.label_percent)
            )

            // Pay Now shows only for issued bills (code 2) and unknown codes. For example, code 3
            // (paid) hides it.
            itemView.btnCreditStatusPayNow.visibility = when (data.statusCode) {
                1 -> View.GONE
                2 -> View.VISIBLE
                3 -> View.GONE
                4 -> View.GONE
                else -> View.VISIBLE
            }

            // The click handler is set again on each bind, so a recycled view reports the order id
            // of the bill it shows now. adapterPosition is read when the tap happens.
            itemView.btnCreditStatusPayNow.click {
                payNowListener?.onPayNowClicked(
                    it,
                    adapterPosition,
                    data.referenceOrderId!!
                )
            }

            // The card opens the order that the bill refers to.
            itemView.cvTempo.click {
                payNowListener?.onCardClicked(
                    it,
                    adapterPosition,
                    data.referenceOrderId!!
                )
            }

        }

    }

    // Both callbacks get the tapped view, the row position and the referenced order id.
    interface CreditStatusListPayNowListener {
        fun onPayNowClicked(it: View, adapterPosition: Int, orderId: String)
        fun onCardClicked(it: View, adapterPosition: Int, orderId: String)
    }
}

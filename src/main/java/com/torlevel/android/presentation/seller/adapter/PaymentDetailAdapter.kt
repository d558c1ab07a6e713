/*
 * Shows a paged list of CashIn entries in a RecyclerView. A null entry in the list becomes a
 * load-more row, and every other entry becomes a payment row. onCreateViewHolder picks the holder
 * by view type. Each payment row reports taps through the listener property, which is read when
 * the tap happens, so it can be assigned after the adapter is built.
 */
package com.torlevel.android.presentation.seller.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import com.torlevel.android.domain.seller.model.CashIn
import com.torlevel.android.util.getReadableDateTime
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.extensions.clickWithDebounce

import id.co.grosenia.android.R

import kotlin.math.absoluteValue

import kotlinx.android.synthetic.main.item_payment_detail.view.*

class PaymentDetailAdapter(
    context: Context?,
    data: MutableList<CashIn>
) : BaseEndlessRecyclerAdapter<CashIn, BaseEndlessItemViewHolder<CashIn>>(context, data) {

    override fun getItemResourceLayout(viewType: Int): Int {
        return if (viewType == CONTENT) R.layout.item_payment_detail else R.layout.item_seller_load_more
    }

    // A null slot in datas marks where the load-more row appears.
    override fun getItemViewType(position: Int): Int {
        return if (this.datas[position] != null) CONTENT else LOAD_MORE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<CashIn> {
        return if (viewType == CONTENT) {
            PaymentDetailAdapterViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
        } else {
            // The loading state and the skip and limit values are passed to the load-more holder
            // when it is created.
            LoadMoreViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener, mOnLoadMoreListener, loading, loadMoreSkip.toInt(), loadMoreLimit.toInt())
        }
    }

    inner class PaymentDetailAdapterViewHolder(
        mContext: Context, itemView: View, itemClickListener: OnItemClickListener?, longItemClickListener: OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<CashIn>(mContext, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: CashIn?) {
            // Binding needs a non-empty list and a non-null item. Inside this block, dateTime,
            // amount and totalCommission are asserted non-null.
            if (datas != null && !datas.isEmpty() && data != null) {
                itemView.txtDate.text = data.dateTime!!.getReadableDateTime()
                // Zero counts as incoming, so it is shown in green with a plus sign.
                if (data.amount!! >= 0) {
                    itemView.txtAmount.setTextColor(Color.parseColor("#27AE60"))
                    itemView.txtAmount.text = String.format("+ %s", data.amount.toFormattedCurrencyNumber())
                    itemView.txtRemark.text = data.remark
                } else {
                    // Negative amounts are shown in red with a minus sign and the absolute value,
                    // so -2500 shows as a minus followed by the formatted 2500.
                    itemView.txtAmount.setTextColor(Color.RED)
                    itemView.txtAmount.text = String.format("- %s", data.amount.absoluteValue.toFormattedCurrencyNumber())
                    itemView.txtRemark.text = data.remark
                }
                var soldTotalCommission = data.totalCommission

                // The commission detail link is made visible only when the total commission is
                // above zero.
                if (soldTotalCommission!! > 0.0) {
                    itemView.tvSeeDetailPaymentCommission.visibility = View.VISIBLE
                }

                // adapterPosition and listener are both read when the click fires.
                itemView.clickWithDebounce { listener?.onPaymentDetailClick(itemView, adapterPosition) }
            }
        }
    }

    interface PaymentDetailListener {
        fun onPaymentDetailClick(it: View, dataPaymentDetailPosition: Int)
    }

    // It is null until a caller assigns it, and taps do nothing while it is null.
    var listener: PaymentDetailListener? = null
}

/*
 * Shows a paged list of payment detail entries, where a null slot in the data list stands for a
 * load-more row. That null-slot type decides both the layout and the holder class built in
 * onCreateViewHolder. The detail holder hides the row image and shows a readable date. It chooses
 * the title and subtitle by comparing the order number with the remark, then prints totalOrder
 * with a sign and a color that depend on whether it is negative.
 */
package com.torlevel.android.presentation.seller.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.torlevel.android.domain.seller.model.DetailPayment
import com.torlevel.android.util.getReadableDateTime
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.zenbevex.nucleo.utils.extensions.gone
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_payment_detail.view.*

class SubPaymentDetailAdapter(
        context: Context?,
        data: MutableList<DetailPayment>
) : BaseEndlessRecyclerAdapter<DetailPayment, BaseEndlessItemViewHolder<DetailPayment>>(
        context,
        data
) {
    override fun getItemResourceLayout(viewType: Int): Int {
        return when (viewType) {
            CONTENT -> R.layout.item_payment_detail
            else -> R.layout.item_seller_load_more
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<DetailPayment> {
        // Non-content types get a LoadMoreViewHolder wired to the adapter's load-more listener,
        // loading flag, and skip and limit paging values.
        return if (viewType == CONTENT) PaymentDetailAdapterViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
        else LoadMoreViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener, mOnLoadMoreListener, loading, loadMoreSkip.toInt(), loadMoreLimit.toInt())
    }

    override fun getItemViewType(position: Int): Int {
        // Null entries become LOAD_MORE rows, and every other entry becomes a CONTENT row.
        return if (datas[position] != null) CONTENT else LOAD_MORE
    }

    inner class PaymentDetailAdapterViewHolder(
            mContext: Context,
            itemView: View,
            itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
            longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<DetailPayment>(
            mContext,
            itemView,
            itemClickListener,
            longItemClickListener
    ) {
        /**
         * Nothing is bound when the adapter's list is empty or data is null.
         */
        override fun bind(data: DetailPayment?) {
            with(itemView) {
                if (datas?.isNotEmpty() == true) {
                    data?.let {
                        // The image view is hidden on every bind, so this layout never shows a
                        // picture.
                        imgViewDetailPayment.gone()
                        // dateTime!! throws if the entry has no date.
                        tv_date_order.text = it.dateTime!!.getReadableDateTime()
                        tv_payment_title.text = it.orderNo
                        // When remark equals the order number, the title is the order number and
                        // the subtitle is "buyer - business". Otherwise the title is replaced by
                        // the buyer name and the subtitle shows the remark above the order number.
                        // For example, orderNo "A1" with remark "A1" gives title "A1".
                        if (it.orderNo == it.remark) {
                            tv_buyer_business.text = String.format("%s - %s", it.buyerName, it.businessName)
                        } else {
                            tv_payment_title.text = it.buyerName
                            tv_buyer_business.text = String.format("%s\n%s", it.remark, it.orderNo)
                        }

                        // totalOrder!! throws if it is null. Zero shows green with a plus. For
                        // example, -2000 shows red as "- " followed by 2000 formatted.
                        it.totalOrder!!.let { total ->
                            if ((total) >= 0) {
                                tv_balance.setTextColor(Color.parseColor("#27AE60"))
                                tv_balance.text = String.format("+ %s", total.toFormattedCurrencyNumber())
                            } else {
                                tv_balance.setTextColor(Color.RED)
                                tv_balance.text = String.format("- %s", Math.abs(total).toFormattedCurrencyNumber())
                            }
                        }
                    }
                }
            }
        }
    }
}

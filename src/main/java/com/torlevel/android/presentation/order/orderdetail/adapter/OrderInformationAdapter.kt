/*
 * Renders label and value string pairs as rows of item_order_information, putting the first string
 * in txv_desc and the second in txv_value. The adapter only inflates rows and builds holders, and
 * all per-row decisions are made in bind. The row at adapter position 3 is styled apart from every
 * other row.
 */
package com.torlevel.android.presentation.order.orderdetail.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.ContextProvider
import id.co.grosenia.android.R

/**
 * Each item is a Pair whose first is the label and whose second is the value text shown as given.
 * The list is passed to BaseRecyclerAdapter along with the context.
 */
class OrderInformationAdapter(
        context: Context,
        data: MutableList<Pair<String, String>> = mutableListOf()
) :
        BaseRecyclerAdapter<Pair<String, String>, OrderInformationAdapter.OrderInformationViewHolder>(context, data) {


    /**
     * Inflates the row through getView, using the layout from getItemResourceLayout, and hands the
     * base adapter's click listeners on to the holder.
     */
    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): OrderInformationViewHolder {
        return OrderInformationViewHolder(
                mContext,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener
        )
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_order_information
    }


    class OrderInformationViewHolder(
            mContext: Context,
            itemView: View,
            mItemClickListener: OnItemClickListener?,
            mLongItemClickListener: OnLongItemClickListener?
    ) :
            BaseItemViewHolder<Pair<String, String>>(mContext, itemView, mItemClickListener, mLongItemClickListener) {

        override fun bind(data: Pair<String, String>) {
            // The label is set the same way on every row, and only the value side varies by
            // position.
            itemView.findViewById<TextView>(ViewIds.txv_desc).text = data.first
            // The fourth row is shown as a deduction unless its value contains "a" or it is the COD fee
            if (adapterPosition == 3) {
                // The COD fee match compares against the resource string fetched through
                // ContextProvider, so only an exact text match counts. For example, a pair (some
                // label, "1.000") at position 3 with a non-COD label takes the "- " branch, while
                // the same pair with the COD fee label stays in colorPrimary.
                if (data.second.contains("a") || data.first == ContextProvider.get().getString(R.string.label_cod_fee)) {
                    itemView.findViewById<TextView>(ViewIds.txv_value).text = data.second
                    itemView.findViewById<TextView>(ViewIds.txv_value).setTextColor(itemView.context.resources.getColor(R.color.colorPrimary))
                } else {
                    // Only this branch restyles the label, turning it coral and bold. The other
                    // branches set only the value's text and color.
                    itemView.findViewById<TextView>(ViewIds.txv_value).text = "- " + data.second
                    itemView.findViewById<TextView>(ViewIds.txv_value).setTextColor(itemView.context.resources.getColor(R.color.colorCoral))
                    itemView.findViewById<TextView>(ViewIds.txv_desc).setTextColor(itemView.context.resources.getColor(R.color.colorCoral))
                    itemView.findViewById<TextView>(ViewIds.txv_desc).setTypeface(null, Typeface.BOLD)
                }
            } else {
                // All positions other than 3 show the value unchanged in colorPrimary.
                itemView.findViewById<TextView>(ViewIds.txv_value).text = data.second
                itemView.findViewById<TextView>(ViewIds.txv_value).setTextColor(itemView.context.resources.getColor(R.color.colorPrimary))
            }
        }
    }
}

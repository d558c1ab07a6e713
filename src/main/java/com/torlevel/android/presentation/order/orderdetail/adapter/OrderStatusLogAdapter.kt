/*
 * Draws an order's status history as a vertical timeline, with one OrderStatusLog per row of
 * item_step_order. bind picks a done or not-yet marker from isActive and colors the line segments
 * by position. It then shows either the readable update time or a waiting-for-seller-confirmation
 * label. The end-line check reads the size of the adapter's datas, so the holder is an inner class
 * tied to this adapter instance.
 */
package com.torlevel.android.presentation.order.orderdetail.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.order.history.model.OrderStatusLog
import com.torlevel.android.util.constants.toOrderTypeName
import com.torlevel.android.util.px
import com.torlevel.android.util.getReadableDate
import com.github.vipulasri.timelineview.TimelineView
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import id.co.grosenia.android.R

class OrderStatusLogAdapter(
        context: Context,
        data: MutableList<OrderStatusLog> = mutableListOf()
) :
        BaseRecyclerAdapter<OrderStatusLog, OrderStatusLogAdapter.SteOrderViewHolder>(context, data) {


    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): SteOrderViewHolder {
        return SteOrderViewHolder(
                mContext,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener
        )
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_step_order
    }


    inner class SteOrderViewHolder(
            mContext: Context,
            itemView: View,
            itemClickListener: OnItemClickListener?,
            longItemClickListener: OnLongItemClickListener?
    ) : BaseItemViewHolder<OrderStatusLog>(
            mContext,
            itemView,
            itemClickListener,
            longItemClickListener
    ) {
        override fun bind(data: OrderStatusLog) {
            // Active logs get the ic_order_done marker and inactive ones get ic_order_notyet, so
            // the marker follows isActive alone.
            itemView.findViewById<TimelineView>(ViewIds.timeline).setMarker(
                    mContext.resources
                            .getDrawable(if (data.isActive) R.drawable.ic_order_done else R.drawable.ic_order_notyet)
            )
            itemView.findViewById<TimelineView>(ViewIds.timeline).lineWidth = 1.px
            itemView.findViewById<TimelineView>(ViewIds.timeline).lineStyle = 0
            // The start line of position 0 gets colorWhite, and every later row gets
            // colorWhiteTen. The holder's itemViewType is passed as the second argument to each
            // color call.
            itemView.findViewById<TimelineView>(ViewIds.timeline).setStartLineColor(
                    if (adapterPosition == 0) {
                        itemView.context.resources.getColor(R.color.colorWhite)
                    } else {
                        itemView.context.resources.getColor(R.color.colorWhiteTen)
                    }
            , itemViewType)
            // With three logs, position 0 has a white start and a WhiteTen end, and position 1 is
            // WhiteTen on both sides. Position 2 has a WhiteTen start and a white end. A single
            // log gets white on both ends.
            itemView.findViewById<TimelineView>(ViewIds.timeline).setEndLineColor(
                    if (adapterPosition == datas.size - 1) {
                        itemView.context.resources.getColor(R.color.colorWhite)
                    } else {
                        itemView.context.resources.getColor(R.color.colorWhiteTen)
                    }
            , itemViewType)
            // The status value is turned into display text by toOrderTypeName.
            itemView.findViewById<TextView>(ViewIds.txv_step).text = data.status.toOrderTypeName()
            // Inactive rows ignore updatedAt and always show the waiting label.
            itemView.findViewById<TextView>(ViewIds.txvtime).text =
                    if (data.isActive)
                        data.updatedAt.getReadableDate()
                    else itemView.context.getString(R.string.label_waiting_for_seller_confirmation)
        }
    }

}

/*
 * Shows a list of seller centre entries, one row per `SellerCenter`, using a single row layout.
 * Each bind fills the title and icon and shows or hides a notification badge. A tap on a row
 * passes that row's `SellerCenter` to the optional `OnSellerCenterClickListener`.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.torlevel.android.presentation.membership.registerseller.model.SellerCenter
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_seller_center.view.*

class SellerCenterAdapter(private val context: Context, val listener: OnSellerCenterClickListener? = null,
                          val items: List<SellerCenter> = ArrayList())
    : BaseRecyclerAdapter<SellerCenter, SellerCenterAdapter.SellerCenterViewHolder>(context, items) {
    // Every view type inflates the same layout, so all rows look alike.
    override fun getItemResourceLayout(viewType: Int): Int = R.layout.item_seller_center

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SellerCenterViewHolder {
        val itemView = getView(parent, viewType)
        // The context and the item and long-click listeners come from `BaseRecyclerAdapter` and
        // are handed on to each holder.
        return SellerCenterViewHolder(mContext, itemView, mItemClickListener, mLongItemClickListener)
    }

    // This class is `inner` so that `bind` can reach the adapter's `listener`.
    inner class SellerCenterViewHolder(mContext: Context, itemView: View,
                                       mItemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
                                       mLongItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?)
        : BaseItemViewHolder<SellerCenter>(mContext, itemView, mItemClickListener, mLongItemClickListener) {
        override fun bind(data: SellerCenter) {
            with(itemView) {
                tvSellerCenterTitle.text = data.title
                ivTypeSellerCenter.setImageResource(data.icon)

                // Holders are recycled, so both branches must set the badge; otherwise a badge
                // shown for one item could stay visible for the next item bound to that holder.
                if (data.isHasNotification) {
                    imgNotificationBadge.visible()
                } else {
                    imgNotificationBadge.gone()
                }
                // The handler is set again on each bind and captures the current `data`, so a
                // recycled row reports the item it now shows; if `listener` is null, the tap does
                // nothing.
                onClick {
                    listener?.onSellerCenterClick(data)
                }
            }
        }
    }

    // Implement this to get the tapped `SellerCenter`.
    interface OnSellerCenterClickListener {
        fun onSellerCenterClick(data: SellerCenter)
    }
}

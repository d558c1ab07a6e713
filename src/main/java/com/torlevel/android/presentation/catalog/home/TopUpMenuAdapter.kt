/*
 * Supplies a RecyclerView adapter that shows top-up menu entries, each row inflated from one
 * layout and filled with an icon and a title. The adapter builds a view holder per row, handing it
 * the base adapter's context and click listeners, and the holder's bind writes the item's fields
 * into the row's views.
 */
package com.torlevel.android.presentation.catalog.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.torlevel.android.domain.catalog.home.topupmenu.model.TopUpMenu
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder

import id.co.grosenia.android.R

class TopUpMenuAdapter protected constructor() :
    BaseRecyclerAdapter<TopUpMenu, TopUpMenuAdapter.TopUpMenuViewHolder>(null, null) {

    /**
     * Position is ignored, so every row uses the same layout and there is a single row shape.
     */
    override fun getItemResourceLayout(position: Int): Int {
        return R.layout.item_top_up_menu
    }

    /**
     * Both listeners are nullable and are passed on as they stand, so rows may have no click or
     * long-click handling.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopUpMenuViewHolder {
        return TopUpMenuViewHolder(
            mContext,
            getView(parent, viewType),
            mItemClickListener,
            mLongItemClickListener
        )
    }

    class TopUpMenuViewHolder constructor(
        mContext: Context,
        itemView: View,
        mItemClickListener: OnItemClickListener?,
        mLongItemClickListener: OnLongItemClickListener?
    ) : BaseItemViewHolder<TopUpMenu>(mContext, itemView, mItemClickListener, mLongItemClickListener) {

        /**
         * The icon field is used as a drawable resource id, not a URL or bitmap.
         */
        override fun bind(data: TopUpMenu) {
            itemView.run {
                // The view ids come from com.torlevel.android.R while the layout comes from
                // id.co.grosenia.android.R, so both must resolve to the same inflated views.
                findViewById<ImageView>(com.torlevel.android.R.id.ivIcon).setImageResource(data.icon)
                findViewById<TextView>(com.torlevel.android.R.id.tvTitle).text = data.title
            }
        }
    }
}

/*
 * Lists help menu entries, each row showing an entry's text and icon. The adapter inflates
 * item_help for every row and creates a nested view holder, which binds one Help value.
 */
package com.torlevel.android.presentation.order.orderdetail.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.torlevel.android.domain.order.helperclasses.Help
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_help.view.*

class OrderHelpAdapter(context: Context, data: MutableList<Help> = mutableListOf()) : BaseRecyclerAdapter<Help, OrderHelpAdapter.OrderHelpViewHolder>(context, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHelpViewHolder {
        return OrderHelpViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_help
    }

    // Declared as a nested class rather than an inner one, so the holder keeps no reference to the
    // adapter instance.
    class OrderHelpViewHolder(mContext: Context, itemView: View,
                              itemClickListener: OnItemClickListener?,
                              longItemClickListener: OnLongItemClickListener?) :
            BaseItemViewHolder<Help>(mContext, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: Help) {
            itemView.tvMenu.text = data.menu
            // data.icon is used as a drawable resource id and resolved through the row view's
            // context.
            itemView.imgIcon.setImageDrawable(itemView.context.resources.getDrawable(data.icon))
        }

    }
}

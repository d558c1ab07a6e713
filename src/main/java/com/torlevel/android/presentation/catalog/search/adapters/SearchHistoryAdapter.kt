/*
 * Lists past search keywords, each with a delete button that reports the row's position to a
 * required SearchHistoryListener.
 */
package com.torlevel.android.presentation.catalog.search.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R

/**
 * Unlike in the suggestion adapter, the listener is non-null here, so each delete tap reaches it.
 */
class SearchHistoryAdapter (context: Context?, data: List<String>, val listener: SearchHistoryListener) : BaseRecyclerAdapter<String, SearchHistoryAdapter.SearchHistoryViewHolder>(context, data) {
    override fun getItemResourceLayout(viewType: Int): Int = R.layout.item_search_history

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryViewHolder =
            SearchHistoryViewHolder(mContext, getView(parent, viewType), itemClickListener, longItemClickListener)

    inner class SearchHistoryViewHolder(mContext: Context, itemView: View, itemClickListener: OnItemClickListener?, longItemClickListener: OnLongItemClickListener?) : BaseItemViewHolder<String>(mContext, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: String) {
            itemView.findViewById<TextView>(ViewIds.tvHistoryKeyword).text = data
            // The handler is set on the delete button alone, not on the whole row.
            itemView.findViewById<ImageView>(ViewIds.btnDeleteHistory).onClick {
                // Only the position is sent, not the keyword, so the receiver must find the entry
                // in its own copy of the list. The position is read at tap time.
                listener.onHistoryDelete(adapterPosition)
            }
        }
    }

    interface SearchHistoryListener {
        fun onHistoryDelete(position: Int)
    }
}

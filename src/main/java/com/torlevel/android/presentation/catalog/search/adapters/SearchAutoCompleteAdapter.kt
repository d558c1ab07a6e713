/*
 * Lists keyword suggestions as plain text rows and reports a tapped keyword, with its row
 * position, to a SearchAutoCompleteListener.
 */
package com.torlevel.android.presentation.catalog.search.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R

class SearchAutoCompleteAdapter (context: Context?, data: List<String>, listener: SearchAutoCompleteListener?) : BaseRecyclerAdapter<String, SearchAutoCompleteAdapter.SearchAutoCompleteViewHolder>(context, data) {
    /**
     * Code outside the class can read this but cannot set it, so only the constructor or this
     * class can change it; when it is null, taps are ignored.
     */
    var listener: SearchAutoCompleteListener? = listener
        private set

    override fun getItemResourceLayout(viewType: Int): Int = R.layout.item_shop_auto_complete

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchAutoCompleteViewHolder =
            SearchAutoCompleteViewHolder(mContext, getView(parent, viewType), itemClickListener, longItemClickListener)

    inner class SearchAutoCompleteViewHolder(mContext: Context, itemView: View, itemClickListener: OnItemClickListener?, longItemClickListener: OnLongItemClickListener?) : BaseItemViewHolder<String>(mContext, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: String) {
            // The keyword is trimmed both for display and in the callback, so surrounding spaces
            // never reach the listener.
            itemView.findViewById<TextView>(ViewIds.tvKeyword).text = data.trim()
            itemView.onClick {
                // adapterPosition is read when the tap happens, not when the row is bound, so it
                // gives the row's position at that moment.
                listener?.onKeywordSelected(data.trim(), adapterPosition)
            }
        }
    }
}

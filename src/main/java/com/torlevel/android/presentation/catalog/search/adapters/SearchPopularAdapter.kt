/*
 * Renders each popular search term as a single text row inflated from item_search_popular. The
 * base adapter supplies the click listeners, and bind only sets the text.
 */
package com.torlevel.android.presentation.catalog.search.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import id.co.grosenia.android.R

class SearchPopularAdapter(context: Context?,
                           data: MutableList<String>) :
        BaseRecyclerAdapter<String, SearchPopularAdapter.SearchPopularViewHolder>(context, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchPopularViewHolder =
            SearchPopularViewHolder(mContext, getView(parent, viewType), itemClickListener, longItemClickListener)

    override fun getItemResourceLayout(viewType: Int) = R.layout.item_search_popular

    inner class SearchPopularViewHolder(mContext: Context,
                                        itemView: View,
                                        itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
                                        longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?) :
            BaseItemViewHolder<String>(mContext, itemView, itemClickListener, longItemClickListener) {

        override fun bind(item: String) {
            // Only the displayed text is trimmed, so "  shoes " shows as "shoes" while the string
            // in the adapter's data keeps its spaces. A click handler that reads the data gets the
            // untrimmed value.
            itemView.findViewById<TextView>(ViewIds.tvSearchPopular).text = item.trim()
        }
    }
}

/*
 * Shows Category items as single-line rows that display only the category name. Each holder gets
 * the item and long-click listeners from the base adapter, and this class adds no click handling
 * of its own.
 */
package com.torlevel.android.presentation.catalog.search.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.category.model.Category
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import id.co.grosenia.android.R

/**
 * Defaulting to an empty mutable list lets the adapter exist before categories are loaded.
 */
class SearchCategoryAdapter (context: Context, data: List<Category> = mutableListOf())
    : BaseRecyclerAdapter<Category, SearchCategoryAdapter.SearchCategoryAdapterViewHolder>(context, data) {

    inner class SearchCategoryAdapterViewHolder(mContext: Context, itemView: View, itemClickListener: OnItemClickListener?, longItemClickListener: OnLongItemClickListener?) : BaseItemViewHolder<Category>(mContext, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: Category) {
            // Only the name is bound, and no other Category field appears in the row.
            itemView.findViewById<TextView>(ViewIds.tvCategoryName).text = data.name
        }
    }

    /**
     * Every view type gets the same layout, since viewType is not consulted.
     */
    override fun getItemResourceLayout(viewType: Int): Int = R.layout.item_search_category

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchCategoryAdapterViewHolder =
            SearchCategoryAdapterViewHolder(mContext, getView(parent, viewType), itemClickListener, longItemClickListener)
}

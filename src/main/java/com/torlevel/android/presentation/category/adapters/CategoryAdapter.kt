/*
 * Shows each Category as a list row that displays only its name, and every position uses the same
 * layout. Holders receive the adapter's click and long-click listeners, and bind itself sets only
 * the name text.
 */
package com.torlevel.android.presentation.category.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.category.model.Category
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import id.co.grosenia.android.R

class CategoryAdapter(context: Context, data: MutableList<Category> = ArrayList()) : BaseRecyclerAdapter<Category, CategoryAdapter.CategoryViewHolder>(context, data) {
    /**
     * viewType is ignored, so every row inflates the parent-category layout.
     */
    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_parent_category
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryAdapter.CategoryViewHolder {
        return CategoryViewHolder(mContext, getView(parent, viewType), mItemClickListener, mItemLongClickListener)
    }


    inner class CategoryViewHolder(mContext: Context, itemView: View, itemClickListener: BaseRecyclerAdapter.OnItemClickListener?, longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?) : BaseItemViewHolder<Category>(mContext, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: Category) {
            // The view is looked up on every bind rather than cached in the holder.
            itemView.findViewById<TextView>(ViewIds.tvCategoryName).text = data.name
        }
    }
}

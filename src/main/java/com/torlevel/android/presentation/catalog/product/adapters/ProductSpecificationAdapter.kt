/*
 * Lists product specification label–value pairs like the information adapter, but filters at bind
 * time: a row whose label equals one of three localized dimension strings is collapsed rather than
 * removed from the data. Those strings are fetched through ContextProvider on every bind, not from
 * the holder's own context, so the match follows whatever resources that provider resolves.
 */
package com.torlevel.android.presentation.catalog.product.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.ContextProvider
import id.co.grosenia.android.R

/**
 * Unlike the information adapter, the context may be null and the data has no default, so a list
 * must always be passed in.
 */
class ProductSpecificationAdapter(
    context: Context?,
    data: List<Pair<String, String>>
): BaseRecyclerAdapter<Pair<String, String>, ProductSpecificationAdapter.ProductSpecificationViewHolder>(context, data) {
    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_product_specification
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductSpecificationViewHolder {
        return ProductSpecificationViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
    }

    class ProductSpecificationViewHolder(
        mContext: Context,
        itemView: View,
        item: OnItemClickListener?,
        longItem: OnLongItemClickListener?
    ): BaseItemViewHolder<Pair<String, String>>(mContext, itemView, item, longItem) {
        override fun bind(data: Pair<String, String>) {
            // Rows whose label matches the localized length, width or height string are hidden,
            // so those dimensions never get text from this adapter.
            if (data.first != ContextProvider.getContext().getString(R.string.label_length) &&
                data.first != ContextProvider.getContext().getString(R.string.label_width) &&
                data.first != ContextProvider.getContext().getString(R.string.label_height)
            ) {
                // Visibility is set back to VISIBLE because holders are recycled; without this, a
                // holder that once showed a hidden dimension row would stay collapsed for an
                // ordinary row.
                itemView.visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.tvLabel).text = data.first
                itemView.findViewById<TextView>(ViewIds.tvValue).text = data.second
            } else {
                itemView.visibility = View.GONE
            }
        }
    }
}

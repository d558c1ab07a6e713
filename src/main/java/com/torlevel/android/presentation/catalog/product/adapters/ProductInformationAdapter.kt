/*
 * Shows label–value pairs as rows in a RecyclerView list: the shared base adapter holds the list
 * and inflates item_product_information for every row, onCreateViewHolder wraps that view with the
 * adapter's click listeners, and each holder's bind copies one pair into two text views.
 */
package com.torlevel.android.presentation.catalog.product.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import id.co.grosenia.android.R

class ProductInformationAdapter(
    context: Context,
    data: MutableList<Pair<String, String>> = mutableListOf()
): BaseRecyclerAdapter<Pair<String, String>, ProductInformationAdapter.ProductInformationViewHolder>(context, data) {
    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_product_information
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductInformationViewHolder {
        return ProductInformationViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
    }

    class ProductInformationViewHolder(
        mContext: Context,
        itemView: View,
        item: OnItemClickListener?,
        longItem: OnLongItemClickListener?
    ): BaseItemViewHolder<Pair<String, String>>(mContext, itemView, item, longItem) {
        override fun bind(data: Pair<String, String>) {
            // The first element of the pair is the label and the second the value; neither is
            // formatted here, so callers must pass display-ready text.
            itemView.findViewById<TextView>(ViewIds.tvLabel).text = data.first
            itemView.findViewById<TextView>(ViewIds.tvValue).text = data.second
        }
    }
}

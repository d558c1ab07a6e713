/*
 * Binds ReturnPolicy items to item_return_policy rows. BaseRecyclerAdapter holds the list and the
 * click listeners. Each view holder copies one item's icon, title and description into its row.
 */
package com.torlevel.android.presentation.order.returnpolicy

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.torlevel.android.domain.order.helperclasses.model.ReturnPolicy
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.item_return_policy.view.*

class ReturnPolicyAdapter(private val context: Context, private val data: MutableList<ReturnPolicy> = mutableListOf()) : BaseRecyclerAdapter<ReturnPolicy, ReturnPolicyAdapter.ReturnPolicyViewHolder>(context, data) {

    override fun getItemResourceLayout(viewType: Int): Int = R.layout.item_return_policy

    // Hands the adapter's context and click listeners to each new holder.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReturnPolicyViewHolder {
        return ReturnPolicyViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
    }

    class ReturnPolicyViewHolder(mContext: Context, itemView: View, mItemClickListener: BaseRecyclerAdapter.OnItemClickListener?, mLongItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?) : BaseItemViewHolder<ReturnPolicy>(mContext, itemView, mItemClickListener, mLongItemClickListener) {

        /**
         * Sets the icon from a drawable resource id, and the title and description text, without
         * any formatting.
         */
        override fun bind(data: ReturnPolicy) {
            itemView.ctiv_return_policy.setImageResource(data.icon)
            itemView.tv_item_return_policy.text = data.title
            itemView.tv_item_return_policy_description.text = data.description
        }
    }
}

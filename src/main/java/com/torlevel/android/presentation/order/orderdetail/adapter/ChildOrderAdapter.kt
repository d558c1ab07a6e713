/*
 * Lists an order's buying options in a RecyclerView, one row per option. The base adapter holds
 * the data and the listeners. This class supplies the row layout and a view holder that binds the
 * name, quantity, unit price and line total.
 */
package com.torlevel.android.presentation.order.orderdetail.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.torlevel.android.domain.catalog.product.model.BuyingOption
import com.torlevel.android.util.getCurrency
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.item_child_order.view.*

class ChildOrderAdapter(context: Context, data: List<BuyingOption> = ArrayList()) :
    BaseRecyclerAdapter<BuyingOption, ChildOrderAdapter.ChildOrderViewHolder>(context, data) {
    // Rows are inflated by getView from the layout that getItemResourceLayout returns. The
    // adapter's click and long-click listeners are handed to each holder.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildOrderViewHolder {
        return ChildOrderViewHolder(mContext, getView(parent, viewType), mOnItemClickListener, mOnLongItemClickListener)
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_child_order
    }

    class ChildOrderViewHolder(
        mContext: Context,
        itemView: View,
        itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
        longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?
    ) : BaseItemViewHolder<BuyingOption>(
        mContext,
        itemView,
        itemClickListener,
        longItemClickListener
    ) {

        override fun bind(data: BuyingOption) {
            with(itemView) {
                tv_label_product.text = data.variantName
                tv_label_product_quantity.text =
                    String.format(context.getString(R.string.label_count_order), data.qtyInCart)
                // The currency text is followed by "per" and the lower-cased unit type, so a unit
                // type of Box ends in "per box".
                tv_label_single_item_price.text =
                    "${getCurrency(data.price)} per ${data.unitType.toLowerCase()}"
                // Price is multiplied by quantity before formatting, so a price of 5000 with 3 in
                // the cart shows the currency text for 15000.
                tv_label_total_item_price.text =
                    getCurrency(data.price * data.qtyInCart)
                // This is set on every bind, so recycled rows always show the total-price title.
                tv_label_order_item_price_title.text =
                    context.getString(R.string.label_total_price)
            }
        }
    }
}

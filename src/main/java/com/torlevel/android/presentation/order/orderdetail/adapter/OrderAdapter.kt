/*
 * Shows each product of an order as a row with its image, name, total price and count of chosen
 * variants, plus a nested variant list that can be expanded or collapsed. The adapter inflates
 * item_order, and its inner view holder binds one Product, reusing one ChildOrderAdapter per row
 * view and one view pool shared by all rows. The expanded state is kept on the Product in
 * isHideVariants, so it is read back whenever a row is bound.
 */
package com.torlevel.android.presentation.order.orderdetail.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_order.view.*

class OrderAdapter(context: Context, data: MutableList<Product> = mutableListOf()) : BaseRecyclerAdapter<Product, OrderAdapter.OrderViewHolder>(context, data) {
    // One pool is handed to every row's child RecyclerView in bind, so variant item views from one
    // row can be reused by another row instead of each nested list keeping its own cache.
    val recycledViewPool = RecyclerView.RecycledViewPool()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        return OrderViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_order
    }

    inner class OrderViewHolder(mContext: Context, itemView: View,
                                itemClickListener: OnItemClickListener?,
                                longItemClickListener: OnLongItemClickListener?) :
            BaseItemViewHolder<Product>(mContext, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: Product) {

            // Null on the first bind of a fresh row view; a recycled row still holds the
            // ChildOrderAdapter set earlier, which is reused and refilled below.
            var adapter = itemView.rvChildOrder.adapter as ChildOrderAdapter?

            itemView.tvProductName.text = data.name


            itemView.imgOrder.setImageUrl(itemView.context, data.images[0])

            itemView.rvChildOrder.setRecycledViewPool(recycledViewPool)


            if (adapter == null) {
                adapter = ChildOrderAdapter(mContext)
                // The layout manager and adapter are attached once per row view, only when no
                // adapter existed yet.
                itemView.rvChildOrder.layoutManager = LinearLayoutManager(mContext)
                itemView.rvChildOrder.adapter = adapter
            }

            // Format counter text
            val counterText = String.format(itemView.context.getString(R.string.label_count_varian, data.buyingOptions.filter { it.qtyInCart > 0 }.size))
            // Format price text
            val priceText = String.format(itemView.context.getString(R.string.label_total_amount, data.totalPrice.toFormattedCurrencyNumber()))

            // Span counter and price
            val counterTextSpan = SpannableStringBuilder(counterText)
            val priceTextSpan = SpannableStringBuilder(priceText)

            // Set text color
            counterTextSpan.setSpan(ForegroundColorSpan(itemView.context.resources.getColor(R.color.colorBlackTwo)), 16, counterText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Both spans run from character offset 16 to the end of each formatted string, so the
            // first 16 characters keep the TextView's default style.
            priceTextSpan.setSpan(ForegroundColorSpan(itemView.context.resources.getColor(R.color.colorBlackTwo)), 16, priceText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Set text style
            counterTextSpan.setSpan(StyleSpan(Typeface.BOLD), 16, counterText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            priceTextSpan.setSpan(StyleSpan(Typeface.BOLD), 16, priceText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Set label
            itemView.tvProductTotalPrice.text = priceTextSpan
            itemView.tvProductTotalVariants.text = counterTextSpan

            // Clearing before adding drops the variants left from whatever product this recycled
            // row showed before.
            adapter.clear()
            // Uses the same filter as the counter, so the count matches the child list: options
            // with qtyInCart 2, 0 and 1 give a count of 2 and two child rows.
            adapter.addAll(data.buyingOptions.filter { it.qtyInCart > 0 })

            // When hideVariants is true the child list is made visible, and the up chevron is
            // shown. Bind applies it too, so a recycled row does not keep the previous one.
            fun showVariantsState() {
                itemView.btnExpand.setImageResource(
                        if (data.isHideVariants) {
                            R.drawable.ic_chevron_up // Collapse drawable
                        } else {
                            R.drawable.ic_chevron_down // Expand drawable
                        }
                )

                if (data.isHideVariants) {
                    itemView.rvChildOrder.visible()
                } else {
                    itemView.rvChildOrder.gone()
                }
            }
            showVariantsState()


            itemView.btnExpand.onClick {

                // Flipping the flag on the Product rather than in the holder keeps the choice when
                // the row is scrolled away and bound again.
                data.isHideVariants = data.isHideVariants.not()


                showVariantsState()
            }

            itemView.onClick {

                // A row click first reports the holder's adapter position to the adapter's
                // listener, then toggles the variants the same way as the expand button.
                this@OrderAdapter.mItemClickListener?.onItemClick(itemView, this.adapterPosition)

                data.isHideVariants = data.isHideVariants.not()


                showVariantsState()
            }
        }
    }
}

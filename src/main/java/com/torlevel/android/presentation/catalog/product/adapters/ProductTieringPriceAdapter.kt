/*
 * Displays a product's quantity-tier prices as rows of quantity range and formatted price.
 * getItemViewType marks null entries as loading rows and all others as content. The inner view
 * holder looks up that type again for its own position before binding, so only content rows get
 * text. The holder is inner so it can reach datas to find the last tier, which is shown as an
 * open-ended range.
 */
package com.torlevel.android.presentation.catalog.product.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.catalog.product.model.ProductTieringPrice
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import id.co.grosenia.android.R

class ProductTieringPriceAdapter(
    context: Context,
    data: MutableList<ProductTieringPrice> = mutableListOf()
): BaseRecyclerAdapter<ProductTieringPrice, ProductTieringPriceAdapter.ProductTieringPreviewViewHolder>(context, data) {

    private var listener: Listener? = null

    interface Listener

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_product_tiering_price_preview
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductTieringPreviewViewHolder {
        return ProductTieringPreviewViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
    }

    override fun getItemCount(): Int {
        return datas.count()
    }

    /**
     * A null entry marks a loading row; the two type codes only need to differ from each other.
     */
    override fun getItemViewType(position: Int): Int {
        if (datas[position] == null) {
            return LOADING
        }
        return CONTENT
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    inner class ProductTieringPreviewViewHolder(
        mContext: Context,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ): BaseItemViewHolder<ProductTieringPrice>(mContext, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: ProductTieringPrice?) {
            // Loading rows keep whatever the inflated layout shows, since nothing is written to
            // them.
            val viewType = getItemViewType(adapterPosition)
            if (viewType == CONTENT) {
                // A tier whose sortTiering equals that of the last list entry is treated as the
                // top tier: with tiers 1–9, 10–49 and a last tier with qtyMin 50, the rows read "1
                // - 9", "10 - 49" and "≥ 50".
                if (data?.sortTiering == datas.last()?.sortTiering) {
                    itemView.findViewById<TextView>(ViewIds.tvQuantityRange).text = "\u2265 ${data?.qtyMin}"
                    itemView.findViewById<TextView>(ViewIds.tvTieringPrice).text = data?.price?.toFormattedCurrencyNumber()
                } else {
                    itemView.findViewById<TextView>(ViewIds.tvQuantityRange).text = "${data?.qtyMin} - ${data?.qtyMax}"
                    itemView.findViewById<TextView>(ViewIds.tvTieringPrice).text = data?.price?.toFormattedCurrencyNumber()
                }
            }
        }
    }

    companion object {
        private const val CONTENT = 12
        private const val LOADING = 17
    }
}

/*
 * Feeds a paged product list in which a null entry in datas stands for the load-more row and every
 * other entry is a product. getItemViewType sets the row type, and getItemResourceLayout and
 * onCreateViewHolder pick the matching layout and holder from it. The load-more holder gets the
 * base adapter's loading state, skip and limit counters and load-more listener. ProductViewHolder
 * writes one Product's fields into its row and passes row taps to the listener field.
 */
package com.torlevel.android.presentation.catalog.listing

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.isNotNull
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.utilities.toFormattedNumberValue
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_product_list.view.*

class ProductListAdapter(context: Context?, data: List<Product>) : BaseEndlessRecyclerAdapter<Product, BaseEndlessItemViewHolder<Product>>(context, data) {

    // Receives the tapped row view, its adapter position and the product bound to it.
    interface ProductListener {
        fun onProductClick(view: View, position: Int, item: Product)
    }

    // While null, product taps do nothing; it is read at tap time, so setting it after rows are
    // bound still works.
    var listener: ProductListener? = null

    // Any type other than CONTENT, LOAD_MORE included, gets the load-more layout.
    override fun getItemResourceLayout(viewType: Int) = when (viewType) {
        CONTENT -> R.layout.item_product_list
        else -> R.layout.item_load_more
    }

    // A null entry stands for the load-more row at the end of the list
    override fun getItemViewType(position: Int) = when (datas[position]) {
        null -> LOAD_MORE
        else -> CONTENT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<Product> = when (viewType) {
        LOAD_MORE -> LoadMoreViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener, mOnLoadMoreListener, loading, loadMoreSkip.toInt(), loadMoreLimit.toInt())
        else -> ProductViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
    }


    // The context!! throws if the adapter was built with a null context.
    inner class ProductViewHolder(context: Context?, itemView: View, itemClickListener: OnItemClickListener?, longItemClickListener: OnLongItemClickListener?) : BaseEndlessItemViewHolder<Product>(context!!, itemView, itemClickListener, longItemClickListener) {

        override fun bind(item: Product?) {
            // A null item leaves the row's views as they are.
            item?.apply {
                // Uses the first image, or an empty string when images is empty, with pbProduct
                // and the default drawable passed to setImageUrl.
                itemView.imgProduct.setImageUrl(itemView.context, images.getOrNull(0) ?: emptyString(), itemView.pbProduct, R.drawable.ic_img_default_product_square)
                // With equal bounds one price is shown; with min 5000 and max 8000 the text is
                // both formatted prices joined by " - ".
                if (priceMin == priceMax) {
                    itemView.txvPrice.text = priceMax.toFormattedCurrencyNumber()
                } else {
                    itemView.txvPrice.text = "%s - %s".format(priceMin.toFormattedCurrencyNumber(), priceMax.toFormattedCurrencyNumber())
                }
                // Comparing with true treats a null isClosedListing like false.
                if (isClosedListing == true) {
                    if (itemView.imgVip.isNotNull()) itemView.imgVip.visible() else itemView.imgVip.gone()
                } else {
                    itemView.imgVip.gone()
                }
                // The sold label appears only above 10, so a count of exactly 10 hides it.
                if (totalSold > 10) {
                    itemView.tvSold.visible()
                    itemView.tvSold.text = itemView.context.getString(R.string.label_sold).format(totalSold.toFormattedNumberValue())
                } else {
                    itemView.tvSold.gone()
                }
                if (qtyMin.isNotNull()) {
                    itemView.tvMinBuyAmount.visible()
                    itemView.tvMinBuyAmount.text = itemView.context.getString(R.string.label_minimal_qty_order).format(qtyMin)
                } else {
                    itemView.tvMinBuyAmount.gone()
                }
                // Empty shop name or location hides its view instead of leaving a blank line.
                if (shopName.isNotEmpty()) {
                    itemView.tvShopName.visible()
                    itemView.tvShopName.text = shopName
                } else {
                    itemView.tvShopName.gone()
                }
                if (locationName.isNotEmpty()) {
                    itemView.tvShopLocation.visible()
                    itemView.tvShopLocation.text = locationName
                } else {
                    itemView.tvShopLocation.gone()
                }
                itemView.txvProductName.text = name
                // The click handler is set again on every bind and captures this product, while
                // adapterPosition is read only when the tap happens.
                itemView.onClick { listener?.onProductClick(itemView, adapterPosition, this) }
            }
        }
    }

}

/*
 * Binds a paged list of products into a RecyclerView. Each non-null Product becomes a product
 * card, and each null entry in the list becomes a load-more row. getItemViewType picks the row
 * kind from the list content, getItemResourceLayout maps that kind to a layout, and
 * onCreateViewHolder builds the matching holder. Product cards send taps to the ProductListener
 * given at construction. The load-more holder gets the adapter's load-more listener, its loading
 * flag and its skip and limit values.
 */
package com.torlevel.android.presentation.seller.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.getProductStatusColors
import com.torlevel.android.util.getProductStatusName
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.ContextProvider
import com.zenbevex.nucleo.utils.extensions.clickWithDebounce
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.show

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.item_product.view.*

class EndlessProductAdapter(
    context: Context?, datas: MutableList<Product>, val listener: ProductListener?
) : BaseEndlessRecyclerAdapter<Product, BaseEndlessItemViewHolder<Product>>(context, datas) {

    // Any view type other than CONTENT, LOAD_MORE included, gets the seller load-more layout.
    override fun getItemResourceLayout(viewType: Int): Int {
        return if (viewType == CONTENT) R.layout.item_product else R.layout.item_seller_load_more
    }

    // A null slot in datas marks the load-more row, so the list should hold null only where that
    // row is meant to appear.
    override fun getItemViewType(position: Int): Int {
        return if (datas[position] != null) CONTENT else LOAD_MORE
    }


    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): BaseEndlessItemViewHolder<Product> {
        // The load-more holder gets the loading flag and the skip and limit values, converted to
        // Int, as they stand when the holder is created.
        return if (viewType == CONTENT) ProductViewHolder(
            mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener
        ) else LoadMoreViewHolder(
            mContext,
            getView(parent, viewType),
            mItemClickListener,
            mLongItemClickListener,
            mOnLoadMoreListener,
            loading,
            loadMoreSkip.toInt(),
            loadMoreLimit.toInt()
        )
    }

    // It is an inner class so that bind can reach the adapter's listener field.
    inner class ProductViewHolder(
        context: Context?,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<Product>(
        context!!, itemView, itemClickListener, longItemClickListener
    ) {

        /**
         * A null Product leaves the recycled views showing whatever they held before.
         */
        override fun bind(data: Product?) {
            data?.let {
                // Only the first image is shown, with pbProduct passed along for the load. With no
                // images, the default square drawable is set directly and no URL is loaded.
                if (it.images.isNotEmpty()) itemView.imgProduct.setImageUrl(
                    itemView.context, it.images[0], itemView.pbProduct, R.drawable.ic_img_default_product_square
                ) else itemView.imgProduct.setImageResource(R.drawable.ic_img_default_product_square)
                itemView.productNameTv.text = it.name
                // When both bounds are equal, a single price is shown. Otherwise both are
                // formatted and joined: min 10 and max 15 give the formatted 10, a spaced dash,
                // then the formatted 15.
                if (it.priceMin == it.priceMax) {
                    itemView.productPriceTv.text = it.priceMax.toFormattedCurrencyNumber()
                } else {
                    itemView.productPriceTv.text = String.format(
                        "%s - %s",
                        it.priceMin.toFormattedCurrencyNumber(),
                        it.priceMax.toFormattedCurrencyNumber()
                    )
                }
                // The status name and the text color both come from the same status Int through
                // the util helpers.
                itemView.productStatusTv.text = it.status.getProductStatusName()
                itemView.productStatusTv.setTextColor(
                    itemView.context.resources.getColor(it.status.getProductStatusColors())
                )
                // The click handler is set again on every bind, so it captures this row's Product.
                // adapterPosition is read when the click fires, not when the row is bound.
                if (it.images.isNotEmpty()) {
                    itemView.clickWithDebounce { view ->
                        listener?.onProductSelected(
                            it.id,
                            it.status,
                            adapterPosition,
                            it.qtyMin,
                            it.name,
                            it.images[0],
                            it.priceMin,
                            it.sku ?: ContextProvider.get()
                                .getString(R.string.label_separate_with_pipe)
                        )
                    }
                } else {
                    // Without images the listener gets an empty image string. A null sku is
                    // replaced by the label_separate_with_pipe string, as in the branch above.
                    itemView.clickWithDebounce { view ->
                        listener?.onProductSelected(
                            it.id,
                            it.status,
                            adapterPosition,
                            it.qtyMin,
                            it.name,
                            emptyString(),
                            it.priceMin,
                            it.sku ?: ContextProvider.get()
                                .getString(R.string.label_separate_with_pipe)
                        )
                    }
                }
                // The VIP label is toggled only when this layout has the view and isClosedListing
                // is set. Otherwise its visibility stays as it was.
                if (itemView.imgVipLabelProduct.isNotNull() && it.isClosedListing.isNotNull()) {
                    if (it.isClosedListing!!) itemView.imgVipLabelProduct.show() else itemView.imgVipLabelProduct.hide()
                }

            }
        }
    }

    // It receives the selected product's fields plus its adapter position, so callers need not
    // look up the Product again.
    interface ProductListener {
        fun onProductSelected(
            productId: String,
            productStatus: Int,
            productPosition: Int,
            productMinQty: Int,
            productName: String,
            productImage: String,
            productPrice: Double,
            productSku: String
        )
    }
}

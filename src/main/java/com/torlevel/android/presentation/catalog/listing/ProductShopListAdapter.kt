/*
 * Shows a paged product list in a RecyclerView where the data list mixes Product entries with null
 * entries that stand for the load-more row. getItemViewType turns each position into CONTENT or
 * LOAD_MORE, getItemResourceLayout maps that type to a layout, and onCreateViewHolder builds
 * either a LoadMoreViewHolder or a ProductViewHolder from it. ProductViewHolder.bind fills one
 * row's image, price, badge, sold count, minimum quantity and name, and hooks the row's click to
 * the ProductListener held by the adapter.
 */
package com.torlevel.android.presentation.catalog.listing

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.util.SquareImageView
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.isNotNull
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.utilities.toFormattedNumberValue
import com.zenbevex.nucleo.utils.extensions.a
import com.zenbevex.nucleo.utils.extensions.c
import com.zenbevex.nucleo.utils.extensions.f

import id.co.grosenia.android.R

class ProductShopListAdapter(context: Context?, data: List<Product>) :
    BaseEndlessRecyclerAdapter<Product, BaseEndlessItemViewHolder<Product>>(context, data) {

    /**
     * Read through getOnProductListener only when a row is clicked, so a listener set or replaced
     * after rows are bound still receives clicks; while it is null, clicks do nothing.
     */
    private var listener: ProductListener? = null

    interface ProductListener {
        /**
         * Gets the clicked row view, the holder's adapter position at click time and the bound
         * product.
         */
        fun onProductClicked(it: View, adapterPosition: Int, product: Product)
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        // Any type other than CONTENT, not just LOAD_MORE, gets the load-more layout.
        return if (viewType == CONTENT) R.layout.item_product_shop_list else R.layout.item_load_more
    }

    // A null entry in the data list marks the load-more row.
    override fun getItemViewType(position: Int): Int {
        return if (datas[position] != null) CONTENT else LOAD_MORE
    }

    fun getOnProductListener(): ProductListener? {
        return listener
    }

    fun setOnProductListener(listener: ProductListener?) {
        this.listener = listener
    }
    /**
     * Inner so bind can reach the adapter's listener; the context passed in must be non-null or
     * the !! throws a NullPointerException.
     */
    inner class ProductViewHolder(
        context: Context?,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<Product>(context!!, itemView, itemClickListener, longItemClickListener) {

        /**
         * A null product leaves every view as the previous bind left it.
         */
        override fun bind(data: Product?) {
            val item = this@ProductViewHolder.itemView
            if (data != null) {
                with(item) {
                    // Uses only the first image, falling back to emptyString() when the list is
                    // empty, with pbProduct and the default square drawable passed along.
                    findViewById<SquareImageView>(ViewIds.imgProduct).setImageUrl(
                        context,
                        data.images.getOrNull(0) ?: emptyString(),
                        findViewById(ViewIds.pbProduct),
                        R.drawable.ic_img_default_product_square
                    )
                    // Equal bounds show one price; otherwise a range, e.g. priceMin 10000 and
                    // priceMax 15000 give the two formatted values joined by " - ".
                    if (data.priceMin == data.priceMax) {
                        findViewById<TextView>(ViewIds.tvPrice).text = data.priceMax.toFormattedCurrencyNumber()
                    } else {
                        findViewById<TextView>(ViewIds.tvPrice).text = String.format(
                            "%s - %s",
                            data.priceMin.toFormattedCurrencyNumber(),
                            data.priceMax.toFormattedCurrencyNumber()
                        )
                    }

                    // The nullable flag is compared with true, so null is handled like false.
                    if (data.isClosedListing == true) {
                        if (findViewById<ImageView>(ViewIds.imgVip).isNotNull()) {
                            findViewById<ImageView>(ViewIds.imgVip).f()
                        } else {
                            findViewById<ImageView>(ViewIds.imgVip).a()
                        }
                    } else {
                        findViewById<ImageView>(ViewIds.imgVip).a()
                    }

                    // Strictly greater than ten: a totalSold of 10 takes the else branch, while 11
                    // is formatted into label_sold.
                    if (data.totalSold > 10) {
                        findViewById<TextView>(ViewIds.tvSold).f()
                        findViewById<TextView>(ViewIds.tvSold).text =
                            String.format(
                                context.getString(R.string.label_sold),
                                data.totalSold.toFormattedNumberValue()
                            )
                    } else {
                        findViewById<TextView>(ViewIds.tvSold).a()
                    }

                    // qtyMin is passed as-is into the label_minimal_qty_order format.
                    if (data.qtyMin.isNotNull()) {
                        findViewById<TextView>(ViewIds.tvMinBuyAmount).f()
                        findViewById<TextView>(ViewIds.tvMinBuyAmount).text =
                            String.format(context.getString(R.string.label_minimal_qty_order), data.qtyMin)
                    } else {
                        findViewById<TextView>(ViewIds.tvMinBuyAmount).a()
                    }

                    findViewById<TextView>(ViewIds.tvName).text = data.name

                    // The position is read inside the lambda, so it is the holder's position when
                    // clicked, not when bound.
                    item.c {
                        getOnProductListener()?.onProductClicked(itemView, adapterPosition, data)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<Product> {
        val holder: BaseEndlessItemViewHolder<Product>
        // Both branches inflate through getView with the same viewType; the load-more holder also
        // gets the adapter's loading flag, skip and limit along with the load-more listener.
        if (viewType == LOAD_MORE) {
            val view = getView(parent, viewType)
            holder = LoadMoreViewHolder(
                mContext,
                view,
                mItemClickListener,
                mLongItemClickListener,
                mOnLoadMoreListener,
                this.loading,
                this.loadMoreSkip,
                this.loadMoreLimit
            )
        } else {
            val view = getView(parent, viewType)
            holder = ProductViewHolder(mContext, view, mItemClickListener, mLongItemClickListener)
        }
        return holder
    }
}

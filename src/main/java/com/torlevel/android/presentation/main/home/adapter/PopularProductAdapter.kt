/*
 * Recycler adapter for popular products, built on BaseEndlessRecyclerAdapter. Rows backed by a
 * product are drawn by ProductViewHolder in the list or grid layout chosen by the constructor's
 * viewType, and any position without a product becomes a load-more row. getItemViewType decides
 * the row kind, getItemResourceLayout maps that kind to a layout, and onCreateViewHolder builds
 * the matching holder. Clicks on a product are passed to the optional ProductListener.
 */
package com.torlevel.android.presentation.main.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.utilities.toFormattedNumberValue
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_popular_product.view.*

class PopularProductAdapter(
    context: Context?,
    data: List<Product>,
    private var listener: ProductListener? = null,
    // 911: list item layout, 912: grid item layout
    private var viewType: Int = 911
) :
    BaseEndlessRecyclerAdapter<Product, BaseEndlessItemViewHolder<Product>>(context, data) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseEndlessItemViewHolder<Product> {
        // The viewType here is the row kind returned by getItemViewType, not the constructor
        // field. Every kind other than LOAD_MORE gets a ProductViewHolder.
        when (viewType) {
            // Only the load-more row receives the load-more listener, the loading state and the
            // skip and limit values, converted to Int.
            LOAD_MORE -> return LoadMoreViewHolder(
                mContext,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener,
                mOnLoadMoreListener,
                loading,
                loadMoreSkip.toInt(),
                loadMoreLimit.toInt()
            )
            else -> return ProductViewHolder(
                mContext,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener
            )
        }
    }

    @LayoutRes
    override fun getItemResourceLayout(viewType: Int): Int {
        // The layout starts as the load-more one, so any type other than 911 or 912, including
        // LOAD_MORE, falls through to item_load_more.
        var layout = R.layout.item_load_more
        if (viewType == 911) {
            layout = R.layout.item_popular_product
        } else if (viewType == 912) {
            layout = R.layout.item_popular_product_grid
        }

        return layout
    }

    override fun getItemId(position: Int): Long {
        // Uses the product's id when the position holds a product with an id. Otherwise it falls
        // back to the position itself; for example, position 5 in a five-item list gives id 5.
        return this.datas.getOrNull(position)?.id?.toLong() ?: position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Every position holding a product uses the single configured viewType, so one adapter
        // never mixes list and grid rows. A position with no product, such as index 5 of a
        // five-item list, becomes LOAD_MORE.
        return if (this.datas.getOrNull(position) != null) {
            viewType
        } else {
            LOAD_MORE
        }
    }

    companion object {}

    inner class ProductViewHolder(
        context: Context?,
        itemView: View,
        itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
        longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?
    ) :
        BaseEndlessItemViewHolder<Product>(
            context!!, itemView, itemClickListener, longItemClickListener
        ) {

        override fun bind(data: Product?) {
            // A null product leaves the row untouched, so a recycled holder keeps whatever it
            // showed before.
            data?.let {
                with(itemView) {

                    // Uses the first image when there is one and emptyString() otherwise, passing
                    // pbProduct and the default product drawable to setImageUrl.
                    imgProduct.setImageUrl(
                        context,
                        data.images.getOrNull(0) ?: emptyString(),
                        pbProduct,
                        R.drawable.ic_img_default_product_square
                    )

                    // Equal bounds show a single price. Otherwise the row shows a range; for
                    // example, min 5000 and max 8000 show both formatted values joined by " - ".
                    if (data.priceMin == data.priceMax) {
                        tv_popular_product_price.text = data.priceMax.toFormattedCurrencyNumber()
                    } else {
                        tv_popular_product_price.text =
                            String.format(
                                "%s - %s",
                                data.priceMin.toFormattedCurrencyNumber(),
                                data.priceMax.toFormattedCurrencyNumber()
                            )
                    }

                    tv_popular_product_description.text = data.name


                    // adapterPosition is read when the click happens, so it gives the row's
                    // position at that moment rather than at bind time. Nothing happens if no
                    // listener is set.
                    containerPopularProduct.onClick {
                        listener?.onProductClick(
                            this,
                            adapterPosition,
                            data
                        )
                    }

                    // Synthetic view lookups return null when the inflated layout lacks that id,
                    // so each isNotNull block runs only for layouts that contain the view.
                    if (tvStoreName.isNotNull()) {
                        tvStoreName.visible()
                        tvStoreName.text = data.shopName
                    }

                    if (tvTransactionCount.isNotNull()) {
                        // Only counts above 10 are shown: 11 shows the label, while 10 hides it
                        // with gone, which also removes its space.
                        if (data.totalSold > 10) {
                            tvTransactionCount.visible()
                            tvTransactionCount.text = String.format(
                                context.getString(R.string.label_sold),
                                data.totalSold.toFormattedNumberValue()
                            )
                        } else {
                            tvTransactionCount.gone()
                        }
                    }

                    // This block also sets tvShopLocation, tvTotalSold and the shop name view,
                    // relying on them being in the same layout as tvMinBuyAmount.
                    if (tvMinBuyAmount.isNotNull()) {
                        tvMinBuyAmount.visible()
                        tvShopLocation.visible()
                        tvMinBuyAmount.text =
                            String.format(
                                context.getString(R.string.label_minimal_order),
                                data.qtyMin
                            )
                        if (data.totalSold > 10) {
                            tvTotalSold.visible()
                            tvTotalSold.text =
                                String.format(
                                    context.getString(R.string.label_sold),
                                    data.totalSold.toFormattedNumberValue()
                                )
                        } else {
                            // invisible keeps the label's space in the row, unlike the gone used
                            // for tvTransactionCount above.
                            tvTotalSold.invisible()
                        }

                        tv_popular_product_shop_name.text =
                            data.shopName
                        tvShopLocation.text =
                            data.locationName
                    }
                }
            }
        }
    }

    // Receives the clicked view, the holder's adapter position at click time and the bound
    // product.
    interface ProductListener {
        fun onProductClick(view: View, adapterPosition: Int, product: Product)
    }
}

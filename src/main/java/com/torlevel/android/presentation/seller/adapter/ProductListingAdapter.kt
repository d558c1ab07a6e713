/*
 * Binds a list of Product entries, plus a trailing null entry, to seller listing rows in an
 * endless-scrolling RecyclerView. getItemViewType picks the row kind from each entry,
 * getItemResourceLayout and onCreateViewHolder turn that kind into a layout and a holder, and the
 * base adapter then calls bind on ProductViewHolder. Each bound row fills in its texts, price
 * range, status and optional label. It also wires row and options-button clicks to the
 * ProductListener in listener, which may be assigned at any time because it is read only when a
 * click happens.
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
import com.zenbevex.nucleo.utils.extensions.click
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.setMargin
import com.zenbevex.nucleo.utils.extensions.visible

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_product.view.*

class ProductListingAdapter(context: Context?, data: List<Product>) :
    BaseEndlessRecyclerAdapter<Product, BaseEndlessItemViewHolder<Product>>(context, data) {

    // Read inside each click handler, so it can be set or swapped after rows are bound; while it
    // is null, clicks do nothing.
    var listener: ProductListener? = null

    override fun getItemResourceLayout(viewType: Int): Int {
        // Any view type other than CONTENT gets the load-more layout.
        return if (viewType == CONTENT) R.layout.item_product else R.layout.item_seller_load_more
    }

    // A null entry marks the load-more footer row
    override fun getItemViewType(position: Int): Int {
        return if (datas[position] != null) CONTENT else LOAD_MORE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<Product> {
        return if (viewType == CONTENT) {
            // mContext must be non-null for content rows, since the holder constructor asserts it
            // with !!.
            ProductViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
        } else {
            // The footer holder receives the loading state and the current skip and limit paging
            // values, converted to Int, when it is created.
            LoadMoreViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener, mOnLoadMoreListener, loading, loadMoreSkip.toInt(), loadMoreLimit.toInt())
        }
    }

    inner class ProductViewHolder(context: Context?, itemView: View, itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
                                  longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?) :
            BaseEndlessItemViewHolder<Product>(context!!, itemView, itemClickListener, longItemClickListener) {

        /**
         * A null entry leaves the row untouched, because every view update happens inside
         * data?.let.
         */
        override fun bind(data: Product?) {
            itemView.apply {

                data?.let {

                    // With no images the default product image replaces the previous row's image,
                    // since setImageUrl is only called when a first image exists.
                    if (it.images.isNotEmpty()) {
                        imgProduct.setImageUrl(context, it.images[0], pbProduct, R.drawable.ic_img_default_product_square)
                    } else {
                        imgProduct.setImageResource(R.drawable.ic_img_default_product_square)
                    }
                    textView_product_listing_name.text = it.name
                    // For totalStock 12 and totalVariant 3 this shows "Stock : 12 (3 Variant)".
                    it.totalStock.toString().let { stock ->
                        textView_total_stock_listing.text = it.totalVariant.toString().let { variants ->
                            "Stock : $stock ($variants Variant)"
                        }
                    }
                    textView_total_reserved_listing.text = it.totalReserved.toString().let { reserve ->
                        "Dalam Pemesanan : $reserve "
                    }
                    // Equal bounds show one formatted price; otherwise, for priceMin 10000 and
                    // priceMax 25000, both are formatted and joined as "min - max".
                    if (it.priceMin == it.priceMax) {
                        textView_product_listing_price.text = it.priceMax.toDouble().toFormattedCurrencyNumber()
                    } else {
                        textView_product_listing_price.text = String.format("%s - %s",
                            it.priceMin.toDouble().toFormattedCurrencyNumber(), it.priceMax.toDouble().toFormattedCurrencyNumber())
                    }
                    tvStatusProduct.text = it.status.getProductStatusName()
                    // The status code maps to both a display name and a color resource through
                    // util extension functions.
                    tvStatusProduct.setTextColor(this@ProductViewHolder.itemView.context.resources.getColor(it.status.getProductStatusColors()))

                    // The two branches differ only in the image argument, which is the first image
                    // URL here and emptyString() below. A null sku is replaced by the
                    // label_separate_with_pipe string. adapterPosition is read when the click
                    // occurs, not at bind time.
                    if (it.images.isNotEmpty()) {
                        itemView.click { view ->
                            listener?.onProductItemClick(
                                this@ProductViewHolder.itemView,
                                it.id, it.status, adapterPosition, it.qtyMin, it.name,
                                it.images[0], it.sku ?: ContextProvider.get().getString(R.string.label_separate_with_pipe)
                            )
                        }

                        btnMoreOptions.click { view ->
                            listener?.onProductOptionsClick(this@ProductViewHolder.itemView, it.id, it.status, adapterPosition, it.qtyMin, it.name, it.images[0],
                                it.priceMin.toDouble(), it.sku ?: ContextProvider.get().getString(R.string.label_separate_with_pipe))
                        }
                    } else {
                        itemView.click { view ->
                            listener?.onProductItemClick(
                                this@ProductViewHolder.itemView,
                                it.id, it.status, adapterPosition, it.qtyMin, it.name,
                                emptyString(), it.sku ?: ContextProvider.get().getString(R.string.label_separate_with_pipe)
                            )
                        }

                        btnMoreOptions.click { view ->
                            listener?.onProductOptionsClick(this@ProductViewHolder.itemView, it.id, it.status, adapterPosition, it.qtyMin, it.name, emptyString(),
                                it.priceMin.toDouble(), it.sku ?: ContextProvider.get().getString(R.string.label_separate_with_pipe))
                        }

                    }

                    if (data.sku.isNullOrEmpty()) {
                        // The same label_separate_with_pipe string fills the placeholder when sku
                        // is null or empty.
                        textView_product_sku_listing.text = String.format(ContextProvider.get().getString(R.string.label_product_sku_listing), ContextProvider.get().getString(R.string.label_separate_with_pipe))
                    } else {
                        textView_product_sku_listing.text = String.format(ContextProvider.get().getString(R.string.label_product_sku_listing), data.sku)
                    }

                    // When the label view or isClosedListing is null, the label visibility and
                    // status margin stay as this recycled row last set them. A closed listing
                    // shows the label and puts the status text at a left margin of 15; otherwise
                    // the label is hidden and the margin is 40.
                    if (imgVipLabelProduct.isNotNull() && data.isClosedListing.isNotNull()) {
                        if (data.isClosedListing!!) {
                            imgVipLabelProduct.visible()
                            tvStatusProduct.setMargin(15, 16, 5, 0)
                        } else {
                            imgVipLabelProduct.gone()
                            tvStatusProduct.setMargin(40, 16, 5, 0)
                        }
                    }
                }
            }
        }
    }

    // Callbacks receive the row view plus product fields already resolved by bind, so listeners
    // need no access to the adapter's data list.
    interface ProductListener {
        /**
         * This adapter passes priceMin as productPrice, so a product with a price range reports
         * its lower bound.
         */
        fun onProductOptionsClick(it: View, productId: String, productStatus: Int, productPosition: Int, productMinQty: Int, productName: String, productImage: String, productPrice: Double, productSku: String)
        fun onProductItemClick(it: View, productId: String, productStatus: Int, productPosition: Int, productMinQty: Int, productName: String, productImage: String, productSku: String)
    }
}

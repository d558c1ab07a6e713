/*
 * Shows shop categories as rows, each with a header and its own horizontal product list driven by
 * a nested ShopProductsAdapter. Binding a row shows one of three states: it asks
 * CategoryProductListener to load products when the category has none, it shows the category's
 * error text, or it fills the nested list. Product taps and "see all" taps are sent to the two
 * listeners. The nested lists draw their item views from the shared recycledViewPool, which must
 * be assigned before any row is bound.
 */
package com.torlevel.android.presentation.catalog.shop.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.ShopCategory
import com.torlevel.android.util.getCurrencyRange
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.click
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_products_by_category.view.*

class ShopListingAdapter protected constructor() : BaseRecyclerAdapter<ShopCategory, ShopListingAdapter.ShopListingViewHolder?>(null, null) {

    // Receives load requests and product taps; onProductClicked reaches it through the adapter
    // reference passed in.
    private var categoryProductListener: CategoryProductListener? = null

    inner class ShopListingViewHolder(
        mContext: Context,
        itemView: View,
        itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
        longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?
    ) : BaseItemViewHolder<ShopCategory>(mContext, itemView, itemClickListener, longItemClickListener) {
        /**
         * Runs on every bind, including when a recycled row view gets a different category, so
         * every view state is set here rather than only once.
         */
        override fun bind(data: ShopCategory) {
            itemView.apply {
                // The nested lists of all category rows take item views from this one pool;
                // because the property is lateinit, reading it before it is assigned throws.
                rvProducts.setRecycledViewPool(recycledViewPool)
                tvCategoryName.text = data.name
                tvProductTotal.text = String.format(context.getString(R.string.label_product_count), data.count)
                tvProductPriceRange.text = getCurrencyRange(data.priceMin, data.priceMax)

                // The nested adapter and horizontal layout manager are created only on a row
                // view's first bind; recycled row views keep them and only their contents change
                // below.
                if (rvProducts.adapter == null) {
                    val adapter = ShopProductsAdapter(mContext, ArrayList())
                    rvProducts.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                    rvProducts.adapter = adapter
                }

                val productsAdapter = (rvProducts.adapter as ShopProductsAdapter)
                // Sets the loading or error look as the default, which each branch below then
                // adjusts.
                productIndicatorContainer.visible()
                rvProducts.gone()

                // check data
                if (data.products.isNullOrEmpty() || !data.errorMessage.isNullOrEmpty()) {
                    // An error message takes priority over products: a category with 3 products
                    // and errorMessage "x" still shows the error. With no error and null or empty
                    // products, onLoadProducts is called again on each bind until the category
                    // gets products or an error.
                    if (data.errorMessage.isNullOrEmpty()) {
                        categoryProductListener?.onLoadProducts(data.id, adapterPosition)
                        productIndicatorContainer.visible()
                        rvProducts.gone()
                        pbProduct.visible()
                        tvErrorProduct.gone()
                    } else {
                        productIndicatorContainer.visible()
                        pbProduct.gone()
                        rvProducts.gone()
                        tvErrorProduct.visible()
                        tvErrorProduct.text = data.errorMessage
                    }
                } else {
                    // Clearing first drops the products of whatever category this recycled row
                    // showed before.
                    productsAdapter.clear()
                    productsAdapter.addAll(data.products)
                    productIndicatorContainer.gone()
                    rvProducts.visible()
                    // The listener is replaced on each bind, so index i always refers to the
                    // products of the category bound now.
                    productsAdapter.setOnItemClickListener { view, i ->
                        onProductClicked(this@ShopListingAdapter, data, view, i)
                    }
                }

                // adapterPosition is read when the tap happens, not when the row is bound.
                btnSeeAll.click {
                    categoryListener?.onCategoryClick(adapterPosition, data)
                }
            }
        }

        /**
         * Passes the clicked product to the product listener
         */
        private fun onProductClicked(
            adapter: ShopListingAdapter,
            data: ShopCategory,
            view: View?,
            i: Int
        ) {
            // The nested adapter was filled from this same products list, so i indexes it
            // directly.
            adapter.categoryProductListener?.onProductClick(data.products!![i])
        }
    }

    // Every row uses one layout, whatever the viewType.
    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_products_by_category
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopListingViewHolder {
        return ShopListingViewHolder(mContext, getView(parent, viewType), onItemClickListener, onLongItemClickListener)
    }

    // Pool handed to every nested product list in bind.
    lateinit var recycledViewPool: RecyclerView.RecycledViewPool

    private var categoryListener: CategoryListener? = null

    fun setCategoryListener(listener: CategoryListener?) {
        this.categoryListener = listener
    }

    fun setCategoryProductListener(listener: CategoryProductListener?) {
        this.categoryProductListener = listener
    }

    interface CategoryListener {
        /**
         * Handle category items click
         */
        fun onCategoryClick(adapterPosition: Int, data: ShopCategory)

    }

    interface CategoryProductListener {
        /**
         * Handle loading product items
         */
        fun onLoadProducts(categoryId: String, adapterPosition: Int)

        /**
         * Handle product items click
         */
        fun onProductClick(data: Product)
    }
}

/*
 * Lists the products chosen for an order, and each row shows the name, the first image, and a
 * nested list of the buying options added to the cart. Quantity and delete events from the nested
 * BuyingOptionAdapter are forwarded to cartListener. The callbacks read cartListener when they
 * fire, so it can be set through the constructor or setCartItemListener at any time. Tapping a row
 * flips the product's isHideVariants flag, redraws the expanded or collapsed state, and notifies
 * the listener. The nested adapter is created once per row view and reused on later binds.
 */
package com.torlevel.android.presentation.order.orderform

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.catalog.product.model.BuyingOption
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.presentation.catalog.product.adapters.BuyingOptionAdapter
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R

/**
 * The context may be null and is passed straight to the base adapter, and the product list is also
 * kept here as data.
 */
class OrderFormAdapter(
        private val context: Context?,
        private val data: MutableList<Product> = mutableListOf(),
        var cartListener: CartItemListener? = null
) : BaseRecyclerAdapter<Product, OrderFormAdapter.OrderFormViewHolder>(context, data) {
    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): OrderFormViewHolder {
        return OrderFormViewHolder(
                mContext,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener
        )
    }

    /**
     * This has the same effect as assigning cartListener directly. A null listener makes the
     * forwarded events do nothing beyond refreshing the nested row.
     */
    fun setCartItemListener(listener: CartItemListener) {
        cartListener = listener
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_product_selected
    }

    /**
     * The holder is inner so its callbacks can reach the adapter's cartListener.
     */
    inner class OrderFormViewHolder(
            mContext: Context,
            itemView: View,
            mItemClickListener: OnItemClickListener?,
            mLongItemClickListener: OnLongItemClickListener?
    ) : BaseItemViewHolder<Product>(
            mContext,
            itemView,
            mItemClickListener,
            mLongItemClickListener
    ) {
        override fun bind(data: Product) {
            itemView.findViewById<TextView>(ViewIds.txv_title).text = data.name
            // Shows the first image; with no images the view is cleared.
            if (data.images.isNotEmpty()) {
                itemView.findViewById<ImageView>(ViewIds.imgProduct).setImageUrl(
                    itemView.context,
                    data.images[0]
                )
            } else {
                itemView.findViewById<ImageView>(ViewIds.imgProduct).setImageDrawable(null)
            }

            // When the nested RecyclerView already has an adapter, it is reused. In that case the
            // layout manager, flags and listeners inside also are installed only the first time
            // this row view is bound, and recycled views keep them.
            val buyingOptionAdapter = itemView.findViewById<RecyclerView>(ViewIds.rv_buying_option).adapter as BuyingOptionAdapter?
                ?: BuyingOptionAdapter(
                    itemView.context,
                    mutableListOf(),
                    92
                ).also { adapter ->
                    itemView.findViewById<RecyclerView>(ViewIds.rv_buying_option).layoutManager = LinearLayoutManager(itemView.context)
                        .apply {
                            isItemPrefetchEnabled = false
                        }
                    itemView.findViewById<RecyclerView>(ViewIds.rv_buying_option).isNestedScrollingEnabled = false
                    itemView.findViewById<RecyclerView>(ViewIds.rv_buying_option).adapter = adapter
                    // These listeners forward the clicked BuyingOption and then refresh only that
                    // nested position. They work from the nested adapter's own position and
                    // option, not from the product bound at setup time.
                    adapter.setQuantityChangedListener(object : BuyingOptionAdapter.QuantityChangedListener {
                        override fun onIncreaseClicked(position: Int, data: BuyingOption) {
                            cartListener?.onQuantityIncreased(data)
                            adapter.notifyItemChanged(position)
                        }

                        override fun onDecreaseClicked(position: Int, data: BuyingOption) {
                            cartListener?.onQuantityDecreased(data)
                            adapter.notifyItemChanged(position)
                        }
                    })
                    // Nothing is removed from the nested list here. The visible rows change only
                    // when the product is bound again.
                    adapter.setBuyingOptionDeletedListener(object : BuyingOptionAdapter.BuyingOptionDeletedListener {
                        override fun onDeleteClicked(data: BuyingOption) {
                            cartListener?.onBuyingOptionDeleted(data)
                        }
                    })
                }

            // Only options with isAddedToCart are shown. For example, a product with three options
            // of which one is added produces a nested list of one row.
            if (!data.buyingOptions.isNullOrEmpty()) {
                buyingOptionAdapter.clear()
                buyingOptionAdapter.addAll(data.buyingOptions.filter { it.isAddedToCart })
            }

            // This local function captures data, so the initial bind and each click apply the same
            // rule. When variants are shown, the list and the expand icon are visible. When they
            // are hidden, only the collapsed icon is visible.
            fun showVariantsState() {
                itemView.findViewById<RecyclerView>(ViewIds.rv_buying_option).visibility =
                        if (data.isHideVariants) View.GONE else View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.imv_expand).visibility =
                    if (data.isHideVariants) View.GONE else View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.imv_collapsed).visibility =
                    if (data.isHideVariants) View.VISIBLE else View.GONE
            }
            showVariantsState()

            // Toggles hideVariants on the Product itself, so the state stays with the item, and
            // views are updated both in bind and on click.
            itemView.onClick {
                data.isHideVariants = !data.isHideVariants
                showVariantsState()
                // The listener is told after the views already reflect the new state, and it
                // receives no product, only the signal.
                cartListener?.onProductSelectionChanged()
            }
        }
    }

    /**
     * The first three methods receive the BuyingOption from the nested list.
     * onProductSelectionChanged fires each time a row's hide state is toggled.
     */
    interface CartItemListener {
        fun onQuantityIncreased(variant: BuyingOption)
        fun onQuantityDecreased(variant: BuyingOption)
        fun onBuyingOptionDeleted(data: BuyingOption)
        fun onProductSelectionChanged()
    }
}

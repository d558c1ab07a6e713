/*
 * Shows a product's buying options in a RecyclerView, using one of four row layouts for the whole
 * list. The constructor's variantViewType is returned for every position. onCreateViewHolder and
 * getItemResourceLayout then turn that number into a holder class and a layout resource, so the
 * two mappings must agree. Each holder's bind copies BuyingOption fields into its row and wires
 * buttons to the adapter's nullable listeners. The listeners are read only when a click happens,
 * so a setter called after binding still takes effect.
 */
package com.torlevel.android.presentation.catalog.product.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.catalog.product.model.BuyingOption
import com.torlevel.android.util.getCurrency
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.extensions.isNotNull
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.ContextProvider
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R

/**
 * The default of 99 equals VARIANT_VIEW_TYPE, giving the plain variant row. Any value other than
 * 99, 98, 92 or 19 also falls back to VariantViewHolder with item_variant.
 */
class BuyingOptionAdapter(
    private val context: Context,
    private val data: MutableList<BuyingOption> = mutableListOf(),
    private val variantViewType: Int = 99
): BaseRecyclerAdapter<BuyingOption, BaseItemViewHolder<BuyingOption>>(context, data) {

    /**
     * These numbers are shared by onCreateViewHolder and getItemResourceLayout. Changing one
     * without the other pairs a holder with a layout that lacks its view ids.
     */
    companion object {
        private const val VARIANT_VIEW_TYPE = 99
        private const val VARIANT_VIEW_TYPE_BUYER = 98
        private const val VARIANT_VIEW_TYPE_ADDED_TO_CART = 92
        private const val VARIANT_VIEW_TYPE_ADD_TO_CART = 19
    }

    /**
     * The position is ignored, so one adapter instance never mixes row kinds. Showing a different
     * kind needs an adapter built with another variantViewType.
     */
    override fun getItemViewType(position: Int): Int {
        return variantViewType
    }

    /**
     * Example: with viewType 19 this builds AddBuyingOptionToCartViewHolder around getView(parent,
     * 19), and getItemResourceLayout maps 19 to item_variant_add_to_cart. mContext and the click
     * listeners come from BaseRecyclerAdapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<BuyingOption> {
        return when (viewType) {
            VARIANT_VIEW_TYPE_ADDED_TO_CART -> BuyingOptionAddedToCartViewHolder(
                mContext,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener)

            VARIANT_VIEW_TYPE_ADD_TO_CART -> AddBuyingOptionToCartViewHolder(
                mContext,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener)

            VARIANT_VIEW_TYPE_BUYER -> VariantViewHolderBuyer(
                mContext,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener)

            VARIANT_VIEW_TYPE -> VariantViewHolder(
                mContext,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener)

            else -> VariantViewHolder(
                mContext,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener)
        }
    }

    /**
     * Starts from item_variant so that 99 and any unknown type, which match no branch of the when,
     * use the same layout as the else branch of onCreateViewHolder.
     */
    override fun getItemResourceLayout(viewType: Int): Int {
        var layoutResourceId = R.layout.item_variant

        when (viewType) {
            VARIANT_VIEW_TYPE_ADDED_TO_CART -> layoutResourceId = R.layout.item_variant_added_to_cart
            VARIANT_VIEW_TYPE_ADD_TO_CART -> layoutResourceId = R.layout.item_variant_add_to_cart
            VARIANT_VIEW_TYPE_BUYER -> layoutResourceId = R.layout.item_variant_buyer
        }

        return layoutResourceId
    }

    /**
     * Null until the matching setter runs. Clicks before that are dropped by the safe calls in the
     * holders.
     */
    private var quantityChangedListener: QuantityChangedListener? = null
    private var buyingOptionAddedListener: BuyingOptionAddedListener? = null
    private var buyingOptionDeletedListener: BuyingOptionDeletedListener? = null

    fun setBuyingOptionAddedListener(listener: BuyingOptionAddedListener) {
        buyingOptionAddedListener = listener
    }

    fun setQuantityChangedListener(listener: QuantityChangedListener) {
        quantityChangedListener = listener
    }

    fun setBuyingOptionDeletedListener(listener: BuyingOptionDeletedListener) {
        buyingOptionDeletedListener = listener
    }

    /**
     * Declared inner so bind can reach the adapter's listener fields.
     */
    inner class VariantViewHolder(
        mContext: Context,
        itemView: View,
        mItemClickListener: OnItemClickListener?,
        mLongItemClickListener: OnLongItemClickListener?
    ): BaseItemViewHolder<BuyingOption>(mContext, itemView, mItemClickListener, mLongItemClickListener) {

        override fun bind(data: BuyingOption) {
            itemView.run {
                findViewById<TextView>(ViewIds.tvVariantName).text = data.variantName
                // Tiered pricing hides the single unit price
                if (data.useTieringPrice == true) findViewById<TextView>(ViewIds.tvProductPrice).hide() else findViewById<TextView>(ViewIds.tvProductPrice).show()
                // The price text is set even while the view is hidden, so the row already holds
                // the right value if it is rebound with tiering off.
                findViewById<TextView>(ViewIds.tvProductPrice).text = getCurrency(data.price)
                findViewById<TextView>(ViewIds.tvProductStock).text = data.qtyStock.toString()
                findViewById<TextView>(ViewIds.tvReservedStock).text = data.reservedStock.toString()
                // The resource string is filled with qtyMin first and unitType second.
                findViewById<TextView>(ViewIds.tvMinQty).text = String.format(ContextProvider.get().getString(
                    R.string.label_total_quantity_in_unit), data.qtyMin, data.unitType)

                // Both branches set visibility because holders are recycled. Without the hide
                // call, a row last bound to a multiple-buy option would keep showing the notice.
                if (data.isMultiple) {
                    findViewById<TextView>(ViewIds.tvInfoMultipleBuy).takeIf { it.isNotNull() }?.run {
                        show()
                        findViewById<TextView>(ViewIds.tvInfoMultipleBuy).text =
                            String.format("%s", ContextProvider.get().getString(R.string.label_multiple_buy))
                    }
                } else {
                    findViewById<TextView>(ViewIds.tvInfoMultipleBuy).takeIf { it.isNotNull() }?.run {
                        hide()
                    }
                }

                // adapterPosition is read at click time rather than bind time, so it follows later
                // moves. It can be RecyclerView.NO_POSITION if the row is being removed. The
                // listener gets only the position, not the BuyingOption.
                findViewById<ImageView>(ViewIds.btnAdd).onClick {
                    buyingOptionAddedListener?.onAddClicked(adapterPosition)
                }
            }
        }
    }

    /**
     * Binds like VariantViewHolder but has no reserved-stock field.
     */
    inner class VariantViewHolderBuyer(
        mContext: Context,
        itemView: View,
        mItemClickListener: OnItemClickListener?,
        mLongItemClickListener: OnLongItemClickListener?
    ): BaseItemViewHolder<BuyingOption>(mContext, itemView, mItemClickListener, mLongItemClickListener) {

        override fun bind(data: BuyingOption) {
            itemView.run {
                findViewById<TextView>(ViewIds.tvVariantName).text = data.variantName
                // Hides the single price when tiered pricing is set, as in VariantViewHolder.
                if (data.useTieringPrice == true) findViewById<TextView>(ViewIds.tvProductPrice).hide() else findViewById<TextView>(ViewIds.tvProductPrice).show()
                findViewById<TextView>(ViewIds.tvProductPrice).text = getCurrency(data.price)
                findViewById<TextView>(ViewIds.tvProductStock).text = data.qtyStock.toString()
                findViewById<TextView>(ViewIds.tvMinQty).text = String.format(ContextProvider.get().getString(
                    R.string.label_total_quantity_in_unit), data.qtyMin, data.unitType)

                if (data.isMultiple) {
                    findViewById<TextView>(ViewIds.tvInfoMultipleBuy).takeIf { it.isNotNull() }?.run {
                        show()
                        findViewById<TextView>(ViewIds.tvInfoMultipleBuy).text =
                            String.format("%s", ContextProvider.get().getString(R.string.label_multiple_buy))
                    }
                } else {
                    findViewById<TextView>(ViewIds.tvInfoMultipleBuy).takeIf { it.isNotNull() }?.run {
                        hide()
                    }
                }

                findViewById<ImageView>(ViewIds.btnAdd).onClick {
                    buyingOptionAddedListener?.onAddClicked(adapterPosition)
                }
            }
        }
    }

    /**
     * Row for an option being put in the cart. It shows the cart quantity and a per-unit price
     * built with label_qty_per_pcs, and it never changes the price view's visibility.
     */
    inner class AddBuyingOptionToCartViewHolder(
        mContext: Context,
        itemView: View,
        mItemClickListener: OnItemClickListener?,
        mLongItemClickListener: OnLongItemClickListener?
    ): BaseItemViewHolder<BuyingOption>(mContext, itemView, mItemClickListener, mLongItemClickListener) {

        override fun bind(data: BuyingOption) {
            itemView.run {
                findViewById<TextView>(ViewIds.tvVariantName).text = data.variantName
                findViewById<TextView>(ViewIds.tvQtyInCart).text = data.qtyInCart.toString()
                findViewById<TextView>(ViewIds.tvProductStock).text = data.qtyStock.toString()
                // The formatted price and unitType fill label_qty_per_pcs in that order. This
                // differs from the getCurrency text used by the variant rows.
                findViewById<TextView>(ViewIds.tvProductPrice).text = ContextProvider.get().getString(
                    R.string.label_qty_per_pcs,
                    data.price.toFormattedCurrencyNumber(),
                    data.unitType)
                findViewById<TextView>(ViewIds.tvMinQty).text = String.format(ContextProvider.get().getString(
                    R.string.label_total_quantity_in_unit), data.qtyMin, data.unitType)

                // Uses tvInfoMultipleBuyAddToCart, the id in the cart layouts, not
                // tvInfoMultipleBuy.
                if (data.isMultiple) {
                    findViewById<TextView>(ViewIds.tvInfoMultipleBuyAddToCart).takeIf { it.isNotNull() }?.run {
                        show()
                        findViewById<TextView>(ViewIds.tvInfoMultipleBuyAddToCart).text =
                            String.format("%s", ContextProvider.get().getString(R.string.label_multiple_buy))
                    }
                } else {
                    findViewById<TextView>(ViewIds.tvInfoMultipleBuyAddToCart).takeIf { it.isNotNull() }?.run {
                        hide()
                    }
                }

                // Each callback receives the position at click time and the BuyingOption captured
                // by this bind call.
                findViewById<TextView>(ViewIds.btnIncrease).onClick {
                    quantityChangedListener?.onIncreaseClicked(adapterPosition, data)
                }
                findViewById<TextView>(ViewIds.btnDecrease).onClick {
                    quantityChangedListener?.onDecreaseClicked(adapterPosition, data)
                }
            }
        }
    }

    /**
     * Row for an option already in the cart. It adds the cart total and a delete button, and hides
     * the unit price under tiered pricing.
     */
    inner class BuyingOptionAddedToCartViewHolder(
        mContext: Context,
        itemView: View,
        mItemClickListener: OnItemClickListener?,
        mLongItemClickListener: OnLongItemClickListener?
    ): BaseItemViewHolder<BuyingOption>(mContext, itemView, mItemClickListener, mLongItemClickListener) {

        override fun bind(data: BuyingOption) {
            itemView.run {
                findViewById<TextView>(ViewIds.tvVariantName).text = data.variantName
                // totalPriceInCart comes from the BuyingOption itself; it is not computed here
                // from price and qtyInCart.
                findViewById<TextView>(ViewIds.tvTotalPrice).text = data.totalPriceInCart.toFormattedCurrencyNumber()
                if (data.useTieringPrice == true) findViewById<TextView>(ViewIds.tvProductPrice).hide() else findViewById<TextView>(ViewIds.tvProductPrice).show()
                findViewById<TextView>(ViewIds.tvProductPrice).text = ContextProvider.get().getString(
                    R.string.label_qty_per_pcs,
                    data.price.toFormattedCurrencyNumber(),
                    data.unitType)
                findViewById<TextView>(ViewIds.tvQtyInCart).text = data.qtyInCart.toString()

                if (data.isMultiple) {
                    findViewById<TextView>(ViewIds.tvInfoMultipleBuyAddToCart).takeIf { it.isNotNull() }?.run {
                        show()
                        findViewById<TextView>(ViewIds.tvInfoMultipleBuyAddToCart).text =
                            String.format("%s", ContextProvider.get().getString(R.string.label_multiple_buy))
                    }
                } else {
                    findViewById<TextView>(ViewIds.tvInfoMultipleBuyAddToCart).takeIf { it.isNotNull() }?.run {
                        hide()
                    }
                }

                // Delete passes only the bound BuyingOption, so the listener must find and remove
                // the matching item itself.
                findViewById<ImageView>(ViewIds.btnDelete).onClick() {
                    buyingOptionDeletedListener?.onDeleteClicked(data)
                }
                // Same increase and decrease wiring as AddBuyingOptionToCartViewHolder, so
                // quantity changes work in both cart rows.
                findViewById<TextView>(ViewIds.btnIncrease).onClick() {
                    quantityChangedListener?.onIncreaseClicked(adapterPosition, data)
                }
                findViewById<TextView>(ViewIds.btnDecrease).onClick {
                    quantityChangedListener?.onDecreaseClicked(adapterPosition, data)
                }
            }
        }
    }

    /**
     * Implemented by the caller to change cart quantities. The adapter does not change qtyInCart
     * itself.
     */
    interface QuantityChangedListener {
        fun onIncreaseClicked(position: Int, data: BuyingOption)

        fun onDecreaseClicked(position: Int, data: BuyingOption)
    }

    /**
     * Fired from the add button of both variant rows, with the row position only.
     */
    interface BuyingOptionAddedListener {
        fun onAddClicked(position: Int)
    }

    /**
     * Fired only from BuyingOptionAddedToCartViewHolder rows.
     */
    interface BuyingOptionDeletedListener {
        fun onDeleteClicked(data: BuyingOption)
    }
}

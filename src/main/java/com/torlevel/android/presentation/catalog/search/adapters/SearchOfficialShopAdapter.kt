/*
 * Shows search results for official shops as list rows, each with a logo, name, optional location
 * and a commission badge. The base adapter inflates item_official_shop through getView, and each
 * SearchOfficialShopViewHolder fills one row from a SearchShop in bind. A click on a row runs
 * three steps in order: the base item click listener, then the optional
 * SearchOfficialShopListener, then ShopDetailActivity for that shop id. The shop listener is
 * stored in a field that only setShopListener can change. When that field is null, only the other
 * two steps run.
 */
package com.torlevel.android.presentation.catalog.search.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.catalog.search.model.SearchShop
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R

class SearchOfficialShopAdapter(context: Context?,
                                data: MutableList<SearchShop>) :
        BaseRecyclerAdapter<SearchShop, SearchOfficialShopAdapter.SearchOfficialShopViewHolder>(context, data) {

    /**
     * Passes the adapter's own context and both base listeners into each holder, so every row
     * reports clicks to the same listeners.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchOfficialShopViewHolder =
            SearchOfficialShopViewHolder(mContext, getView(parent, viewType), itemClickListener, longItemClickListener)

    override fun getItemResourceLayout(viewType: Int) = R.layout.item_official_shop

    interface SearchOfficialShopListener {
        fun onShopClick(shopId: String, shopPosition: Int)
    }
    /**
     * Read at click time, not at bind time, so a listener set after rows are bound still receives
     * their clicks.
     */
    var listener: SearchOfficialShopListener? = null
        private set

    fun setShopListener(listener: SearchOfficialShopListener) {
        this.listener = listener
    }

    inner class SearchOfficialShopViewHolder(mContext: Context,
                                             itemView: View,
                                             itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
                                             longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?) :
            BaseItemViewHolder<SearchShop>(mContext, itemView, itemClickListener, longItemClickListener) {

        /**
         * Every branch sets visibility explicitly on both sides because RecyclerView reuses
         * holders, and a row would otherwise keep the badge or location state of the shop it
         * showed before.
         */
        override fun bind(shop: SearchShop) {
            // When isNotNull reports false, only the container is hidden and no other field is
            // bound, but the click handler below is still installed.
            if (!shop.isNotNull()) {
                itemView.findViewById<LinearLayout>(ViewIds.llOfficialShop).gone()
            } else {
                itemView.findViewById<LinearLayout>(ViewIds.llOfficialShop).visible()
                itemView.findViewById<ImageView>(ViewIds.imgBusiness).setImageUrl(mContext, shop.logoUrl, itemView.findViewById<ProgressBar>(ViewIds.pbBusiness), R.drawable.img_default_shop)
                itemView.findViewById<TextView>(ViewIds.tvShopName).text = shop.shopName
                // A location equal to emptyString() hides the location view; any other value is
                // shown as is.
                if (shop.location != emptyString()) {
                    itemView.findViewById<TextView>(ViewIds.tvShopLocation).visible()
                    itemView.findViewById<TextView>(ViewIds.tvShopLocation).text = shop.location
                }
                else itemView.findViewById<TextView>(ViewIds.tvShopLocation).gone()

                // In this branch the official store badge is always shown, unlike the commission
                // badge below.
                itemView.findViewById<ImageView>(ViewIds.imgOfficialStore).visible()
                // Group 1 shows the standard icon and group 2 the premium icon. Any other id, for
                // example 0 or 3, hides the badge.
                when (shop.commissionGroupId) {
                    1 -> {
                        itemView.findViewById<ImageView>(ViewIds.imgCommission).visible()
                        itemView.findViewById<ImageView>(ViewIds.imgCommission).setImageResource(R.drawable.ic_standard_12dp)
                    }
                    2 -> {
                        itemView.findViewById<ImageView>(ViewIds.imgCommission).setImageResource(R.drawable.ic_premium_12dp)
                        itemView.findViewById<ImageView>(ViewIds.imgCommission).visible()
                    }
                    else -> {
                        itemView.findViewById<ImageView>(ViewIds.imgCommission).gone()
                    }
                }
            }

            // Replaced on every bind, so the handler always captures the shop currently bound. It
            // uses adapterPosition at click time, so the reported position follows later moves of
            // the row.
            itemView.onClick {
                itemClickListener?.onItemClick(this.itemView, adapterPosition)
                listener?.onShopClick(shop.shopId, adapterPosition)
                ShopDetailActivity.start(mContext, shop.shopId)
            }
        }
    }
}

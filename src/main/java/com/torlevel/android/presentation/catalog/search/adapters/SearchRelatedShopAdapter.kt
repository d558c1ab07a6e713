/*
 * Binds SearchShop items into item_related_shop rows showing logo, name, optional location and a
 * commission badge. The holder receives the inherited click listeners from onCreateViewHolder and
 * fills its views in bind. A tap notifies the inherited item listener, then the
 * SearchRelatedShopListener given to setShopListener, then starts ShopDetailActivity for that
 * shop.
 */
package com.torlevel.android.presentation.catalog.search.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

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
import kotlinx.android.synthetic.main.item_related_shop.view.*

class SearchRelatedShopAdapter(
    context: Context?,
    data: List<SearchShop>
) : BaseRecyclerAdapter<SearchShop, SearchRelatedShopAdapter.SearchRelatedShopViewHolder>(context, data) {

    // Only setShopListener can assign this. While it is null, a tap still notifies the item
    // listener and opens the detail screen.
    var listener: SearchRelatedShopListener? = null
        private set

    fun setShopListener(listener: SearchRelatedShopListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchRelatedShopViewHolder {
        return SearchRelatedShopViewHolder(mContext, getView(parent, viewType), onItemClickListener, onLongItemClickListener)
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_related_shop
    }

    inner class SearchRelatedShopViewHolder(mContext: Context, itemView: View,
                                            itemClickListener: OnItemClickListener?, longItemClickListener: OnLongItemClickListener?)
        : BaseItemViewHolder<SearchShop>(mContext, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: SearchShop) {
                // When this check fails, the whole row container is hidden and no view is filled,
                // but the tap handler below is still installed.
                if(data.isNotNull()) {
                    itemView.llRelatedShop.visible()
                    val url = data.logoUrl
                    itemView.imgBusiness.setImageUrl(mContext, url, itemView.pbBusiness, R.drawable.img_default_shop)
                    itemView.textViewStoreName.text = data.shopName
                    // A location equal to emptyString() hides the location view instead of showing
                    // a blank line. Views are reused, so each branch sets visibility explicitly.
                    if (data.location != emptyString()) {
                        itemView.tvShopLocation.visible()
                        itemView.tvShopLocation.text = data.location
                    } else {
                        itemView.tvShopLocation.gone()
                    }
                    // The verified icon is shown for every bound shop, whatever its data.
                    itemView.imgVerifiedStore.visible()
                    val commissionGroupId = data.commissionGroupId
                    // Picks the badge: 1 shows ic_standard_12dp, 2 shows ic_premium_12dp, and any
                    // other id, such as 0 or 3, hides the badge so a recycled row does not keep an
                    // old one.
                    when (commissionGroupId) {
                        1 -> {
                            itemView.imgCommission.visible()
                            itemView.imgCommission.setImageResource(R.drawable.ic_standard_12dp)
                        }
                        2 -> {
                            itemView.imgCommission.setImageResource(R.drawable.ic_premium_12dp)
                            itemView.imgCommission.visible()
                        }
                        else -> {
                            itemView.imgCommission.gone()
                        }
                    }
            } else {
                itemView.llRelatedShop.gone()
            }

            // The handler is set on each bind so it captures the current item. adapterPosition is
            // read at tap time, so it gives the holder's position at the moment of the tap.
            itemView.onClick {
                this@SearchRelatedShopAdapter.onItemClickListener?.onItemClick(itemView, adapterPosition)
                listener?.onShopSelected(data.shopId,adapterPosition )
                ShopDetailActivity.start(mContext, data.shopId)
            }
        }
    }

    interface SearchRelatedShopListener {
        fun onShopSelected(shopId:String, shopPosition: Int)
    }
}

/*
 * Binds blocked shops to rows that show the shop logo and name, and forwards a tap on a row to an
 * OnShopBlockedListener. onCreateViewHolder gives each holder the base adapter's click listeners
 * along with this adapter's isSelection flag and listener. bind then wires the row click to that
 * listener.
 */
package com.torlevel.android.presentation.membership.shopBlocked

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.torlevel.android.domain.membership.model.ShopBlocked.ShopBlocked
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_blocked_shop.view.*

class ShopBlockedAdapter(
    context: Context?, data: MutableList<ShopBlocked>,
    private val isSelection: Boolean, private val onShopBlockedClickListener: OnShopBlockedListener
) :
    BaseRecyclerAdapter<ShopBlocked, ShopBlockedAdapter.ShopBlockedViewHolder>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopBlockedViewHolder {
        return ShopBlockedViewHolder(
            context,
            getView(parent, viewType),
            onItemClickListener,
            onLongItemClickListener,
            isSelection,
            onShopBlockedClickListener
        )
    }

    // Every view type uses the same row layout.
    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_blocked_shop

    }

    inner class ShopBlockedViewHolder(
        context: Context?, itemView: View, itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?, private val isSelection: Boolean,
        private val onShopBlockedClickListener: OnShopBlockedListener) :
        BaseItemViewHolder<ShopBlocked>(
            context!!, itemView, itemClickListener, longItemClickListener
        ) {
        override fun bind(data: ShopBlocked) {
            itemView.apply {

                // img_default_shop fills both drawable arguments of setImageUrl.
                imgShop.setImageUrl(mContext,data.logoFile,R.drawable.img_default_shop,R.drawable.img_default_shop)
                tvTitle.text = data.shopName

                // The unblock label is set only when isSelection is true; otherwise the layout's
                // own text stays.
                if (isSelection) {
                    tvUnblocked.text=context.getString(R.string.action_unblock)
                }

                // The whole row is the click target. Each bind sets a new listener, so a recycled
                // row reports the item it currently shows.
                setOnClickListener {
                    onItemClick(this@ShopBlockedViewHolder,data,it)
                }
            }
        }

        private fun onItemClick(holder: ShopBlockedViewHolder, data: ShopBlocked, view: View) {
            holder.onShopBlockedClickListener.onShopBlockedClicked(data)
        }

    }

    // Implemented by the screen, which receives the tapped item.
    interface OnShopBlockedListener {
        fun onShopBlockedClicked(data: ShopBlocked)
    }
}

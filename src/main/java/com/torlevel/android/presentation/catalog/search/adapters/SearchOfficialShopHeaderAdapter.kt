/*
 * Shows header rows that each contain a nested vertical list of official shops taken from a
 * ShopAutoComplete item. On each bind, a row either reuses the SearchOfficialShopAdapter already
 * attached to its inner RecyclerView or creates one. It then replaces that adapter's contents with
 * the item's officialShops. Shop clicks inside the nested list are forwarded to this adapter's own
 * listener. Every inner list is given the same RecycledViewPool, so shop row views can move
 * between header rows instead of being inflated again.
 */
package com.torlevel.android.presentation.catalog.search.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.catalog.search.model.ShopAutoComplete
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R

class SearchOfficialShopHeaderAdapter(context: Context?,
                                      data: MutableList<ShopAutoComplete>):
        BaseRecyclerAdapter<ShopAutoComplete, SearchOfficialShopHeaderAdapter.SearchOfficialShopHeaderViewHolder>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchOfficialShopHeaderViewHolder =
            SearchOfficialShopHeaderViewHolder(mContext, getView(parent, viewType), itemClickListener, longItemClickListener)

    override fun getItemResourceLayout(viewType: Int) = R.layout.item_official_shop_header

    interface SearchOfficialShopHeaderListener {
        fun onShopClick(shopId: String, shopPosition: Int)
    }
    var listener: SearchOfficialShopHeaderListener? = null
        private set
    /**
     * Shared by every inner RecyclerView this adapter binds, so its lifetime is that of the
     * adapter.
     */
    val recycledViewPool = RecyclerView.RecycledViewPool()

    inner class SearchOfficialShopHeaderViewHolder(mContext: Context,
                                                   itemView: View,
                                                   itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
                                                   longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?) :
            BaseItemViewHolder<ShopAutoComplete>(mContext, itemView, itemClickListener, longItemClickListener) {

        override fun bind(shop: ShopAutoComplete) {
            // Set again on each bind. A recycled header row keeps pointing at the same pool either
            // way.
            itemView.findViewById<RecyclerView>(ViewIds.rvOfficialShopHeader).setRecycledViewPool(recycledViewPool)
            // The cast yields null on the first bind of a freshly inflated row. On later binds of
            // that row it returns the adapter created here.
            var adapter = itemView.findViewById<RecyclerView>(ViewIds.rvOfficialShopHeader).adapter as SearchOfficialShopAdapter?
            if (adapter == null) {
                adapter = SearchOfficialShopAdapter(mContext, mutableListOf())
                itemView.findViewById<RecyclerView>(ViewIds.rvOfficialShopHeader).layoutManager = LinearLayoutManager(mContext)
                itemView.findViewById<RecyclerView>(ViewIds.rvOfficialShopHeader).adapter = adapter
                // The forwarding object reads the outer listener when the click happens, so a null
                // listener simply drops the callback. The inner adapter still opens the shop
                // detail screen in that case.
                adapter.setShopListener(object : SearchOfficialShopAdapter.SearchOfficialShopListener {
                    override fun onShopClick(shopId: String, shopPosition: Int) {
                        listener?.onShopClick(shopId, shopPosition)
                    }
                })
            }
            adapter?.let {
                // The list is cleared before adding, so a reused row shows only the current item's
                // shops and never those of an earlier item.
                it.clear()
                it.addAll(shop.officialShops)
            }

            itemView.findViewById<RecyclerView>(ViewIds.rvOfficialShopHeader).visible()
        }
    }
}

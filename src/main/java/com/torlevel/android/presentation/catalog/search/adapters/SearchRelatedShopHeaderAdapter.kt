/*
 * Shows ShopAutoComplete entries as header rows, each holding a vertical nested list of its
 * relatedShops drawn by SearchRelatedShopAdapter. All nested lists share one RecycledViewPool, so
 * shop row views can move between headers. A shop tap is forwarded from the nested adapter to this
 * adapter's listener.
 */
package com.torlevel.android.presentation.catalog.search.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevel.android.domain.catalog.search.model.ShopAutoComplete
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.visible

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_related_shop_header.view.*

class SearchRelatedShopHeaderAdapter(
    context: Context?,
    data: List<ShopAutoComplete>
) : BaseRecyclerAdapter<ShopAutoComplete, SearchRelatedShopHeaderAdapter.SearchRelatedShopHeaderViewHolder>(context, data) {

    // This is read at tap time, so assigning it after rows are bound still takes effect.
    var listener: SearchRelatedShopHeaderListener? = null

    // This pool is shared by every nested list. They all use SearchRelatedShopAdapter, so pooled
    // holders fit any of them.
    val viewPool = RecyclerView.RecycledViewPool()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchRelatedShopHeaderViewHolder {
        return SearchRelatedShopHeaderViewHolder(mContext, getView(parent, viewType), onItemClickListener, onLongItemClickListener)
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_related_shop_header
    }

    inner class SearchRelatedShopHeaderViewHolder(mContext: Context, itemView: View,
                                            itemClickListener: OnItemClickListener?, longItemClickListener: OnLongItemClickListener?)
        : BaseItemViewHolder<ShopAutoComplete>(mContext, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: ShopAutoComplete) {
            itemView.rvRelatedShopHeader.setRecycledViewPool(viewPool)

            // A recycled header keeps its nested adapter, so the adapter, layout manager and
            // listener are set up only on the first bind of this row view.
            var shopRelatedAdapter : SearchRelatedShopAdapter? = itemView.rvRelatedShopHeader.adapter as SearchRelatedShopAdapter?
            if (shopRelatedAdapter == null) {
                shopRelatedAdapter = SearchRelatedShopAdapter(mContext, arrayListOf())
                itemView.rvRelatedShopHeader.layoutManager = LinearLayoutManager(mContext)
                itemView.rvRelatedShopHeader.adapter = shopRelatedAdapter

                shopRelatedAdapter.setShopListener(object : SearchRelatedShopAdapter.SearchRelatedShopListener {
                    override fun onShopSelected(shopId: String, shopPosition: Int) {
                        listener?.onShopSelected(shopId, shopPosition)
                    }
                })
            }

            // Clearing first makes a reused row show only this header's shops, not the old list
            // plus the new one.
            shopRelatedAdapter.clear()
            shopRelatedAdapter.addAll(data.relatedShops)
            itemView.rvRelatedShopHeader.visible()
        }
    }

    // shopPosition is the shop's position within its nested list.
    interface SearchRelatedShopHeaderListener {
        fun onShopSelected(shopId:String, shopPosition: Int)
    }
}

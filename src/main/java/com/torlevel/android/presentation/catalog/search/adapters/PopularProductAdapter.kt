/*
 * Renders PopularCategory items as rows, each showing an image, a name, a parent name and a
 * product count. onCreateViewHolder hands the row view and the adapter's click listeners to a new
 * holder, and that holder's bind fills the row from one item.
 */
package com.torlevel.android.presentation.catalog.search.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.catalog.content.popular.model.PopularCategory
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import id.co.grosenia.android.R

/**
 * The data list defaults to an empty mutable list, so the adapter can be created before any
 * categories are available.
 */
class PopularProductAdapter (context: Context, data: List<PopularCategory> = mutableListOf())
    : BaseRecyclerAdapter<PopularCategory, PopularProductAdapter.PopularProductViewHolder>(context, data) {

    inner class PopularProductViewHolder(mContext: Context, itemView: View, itemClickListener: OnItemClickListener?, longItemClickListener: OnLongItemClickListener?) : BaseItemViewHolder<PopularCategory>(mContext, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: PopularCategory) {
            // Views are looked up again on every bind rather than cached, and all four are set
            // each time, so a recycled row keeps nothing from its last item.
            itemView.findViewById<ImageView>(ViewIds.imgPopular)
                    .setImageUrl(itemView.context, data.productImageUrl, R.drawable.img_default_shop)
            itemView.findViewById<TextView>(ViewIds.tvPopularName).text = data.name
            itemView.findViewById<TextView>(ViewIds.tvPopularParent).text = data.parentName
            // The resource string is used as a format pattern, with count as its only argument.
            itemView.findViewById<TextView>(ViewIds.tvProductCount).text =
                    String.format(itemView.context.getString(R.string.label_product_count), data.count)
        }
    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    override fun getItemResourceLayout(viewType: Int): Int = R.layout.item_popular_item

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopularProductViewHolder =
            PopularProductViewHolder(mContext, getView(parent, viewType), itemClickListener, longItemClickListener)
}

/*
 * Shows shops in a RecyclerView that loads more pages as the user scrolls. Null entries in the
 * data mark the load-more row, and non-null entries are drawn as shop cards. The view type given
 * at construction picks a list or grid card layout. getItemViewType chooses the row kind,
 * getItemResourceLayout maps that kind to a layout, and onCreateViewHolder builds either the
 * load-more holder or a ShopViewHolder. The ShopViewHolder's bind fills the card and passes taps
 * to the optional ShopListener.
 */
package com.torlevel.android.presentation.main.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.util.SquareImageView
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.torlevel.android.util.utilities.toFormattedNumberValue
import com.zenbevex.nucleo.utils.extensions.hideView
import com.zenbevex.nucleo.utils.extensions.invisibleView
import com.zenbevex.nucleo.utils.extensions.setOnSingleClickListener
import com.zenbevex.nucleo.utils.extensions.showView
import id.co.grosenia.android.R

class PopularShopAdapter(
        context: Context?,
        data: MutableList<Shop?>,
        private var shopListener: ShopListener? = null,
        type: Int = 911
) : BaseEndlessRecyclerAdapter<Shop, BaseEndlessItemViewHolder<Shop>>(context, data) {

    /**
     * Every non-null row uses this one view type, so a single adapter shows all its cards either
     * as list rows or as grid cells, never both.
     */
    private var itemViewType: Int = type

    override fun getItemId(position: Int): Long {
        // Uses the shop's id as the stable id. A null entry, a missing id or an out-of-range
        // position falls back to the position, so the load-more row at position 7 gets id 7.
        return datas.getOrNull(position)?.id?.toLong() ?: position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Because getOrNull is used, both null entries and positions past the end of the data are
        // reported as LOAD_MORE.
        return if (datas.getOrNull(position) != null) {
            itemViewType
        } else {
            LOAD_MORE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<Shop> {
        return if (viewType == LOAD_MORE) {
            val view = getView(parent, viewType)
            // The load-more holder receives the paging state: the loading flag, plus the skip and
            // limit values converted to Int.
            LoadMoreViewHolder(mContext, view, mItemClickListener, mLongItemClickListener, mOnLoadMoreListener, loading, loadMoreSkip.toInt(), loadMoreLimit.toInt())
        } else {
            val view = getView(parent, viewType)
            ShopViewHolder(mContext, view, mItemClickListener, mLongItemClickListener)
        }
    }

    // 911 is the list layout, 912 the grid layout
    override fun getItemResourceLayout(viewType: Int): Int {
        // Any view type other than 911 or 912, including LOAD_MORE, keeps this load-more layout.
        var result = R.layout.item_load_more

        if (viewType == 911)
            result = R.layout.item_popular_shop
        else if (viewType == 912)
            result = R.layout.item_popular_shop_grid


        return result
    }

    companion object {}

    inner class ShopViewHolder(
            context: Context?,
            itemView: View,
            itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
            longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?
    ): BaseEndlessItemViewHolder<Shop>(context!!, itemView, itemClickListener, longItemClickListener) {
        /**
         * A null entry binds nothing, so the row keeps whatever a recycled view last showed.
         */
        override fun bind(data: Shop?) {
            data?.let {
                itemView.findViewById<SquareImageView>(ViewIds.imgShop).setImageUrl(itemView.context, data.logoUrl, itemView.findViewById<ProgressBar>(ViewIds.pbShop), R.drawable.img_default_shop)
                itemView.findViewById<TextView>(ViewIds.tv_province_shop).text = data.location
                itemView.findViewById<TextView>(ViewIds.tv_name_shop).text = data.name

                // The rating appears only from 5 reviews up. With 12 reviews the count reads
                // "(12)". With 4 reviews the bar becomes invisible but still takes its space, and
                // the count is removed from the layout.
                if (data.shopTotalReview >= 5) {
                    itemView.findViewById<RatingBar>(ViewIds.ratingShop).showView()
                    itemView.findViewById<RatingBar>(ViewIds.ratingShop).rating = data.shopRating.toFloat()
                    itemView.findViewById<TextView>(ViewIds.tvValueRating).text = "(%s)".format(data.shopTotalReview.toString())
                    itemView.findViewById<TextView>(ViewIds.tvValueRating).showView()
                } else {
                    itemView.findViewById<RatingBar>(ViewIds.ratingShop).invisibleView()
                    itemView.findViewById<TextView>(ViewIds.tvValueRating).hideView()
                }

                // The transaction count appears from 10 up, formatted by toFormattedNumberValue.
                // Below that the icon is removed from the layout, while the text only turns
                // invisible.
                if (data.totalSuccessTransaction.isNotNull() && data.totalSuccessTransaction >= 10) {
                    itemView.findViewById<TextView>(ViewIds.tvValueTotalTransaction).text = data.totalSuccessTransaction.toFormattedNumberValue()
                    itemView.findViewById<TextView>(ViewIds.tvValueTotalTransaction).showView()
                    itemView.findViewById<ImageView>(ViewIds.imgTotalTransaction).showView()
                } else {
                    itemView.findViewById<ImageView>(ViewIds.imgTotalTransaction).hideView()
                    itemView.findViewById<TextView>(ViewIds.tvValueTotalTransaction).invisibleView()
                }

                // The favorite count and its icon appear once at least one user has favorited the
                // shop.
                if (data.totalFavorited >= 1) {
                    itemView.findViewById<TextView>(ViewIds.tvValueFavorite).text = data.totalFavorited.toString()
                    itemView.findViewById<TextView>(ViewIds.tvValueFavorite).showView()
                    itemView.findViewById<ImageView>(ViewIds.imgFavorite).showView()
                } else {
                    itemView.findViewById<ImageView>(ViewIds.imgFavorite).hideView()
                    itemView.findViewById<TextView>(ViewIds.tvValueFavorite).hideView()
                }

                when {
                    // Only the exact string "Y" marks an official store and shows the
                    // official-brand badge. Any other value shows the verified badge. The swap
                    // happens only when both badge views are found in the inflated layout.
                    data.isOfficialStore == "Y" -> {
                        if (itemView.findViewById<ImageView>(ViewIds.imgVerifiedStore).isNotNull() && itemView.findViewById<ImageView>(ViewIds.imgOfficialBrand).isNotNull()) {
                            itemView.findViewById<ImageView>(ViewIds.imgOfficialBrand).showView()
                            itemView.findViewById<ImageView>(ViewIds.imgVerifiedStore).hideView()
                        }
                    }

                    else -> {
                        if (itemView.findViewById<ImageView>(ViewIds.imgVerifiedStore).isNotNull() && itemView.findViewById<ImageView>(ViewIds.imgOfficialBrand).isNotNull()) {
                            itemView.findViewById<ImageView>(ViewIds.imgVerifiedStore).showView()
                            itemView.findViewById<ImageView>(ViewIds.imgOfficialBrand).hideView()
                        }
                    }
                }

                // The listener is set again on every bind so it holds the current shop. The
                // position is read when the tap happens, not when the row is bound.
                itemView.findViewById<CardView>(ViewIds.containerPopularShop).setOnSingleClickListener {
                    shopListener?.onShopClick(it, adapterPosition, data)
                }
            }
        }
    }

    /**
     * Implemented by the screen that owns the adapter. It receives the tapped card view, its
     * adapter position and the bound shop.
     */
    interface ShopListener {
        fun onShopClick(view: View, position: Int, data: Shop)
    }
}

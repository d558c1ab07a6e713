/*
 * Feeds a paged list of favorite shops into a RecyclerView, where a null entry in the data list
 * stands for the load-more footer row. getItemViewType picks CONTENT or LOAD_MORE from that
 * nullness, getItemResourceLayout maps the type to a layout, and onCreateViewHolder builds the
 * matching holder. Each shop row binds in two passes: bind sets the logo, name and product counts
 * and the click handler, then bindShopDetails shows or hides the rating, transaction, favorite and
 * store-badge views by thresholds. Clicks go to the optional shopListener, which setShopListener
 * can replace at any time.
 */
package com.torlevel.android.presentation.catalog.listing.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import com.torlevel.android.domain.catalog.shop.model.FavoriteShop
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.torlevel.android.util.utilities.toFormattedNumberValue
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_favorite_shop.view.*

class FavoriteShopAdapter(
    context: Context?,
    data: MutableList<FavoriteShop?>,
    private var shopListener: ShopListener? = null
) : BaseEndlessRecyclerAdapter<FavoriteShop?, BaseEndlessItemViewHolder<FavoriteShop?>>(context, data) {

    fun setShopListener(shopListener: ShopListener) {
        this.shopListener = shopListener
    }

    interface ShopListener {
        fun onShopClick(view: View, position: Int, shop: FavoriteShop?)
    }

    override fun getItemId(position: Int): Long {
        // Uses shopId as the stable id and falls back to the position when the entry or its id is
        // null; for example a footer at position 3 gets id 3, while a shop with shopId 42 gets 42.
        return datas.getOrNull(position)?.shopId?.toLong() ?: position.toLong()
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return if (viewType == CONTENT) R.layout.item_favorite_shop
        else R.layout.item_load_more
    }

    override fun getItemViewType(position: Int): Int {
        // A null entry marks the footer row; the index is read directly, so a position outside
        // datas throws.
        return if (datas[position] != null) CONTENT else LOAD_MORE
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseEndlessItemViewHolder<FavoriteShop?> {
        val holder: BaseEndlessItemViewHolder<FavoriteShop?>
        if (viewType == CONTENT ) {
            holder = FavoriteShopViewHolder(
                mContext,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener
            )
        } else {
            // The footer holder receives the adapter's loading flag and the skip and limit values,
            // converted to Int, as they stand when the holder is created.
            holder = LoadMoreViewHolder(mContext,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener,
                mOnLoadMoreListener,
                loading,
                loadMoreSkip.toInt(),
                loadMoreLimit.toInt())
        }
        return holder
    }

    // Declared inner so that clicks can reach the adapter's current shopListener; the context is
    // force-unwrapped, so the adapter must be built with a non-null context before any shop row is
    // created.
    inner class FavoriteShopViewHolder(
        context: Context?,
        itemView: View,
        itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
        longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<FavoriteShop?>(context!!, itemView, itemClickListener, longItemClickListener) {

        /**
         * The logo is loaded from logoUrl, or reset to the default when it is null. All other views below are set explicitly
         * on every bind, because recycled holders keep the visibility of the row they showed
         * before.
         */
        override fun bind(data: FavoriteShop?) {
            data?.let { shop ->
                shop.logoUrl?.let { logoUrl ->
                    itemView.apply {
                        // Loads the remote logo while pbBusiness shows progress, with
                        // img_default_shop as the fallback drawable.
                        imgBusiness.setImageUrl(context, logoUrl, pbBusiness, R.drawable.img_default_shop)
                    }
                } ?: itemView.imgBusiness.setImageResource(R.drawable.img_default_shop)

                with(itemView) {
                    tvLocation.text = shop.location
                    tvShopName.text = shop.name

                    // This is only a default: bindShopDetails runs afterwards and hides
                    // imgFavorite again when totalFavorited is below 1, so the later call decides.
                    imgFavorite.show()

                    llProductCount.show()
                    tvProductCount.apply {
                        // The label_product_count format string receives productCount as its
                        // argument.
                        text = String.format(
                            context.getString(R.string.label_product_count),
                            shop.productCount
                        )
                    }

                    // The VIP divider, icon and text appear only for a positive count; a count of
                    // 0 hides all three so a recycled row cannot keep them.
                    if (shop.vipProductCount > 0) {
                        dividerProductCount.show()
                        ivVipProduct.show()
                        tvVipProduct.show()
                        tvVipProduct.apply {
                            text = String.format(
                                context.getString(R.string.label_vip_product_count),
                                shop.vipProductCount
                            )
                        }
                    } else {
                        dividerProductCount.hide()
                        ivVipProduct.hide()
                        tvVipProduct.hide()
                    }

                    // The handler is set again on every bind so that it captures this row's shop,
                    // while adapterPosition is read at click time rather than at bind time.
                    onClick {
                        shopListener?.onShopClick(it, adapterPosition, shop)
                    }

                    bindShopDetails(shop, this)
                }
            }
        }

        private fun bindShopDetails(data: FavoriteShop?, itemView: View) {
            data?.let { shop ->
                if (shop.shopTotalReview >= 5) {
                    with(itemView) {
                        tvValueRating.apply {
                            text = String.format("(%s)", shop.shopTotalReview.toString())
                            show()
                        }
                        ratingShop.show()
                        ratingShop.rating = shop.shopRating.toFloat()
                    }
                } else {
                    itemView.apply {
                        ratingShop.hide()
                        tvValueRating.hide()
                    }
                }
            }

            data?.let { shop ->
                if (shop.totalSuccessTransaction.isNotNull() && shop.totalSuccessTransaction >= 10) {
                    with(itemView) {
                        tvValueTotalTransaction.apply {
                            text = String.format(
                                "%s %s",
                                shop.totalSuccessTransaction.toFormattedNumberValue(),
                                itemView.context.getString(R.string.label_transaction)
                            )
                            show()
                        }
                        imgTotalTransaction.show()
                    }
                } else {
                    itemView.apply {
                        imgTotalTransaction.hide()
                        tvValueTotalTransaction.hide()
                    }
                }
            }

            data?.let { shop ->
                if (shop.totalFavorited >= 1) {
                    with(itemView) {
                        tvValueFavorite.apply {
                            text = shop.totalFavorited.toString()
                            show()
                        }
                        imgFavorite.show()
                    }
                } else {
                    itemView.apply {
                        imgFavorite.hide()
                        tvValueFavorite.hide()
                    }
                }
            }

            data?.let { shop ->
                if (shop.isOfficialStore == "Y") {
                    // When either badge view is missing from the row, neither badge is changed, so
                    // both keep whatever visibility they had before.
                    if (itemView.imgVerifiedStore.isNotNull() && itemView.imgOfficialBrand.isNotNull()) {
                        itemView.apply {
                            imgOfficialBrand.show()
                            imgVerifiedStore.hide()
                        }
                    }
                } else {
                    if (itemView.imgVerifiedStore.isNotNull() && itemView.imgOfficialBrand.isNotNull()) {
                        itemView.apply {
                            imgVerifiedStore.show()
                            imgOfficialBrand.hide()
                        }
                    }
                }
            }

        }
    }
}

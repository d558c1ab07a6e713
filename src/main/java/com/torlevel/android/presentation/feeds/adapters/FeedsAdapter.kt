/*
 * Binds a list of Feeds to a paged RecyclerView in which a null entry marks the load-more row.
 * getItemViewType chooses CONTENT or LOAD_MORE from nullness, getItemResourceLayout maps that to a
 * layout, and onCreateViewHolder builds either a FeedsViewHolder or a LoadMoreViewHolder carrying
 * the paging values. FeedsViewHolder fills the shop, like and share views. For feeds of type "1"
 * that carry a product map, it also fills a product panel. Taps are forwarded to the optional
 * FeedsListener, which setListener can replace at any time.
 */
package com.torlevel.android.presentation.feeds.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.feeds.model.Feeds
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.getRelativeTime
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R
import kotlin.math.roundToInt

class FeedsAdapter(context: Context?, data: List<Feeds>, private var feedsListener: FeedsListener? = null) :
    BaseEndlessRecyclerAdapter<Feeds, BaseEndlessItemViewHolder<Feeds>>(context, data) {

    /**
     * Feed type string that enables the "new product" title and the product panel; it is compared
     * against Feeds.type.
     */
    val newFeedType = "1"

    /**
     * Click lambdas read feedsListener when tapped, not when bound, so a listener set here also
     * applies to rows already on screen. While it is null, taps do nothing.
     */
    fun setListener(listener: FeedsListener) {
        feedsListener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseEndlessItemViewHolder<Feeds> {
        return if (viewType == CONTENT) {
            FeedsViewHolder(
                mContext,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener
            )
        } else {
            // The load-more row receives the base adapter's load-more listener, loading flag,
            // loadMoreSkip and loadMoreLimit.
            LoadMoreViewHolder(
                mContext,
                getView(parent, viewType),
                mItemClickListener,
                mLongItemClickListener,
                mOnLoadMoreListener,
                loading,
                loadMoreSkip,
                loadMoreLimit
            )
        }

    }

    /**
     * A null item is the placeholder for the load-more footer, and any non-null item is content;
     * for example, [a, b, null] yields CONTENT, CONTENT, LOAD_MORE.
     */
    override fun getItemViewType(position: Int): Int {
        return when (datas[position] != null) {
            true -> {
                CONTENT
            }
            else -> {
                LOAD_MORE
            }
        }
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return if (viewType == CONTENT) {
            R.layout.item_feed
        } else {
            R.layout.item_load_more
        }
    }

    inner class FeedsViewHolder(
        context: Context?,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ) :
        BaseEndlessItemViewHolder<Feeds>(
            context!!,
            itemView,
            itemClickListener,
            longItemClickListener
        ) {
        /**
         * Every view that a branch changes is set on both paths (title, like icon, product panel,
         * quantity label), because a recycled row otherwise keeps the state of the row it last
         * showed.
         */
        override fun bind(data: Feeds?) {
            data?.let {
                // Stays empty for other feed types, so a recycled row never keeps an old title.
                var title = ""

                if (it.type == newFeedType) {
                    title =
                        itemView.resources.getString(R.string.label_feed_new_product) + " - " + getRelativeTime(it.createdAt)
                }

                itemView.findViewById<ImageView>(ViewIds.ivShopLogo)
                    .setImageUrl(
                        itemView.context,
                        it.shopLogo,
                        itemView.findViewById(ViewIds.pbShopLogo),
                        R.drawable.img_default_shop
                    )

                itemView.findViewById<TextView>(ViewIds.tvShopName).text = it.shopName
                itemView.findViewById<TextView>(ViewIds.tvFeedTitle).text = title

                // Inside these click lambdas, it is the tapped View and shadows the feed, which is
                // why the feed's fields are read through data. adapterPosition is read at tap
                // time.
                itemView.findViewById<ConstraintLayout>(ViewIds.clFeedHeader).onClick {
                    feedsListener?.onShopClick(it, adapterPosition, data.shopId)
                }

                // Like state passed to the listener: 2 when already liked, 1 otherwise
                val likeState: Int
                if (it.isLiked) {
                    likeState = 2
                    itemView.findViewById<ImageView>(ViewIds.ivLikeButton).setImageResource(R.drawable.ic_favorite_feed_active)
                } else {
                    likeState = 1
                    itemView.findViewById<ImageView>(ViewIds.ivLikeButton).setImageResource(R.drawable.ic_favorite_feed_inactive)
                }

                itemView.findViewById<TextView>(ViewIds.tvLikeCount).text =
                    String.format(
                        itemView.resources.getString(R.string.label_like_count),
                        it.likeCount
                    )
                // Stores the unformatted likeCount as the view's tag, next to the formatted label
                // text.
                itemView.findViewById<TextView>(ViewIds.tvLikeCount).tag = it.likeCount

                // likeState is captured at bind time, so a tap sends the state from the most
                // recent bind. The listener also receives the whole datas list.
                itemView.findViewById<ImageView>(ViewIds.ivLikeButton).onClick {
                    feedsListener?.onLikeClick(
                        it,
                        adapterPosition,
                        data.id,
                        likeState,
                        datas
                    )
                }

                // The feed type string is converted to Int for the listener's productType; for
                // example, "1" becomes 1.
                itemView.findViewById<ImageView>(ViewIds.ivShareButton).onClick {
                    feedsListener?.onShareClick(
                        it,
                        adapterPosition,
                        data.id,
                        data.type.toInt()
                    )
                }

                // Product details come from the feed's untyped data map under "product". The panel
                // is shown only when that entry exists and the type equals newFeedType.
                val productData = it.data["product"] as HashMap<String, *>?

                if (it.type == newFeedType && productData != null) {
                    itemView.findViewById<ConstraintLayout>(ViewIds.clNewProduct).show()
                    itemView.findViewById<ImageView>(ViewIds.ivProductImage)
                        .setImageUrl(
                            itemView.context,
                            productData["logo"].toString(),
                            itemView.findViewById(ViewIds.pbProductImage),
                            R.drawable.ic_img_default_product_thumbnail
                        )

                    // min_buy is read as a Double and rounded before formatting; roundToInt rounds
                    // halves up, so 2.5 and 2.6 both give "3".
                    when (productData["is_min_qty_buy"] as Boolean) {
                        true -> {
                            itemView.findViewById<TextView>(ViewIds.tvMinimumQuantity).show()
                            itemView.findViewById<TextView>(ViewIds.tvMinimumQuantity).text =
                                String.format(
                                    itemView.resources.getString(R.string.label_feed_minimal_order),
                                    (productData["min_buy"] as Double).roundToInt()
                                        .toString()
                                )
                        }
                        false -> {
                            // The hidden quantity label is shown again in the true branch when the
                            // row is recycled.
                            itemView.findViewById<TextView>(ViewIds.tvMinimumQuantity).hide()
                        }
                    }

                    itemView.findViewById<TextView>(ViewIds.tvProductName).text =
                        productData["name"].toString()

                    // The product id is read from the map when the image is tapped, not when the
                    // row binds.
                    itemView.findViewById<ImageView>(ViewIds.ivProductImage).onClick {
                        feedsListener?.onProductImageClick(
                            it,
                            adapterPosition,
                            productData["id"] as String
                        )
                    }
                } else {
                    // Hidden for other feed types or when the product entry is missing, so a
                    // recycled row does not show an earlier product.
                    itemView.findViewById<ConstraintLayout>(ViewIds.clNewProduct).hide()
                }
            }
        }

    }

    /**
     * Callbacks for row taps. Each one receives the tapped View and the row's adapterPosition at
     * tap time.
     */
    interface FeedsListener {
        fun onShareClick(it: View, adapterPosition: Int, id: String, productType: Int)
        fun onShopClick(it: View, adapterPosition: Int, shop: String)
        fun onProductImageClick(it: View, adapterPosition: Int, productId: String)
        /**
         * context carries likeState from bind and matches the Int that
         * FeedsViewModel.updateFeedLike passes to the use case.
         */
        fun onLikeClick(
            it: View,
            adapterPosition: Int,
            id: String,
            context: Int,
            datas: List<Feeds>
        )
    }
}

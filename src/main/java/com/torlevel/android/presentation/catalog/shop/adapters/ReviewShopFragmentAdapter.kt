/*
 * Endless list adapter for a shop's reviews, where each non-null item is a review row and a null
 * item stands for the load-more row. getItemViewType picks the row kind from the item,
 * getItemResourceLayout picks its layout, and onCreateViewHolder builds either a ReviewViewHolder
 * or a LoadMoreViewHolder with the paging state. ReviewViewHolder fills a row from one ReviewShop
 * and forwards report clicks to listener, which can be set or replaced after the adapter is made.
 */
package com.torlevel.android.presentation.catalog.shop.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.torlevel.android.domain.review.model.ReviewShop
import com.torlevel.android.util.getReadableDateTime
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.setOnClick
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R

class ReviewShopFragmentAdapter(
    context: Context?,
    data: List<ReviewShop>,
    var listener: ReviewListItemClickListener? = null,
) : BaseEndlessRecyclerAdapter<ReviewShop, BaseEndlessItemViewHolder<ReviewShop>>(
    context, data
) {
    /**
     * Any type other than CONTENT, which means LOAD_MORE here, uses the load-more layout.
     */
    override fun getItemResourceLayout(viewType: Int): Int {
        return if (viewType == CONTENT) R.layout.item_review_in_shop_listing else R.layout.item_seller_load_more
    }

    /**
     * A null entry in datas marks the load-more row, so the load-more row is whatever position
     * holds null.
     */
    override fun getItemViewType(position: Int) = when (datas[position] != null) {
        true -> CONTENT
        else -> LOAD_MORE
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BaseEndlessItemViewHolder<ReviewShop> {
        return when (viewType) {
            CONTENT -> {
                ReviewViewHolder(
                    mContext, getView(parent, viewType),
                    mItemClickListener, mLongItemClickListener
                )
            }
            else -> {
                // The load-more holder gets the adapter's loading flag, the load-more listener,
                // and the paging skip and limit converted with toInt.
                LoadMoreViewHolder(
                    mContext, getView(parent, viewType),
                    mItemClickListener, mLongItemClickListener,
                    mOnLoadMoreListener, loading,
                    loadMoreSkip.toInt(), loadMoreLimit.toInt()
                )
            }
        }
    }

    /**
     * Inner, so click handlers read the adapter's current listener at click time. context must not
     * be null, because the !! throws when a holder is built without one.
     */
    inner class ReviewViewHolder(
        context: Context?,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?,
    ) : BaseEndlessItemViewHolder<ReviewShop>(
        context!!, itemView, itemClickListener, longItemClickListener
    ) {
        override fun bind(data: ReviewShop?) {
            with(itemView) {
                // A null item binds nothing and leaves whatever the row showed before.
                data?.also {
                    // A review without a picture, or with an empty first URL, shows the default
                    // image so a recycled row doesn't keep an earlier picture.
                    if (data.productImageFiles.filenames.firstOrNull()?.isNotEmpty() == true) {
                        findViewById<ImageView>(com.torlevel.android.R.id.imgProductInReview).setImageUrl(
                            this.context,
                            data.productImageFiles.filenames[0],
                            R.drawable.img_default_shop
                        )
                    } else {
                        findViewById<ImageView>(com.torlevel.android.R.id.imgProductInReview)
                            .setImageResource(R.drawable.img_default_shop)
                    }

                    findViewById<TextView>(com.torlevel.android.R.id.tvProductNameInReview).text = data.productName
                    // Shown only when there is at least one other product. Otherwise it is hidden,
                    // so a recycled row doesn't keep an old count.
                    if (data.otherProductCount > 0) {
                        findViewById<TextView>(com.torlevel.android.R.id.tvCountProductMore).apply {
                            show()
                            // Inside apply, this lookup runs on the TextView itself, which matches
                            // its own id, so it sets the same view's text.
                            findViewById<TextView>(com.torlevel.android.R.id.tvCountProductMore).text =
                                context.getString(
                                    R.string.label_other_product_counter,
                                    data.otherProductCount
                                )
                        }
                    } else {
                        findViewById<TextView>(com.torlevel.android.R.id.tvCountProductMore).hide()
                    }
                    // For example, rating 4 fills four stars and shows "4" beside them.
                    findViewById<RatingBar>(com.torlevel.android.R.id.ratingBarReview).rating = data.rating.toFloat()
                    findViewById<TextView>(com.torlevel.android.R.id.tvRatingReview).text =
                        "%s".format(data.rating.toString())
                    // An empty review text hides the comment view instead of showing a blank line.
                    if (data.reviewText.isNotEmpty()) {
                        findViewById<TextView>(com.torlevel.android.R.id.tvReviewComment).apply {
                            show()
                            findViewById<TextView>(com.torlevel.android.R.id.tvReviewComment).text = data.reviewText
                        }
                    } else {
                        findViewById<TextView>(com.torlevel.android.R.id.tvReviewComment).hide()
                    }

                    findViewById<TextView>(com.torlevel.android.R.id.tvReviewDate).apply {
                        // Joins the readable date and the buyer business name as "<date>, oleh
                        // <name>" and shows them in italics.
                        text = "%s, oleh %s".format(
                            getReadableDateTime(data.createdAt),
                            data.buyerBusinessName
                        )
                        setTypeface(null, Typeface.ITALIC)
                    }

                    // Reports this row's order id, rating and text; nothing happens when listener
                    // is null.
                    findViewById<ImageView>(com.torlevel.android.R.id.btnReport).setOnClick {
                        listener?.onReviewClick(
                            itemView,
                            data.orderId,
                            data.rating,
                            data.reviewText
                        )
                    }
                }
            }
        }
    }

    /**
     * Set on the adapter to handle the report button of a review row.
     */
    interface ReviewListItemClickListener {
        fun onReviewClick(view: View, orderId: String, rating: Int, review: String)
    }
}

/*
 * Shows a paged list of reviews, where a null entry in the data list becomes a load-more footer
 * and a non-null entry becomes a review row. getItemViewType picks the type from the entry,
 * getItemResourceLayout maps that type to a layout, and onCreateViewHolder builds a matching
 * holder. The footer holder receives the base adapter's loading state, skip and limit. Each review
 * row fills in the order and shop fields, and both its button and the whole row report taps to the
 * listener with the row's position.
 */
package com.torlevel.android.presentation.review

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.torlevel.android.domain.review.model.Review
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.getReadableDateTime
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.extensions.onViewClick
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_review_list.view.*

class EndlessReviewAdapter(
        context: Context?, datas: MutableList<Review?>,
        val reviewType: String,
        val listener: ReviewListItemClickListener?) :
        BaseEndlessRecyclerAdapter<Review, BaseEndlessItemViewHolder<Review>>(context, datas) {

    // Only CONTENT gets the review row layout; any other type, LOAD_MORE included, falls to the
    // footer layout.
    override fun getItemResourceLayout(itemType: Int): Int = when (itemType) {
        BaseEndlessRecyclerAdapter.CONTENT -> R.layout.item_review_list
        else -> R.layout.item_seller_load_more
    }

    // A null item stands for the load-more footer.
    override fun getItemViewType(position: Int): Int =
            when (datas[position]) {
                null -> BaseEndlessRecyclerAdapter.LOAD_MORE
                else -> BaseEndlessRecyclerAdapter.CONTENT
            }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<Review> =
            when (viewType) {
                // loadMoreSkip and loadMoreLimit are converted with toInt() before the footer
                // holder takes them.
                BaseEndlessRecyclerAdapter.CONTENT -> ReviewViewHolder(mContext,
                        getView(viewGroup, viewType), mItemClickListener, mLongItemClickListener)
                else -> LoadMoreViewHolder(mContext, getView(viewGroup, viewType),
                        mItemClickListener, mLongItemClickListener, mOnLoadMoreListener, loading
                        , loadMoreSkip.toInt(), loadMoreLimit.toInt())
            } as BaseEndlessItemViewHolder<Review>


    // The holder is inner so it can read the adapter's reviewType and listener, and context!!
    // throws if the adapter was built with a null context.
    inner class ReviewViewHolder(
            context: Context?,
            itemView: View,
            itemClickListener: BaseEndlessRecyclerAdapter.OnItemClickListener?,
            longItemClickListener: BaseEndlessRecyclerAdapter.OnLongItemClickListener?
    ) : BaseEndlessItemViewHolder<Review>(context!!, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: Review?) {
            // A null review binds nothing, so the row's views keep whatever they last showed.
            data?.let {
                with(itemView) {
                    txt_order_date.text = data.orderDate.getReadableDateTime()
                    txt_order_id.text = data.orderNo
                    imgShop.setImageUrl(context, data.shopImgUrl, R.drawable.img_default_shop)
                    txt_shop_name.text = data.shopName
                    txt_shop_location.text = data.shopLocation

                    btnBuy.apply {
                        // Only reviewType "outstanding" enables the button and labels it
                        // action_review; any other value, for example "done", disables it and
                        // labels it action_reviewed.
                        isEnabled = reviewType == "outstanding"
                        text = itemView.context.getString(when (reviewType) {
                            "outstanding" -> R.string.action_review
                            else -> R.string.action_reviewed
                        })
                        // adapterPosition is read when the tap happens, not at bind time, so it
                        // reflects where the row sits at that moment.
                        btnBuy.onViewClick {
                            listener.let {
                                it?.onReviewClick(adapterPosition, data)
                            }
                        }
                    }

                    // The whole row also calls onReviewClick, so a row reaches the listener for
                    // every reviewType, even when the button is disabled.
                    onViewClick {
                        listener.let {
                            it?.onReviewClick(adapterPosition, data)
                        }
                    }
                }
            }
        }
    }

    interface ReviewListItemClickListener {
        fun onReviewClick(position: Int, it: Review)
    }
}

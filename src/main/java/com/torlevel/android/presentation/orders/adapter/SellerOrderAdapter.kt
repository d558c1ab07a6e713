/*
 * Shows a paged list of a seller's orders, with one row per SellerOrder and a load-more row at any
 * position that has no order. getItemViewType sorts positions into those two kinds, and both
 * getItemResourceLayout and onCreateViewHolder branch on that type to choose a layout and a
 * holder. SellerOrderViewHolder.bind copies one order's fields into the row. Every toggled view
 * gets its visibility and text set in both branches, so a recycled row never keeps the previous
 * order's state.
 */
package com.torlevel.android.presentation.orders.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.torlevel.android.domain.orders.model.SellerOrder
import com.torlevel.android.presentation.reusableviews.EllipseView
import com.torlevel.android.util.getReadableDate
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.constants.OrderStatusCode
import com.torlevel.android.util.constants.ShippingProviderType
import com.torlevel.android.util.constants.toOrderStatusColor
import com.torlevel.android.util.constants.toOrderStatusFontColor
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.loadmore.BaseEndlessItemViewHolder
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.loadmore.LoadMoreViewHolder
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R

class SellerOrderAdapter(context: Context?, data: List<SellerOrder>) : BaseEndlessRecyclerAdapter<SellerOrder, BaseEndlessItemViewHolder<SellerOrder>>(context, data) {

  companion object {}

  /**
   * The value only has to differ from LOAD_MORE, since every other type check compares against
   * LOAD_MORE alone.
   */
  private var NORMAL_ITEM_VIEW_TYPE = 9110

  /**
   * Order rows use orderId as a stable id. A position without data, such as the load-more row,
   * falls back to its position.
   */
  override fun getItemId(position: Int): Long = datas.getOrNull(position)?.orderId?.toLong() ?: position.toLong()

  override fun getItemViewType(position: Int): Int {
    // The inner return exits getItemViewType directly. Any position with an order gets the normal
    // type, and an empty slot gets LOAD_MORE.
    return datas.getOrNull(position)?.let { return NORMAL_ITEM_VIEW_TYPE }
      ?: LOAD_MORE
  }

  override fun getItemResourceLayout(viewType: Int): Int {
    return if (viewType == LOAD_MORE) {
      R.layout.item_load_more
    } else {
      R.layout.item_seller_order_list
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseEndlessItemViewHolder<SellerOrder> {
    return when (viewType) {
      // The footer holder receives the current loading flag and the skip and limit values as Ints,
      // which it uses to ask for the next page.
      LOAD_MORE ->
        LoadMoreViewHolder(
          mContext,
          getView(parent, viewType),
          mItemClickListener,
          mLongItemClickListener,
          mOnLoadMoreListener,
          loading as Boolean,
          loadMoreSkip.toInt(), loadMoreLimit.toInt()
        )
      else -> SellerOrderViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
    }
  }

  inner class SellerOrderViewHolder(mContext: Context, itemView: View, mItemClickListener: OnItemClickListener?, mLongItemClickListener: OnLongItemClickListener?) :
    BaseEndlessItemViewHolder<SellerOrder>(mContext, itemView, mItemClickListener, mLongItemClickListener) {

    private val itemClickListener: OnItemClickListener? = mItemClickListener

    @SuppressLint("StringFormatInvalid")
    override fun bind(data: SellerOrder?) {
      val itemView = this.itemView
      data?.apply {
        itemView.findViewById<TextView>(com.torlevel.android.R.id.tvOrderListDate).text = getReadableDate(createdAt)
        itemView.findViewById<TextView>(com.torlevel.android.R.id.tvOrderNumber).text =
          String.format(itemView.context.getString(R.string.label_order_no, orderNo))
        itemView.findViewById<ImageView>(com.torlevel.android.R.id.imgProduct).setImageUrl(
          itemView.context,
          firstProductImage,
          R.drawable.ic_img_default_product_square
        )
        itemView.findViewById<TextView>(com.torlevel.android.R.id.tvFirstProduct).text = firstProductName
        // Only visibility depends on the count; the counter text below is still set when the count
        // is zero.
        if (otherProductCounter > 0) {
          itemView.findViewById<TextView>(com.torlevel.android.R.id.tvOtherProductCount).show()
        } else {
          itemView.findViewById<TextView>(com.torlevel.android.R.id.tvOtherProductCount).hide()
        }

        itemView.findViewById<TextView>(com.torlevel.android.R.id.tvOtherProductCount).text =
          String.format(itemView.context.getString(R.string.label_other_product_counter, otherProductCounter))

        // Only PLACED orders hide part of the buyer's phone; every other status shows the full
        // number.
        if (orderStatus == OrderStatusCode.PLACED.type) {
          // Only the first five digits of the buyer's phone are shown
          itemView.findViewById<TextView>(com.torlevel.android.R.id.tvBuyer).text = String.format(
            itemView.context.getString(
              R.string.label_recipient_with_phone,
              buyerName,
              "${buyerPhone.substring(0, 5)}********"
            )
          )
        } else {
          itemView.findViewById<TextView>(com.torlevel.android.R.id.tvBuyer).text = String.format(
            itemView.context.getString(
              R.string.label_recipient_with_phone,
              buyerName,
              buyerPhone
            )
          )
        }

        itemView.findViewById<TextView>(com.torlevel.android.R.id.tvPrice).text = paymentAmount.toFormattedCurrencyNumber()

        // The badge text, font color and background are all derived from orderStatus through the
        // status-color extensions, so one status always gives one look.
        itemView.findViewById<EllipseView>(com.torlevel.android.R.id.tvOrderListTransactionStatus).setText(orderStatusName)
        itemView.findViewById<EllipseView>(com.torlevel.android.R.id.tvOrderListTransactionStatus).setTextColor(
          itemView.context.toOrderStatusFontColor(orderStatus)
        )
        itemView.findViewById<EllipseView>(com.torlevel.android.R.id.tvOrderListTransactionStatus).setBackgroundColor(
          itemView.context.toOrderStatusColor(orderStatus)
        )

        // The pickup container shows only for the SHIPPER provider, but the code inside it is
        // still filled for every order.
        if (providerId == ShippingProviderType.SHIPPER.type) {
          itemView.findViewById<LinearLayout>(com.torlevel.android.R.id.containerPickupNumber).show()
        } else {
          itemView.findViewById<LinearLayout>(com.torlevel.android.R.id.containerPickupNumber).hide()
        }

        // An order with a pickup number shows it in the accent color. An empty pickupNo shows the
        // not-available label in coral instead.
        if (pickupNo.isNotEmpty()) {
          itemView.findViewById<TextView>(com.torlevel.android.R.id.tvPickupCode).setTextColor(
            itemView.resources.getColor(R.color.colorAccent)
          )
          itemView.findViewById<TextView>(com.torlevel.android.R.id.tvPickupCode).text = pickupNo
        } else {
          itemView.findViewById<TextView>(com.torlevel.android.R.id.tvPickupCode).setTextColor(
            itemView.resources.getColor(R.color.colorCoral)
          )
          itemView.findViewById<TextView>(com.torlevel.android.R.id.tvPickupCode).text = itemView.resources.getString(R.string.label_not_available)
        }

        // The rating block appears only for SUCCESS orders, while the rating bar and label are
        // still set for every status.
        if (orderStatus == OrderStatusCode.SUCCESS.type) {
          itemView.findViewById<LinearLayout>(com.torlevel.android.R.id.containerRating).show()
        } else {
          itemView.findViewById<LinearLayout>(com.torlevel.android.R.id.containerRating).hide()
        }

        // For example, a rating of 4.5 shows the bar and the label "4.5". A rating of 0.0 takes
        // the bar out with gone() and shows the not-reviewed label.
        itemView.findViewById<RatingBar>(com.torlevel.android.R.id.rbRating).rating = rating.toFloat()

        if (rating > 0.0) {
          itemView.findViewById<RatingBar>(com.torlevel.android.R.id.rbRating).show()
          itemView.findViewById<TextView>(com.torlevel.android.R.id.tvOrderListRating).text = this.rating.toString()
        } else {
          itemView.findViewById<RatingBar>(com.torlevel.android.R.id.rbRating).gone()
          itemView.findViewById<TextView>(com.torlevel.android.R.id.tvOrderListRating).text = itemView.resources.getString(R.string.label_not_review)
        }
      }
    }
  }
}

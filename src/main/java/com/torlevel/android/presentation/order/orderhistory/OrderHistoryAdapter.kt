/*
 * Fills each row of an order history list from one OrderHistory: shop name, product image,
 * formatted date, formatted amount, order number and a status badge. The adapter gives every view
 * type the same row layout and builds one view holder per row, passing on the context and the
 * click and long-click listeners it holds. The view holder's bind writes every field and then
 * picks the badge label and colors by matching the order status against the type values of
 * OrderStatusType. A status that matches none of them only recolors the badge.
 */
package com.torlevel.android.presentation.order.orderhistory

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.order.history.model.OrderHistory
import com.torlevel.android.presentation.reusableviews.EllipseView
import com.torlevel.android.util.getCurrency
import com.torlevel.android.util.getReadableDateTime
import com.torlevel.android.util.constants.OrderStatusType
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import id.co.grosenia.android.R

class OrderHistoryAdapter(
    context: Context?,
    data: MutableList<OrderHistory> = mutableListOf()
): BaseRecyclerAdapter<OrderHistory, OrderHistoryAdapter.OrderHistoryViewHolder>(context, data) {

    /**
     * viewType is ignored, so every row, whatever its type, uses item_order_history.
     */
    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_order_history
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHistoryViewHolder {
        // The view comes from the base adapter's getView for this parent and viewType; the holder
        // gets the adapter's listeners so that taps on a row reach whatever was registered with
        // the adapter.
        val view = getView(parent, viewType)
        return OrderHistoryViewHolder(
            mContext,
            view,
            mItemClickListener,
            mLongItemClickListener
        )
    }

    class OrderHistoryViewHolder(
        mContext: Context,
        itemView: View,
        mItemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
        mLongItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?
    ): BaseItemViewHolder<OrderHistory>(mContext, itemView, mItemClickListener, mLongItemClickListener) {

        /**
         * Inside with(itemView), each child is found by id within the row, and context means the
         * row view's own context, not the mContext given to the constructor.
         */
        override fun bind(data: OrderHistory) {
            with(itemView) {
                findViewById<TextView>(ViewIds.tvShopName).text = data.shopName
                // The image is loaded from the productImage URL through the setImageUrl extension,
                // using the row's context.
                findViewById<ImageView>(ViewIds.imgProduct).setImageUrl(context, data.productImage)
                // createdAt is turned into display text by the getReadableDateTime extension, and
                // paymentAmount by getCurrency on the next line.
                findViewById<TextView>(ViewIds.tvOrderDate).text = data.createdAt.getReadableDateTime()
                findViewById<TextView>(ViewIds.tvPaymentAmount).text = data.paymentAmount.getCurrency()
                findViewById<TextView>(ViewIds.tvOrderNumber).text = data.orderNumber

                // data.orderStatus is compared for equality with each type value in turn, and the
                // first branch that matches runs; for example, a status equal to
                // OrderStatusType.SHIPPED.type gets the shipped label, white text and the shipped
                // background.
                when(data.orderStatus) {
                    // A placed order is labelled as payment requested, not as placed.
                    OrderStatusType.PLACED.type -> {
                        // placed status
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).text = context.getString(R.string.label_order_status_payment_requested)
                        // resources.getColor turns the color resource into the int that
                        // setTextColor and setBackgroundColor take.
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setTextColor(context.resources.getColor(R.color.colorOrderStatusTextWhite))
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setBackgroundColor(context.resources.getColor(R.color.colorOrderStatusPlaced))
                    }

                    OrderStatusType.ACCEPTED.type -> {
                        // accepted status
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).text = context.getString(R.string.label_order_status_accepted)
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setTextColor(context.resources.getColor(R.color.colorOrderStatusTextWhite))
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setBackgroundColor(context.resources.getColor(R.color.colorOrderStatusAccepted))
                    }

                    // A paid order is shown as in progress, and this is the only branch that uses
                    // the black text color; every other branch, the fallback included, uses white.
                    OrderStatusType.PAYMENT_OK.type -> {
                        // paid status
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).text = context.getString(R.string.label_order_status_on_progress)
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setTextColor(context.resources.getColor(R.color.colorOrderStatusTextBlack))
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setBackgroundColor(context.resources.getColor(R.color.colorOrderStatusPaymentOK))
                    }

                    OrderStatusType.SHIPPED.type -> {
                        // shipping status
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).text = context.getString(R.string.label_order_status_shipped)
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setTextColor(context.resources.getColor(R.color.colorOrderStatusTextWhite))
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setBackgroundColor(context.resources.getColor(R.color.colorOrderStatusShipped))
                    }

                    OrderStatusType.DELIVERED.type -> {
                        // delivered status
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).text = context.getString(R.string.label_order_status_delivered)
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setTextColor(context.resources.getColor(R.color.colorOrderStatusTextWhite))
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setBackgroundColor(context.resources.getColor(R.color.colorOrderStatusDelivered))
                    }

                    OrderStatusType.SUCCESS.type -> {
                        // success status
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).text = context.getString(R.string.label_order_status_success)
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setTextColor(context.resources.getColor(R.color.colorOrderStatusTextWhite))
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setBackgroundColor(context.resources.getColor(R.color.colorOrderStatusSuccess))
                    }

                    // The constant is spelled CANCELED, but the background color resource is
                    // spelled colorOrderStatusCancelled.
                    OrderStatusType.CANCELED.type -> {
                        // canceled (cancelled) status
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).text = context.getString(R.string.label_order_status_canceled)
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setTextColor(context.resources.getColor(R.color.colorOrderStatusTextWhite))
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setBackgroundColor(context.resources.getColor(R.color.colorOrderStatusCancelled))
                    }

                    OrderStatusType.REJECTED.type -> {
                        // rejected status
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).text = context.getString(R.string.label_order_status_rejected)
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setTextColor(context.resources.getColor(R.color.colorOrderStatusTextWhite))
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setBackgroundColor(context.resources.getColor(R.color.colorOrderStatusRejected))
                    }

                    else -> {
                        // unknown status: colors only, text left as is
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setTextColor(context.resources.getColor(R.color.colorOrderStatusTextWhite))
                        // colorAccent is used only as the badge background for statuses that match
                        // no known type.
                        findViewById<EllipseView>(ViewIds.tvOrderStatus).setBackgroundColor(context.resources.getColor(R.color.colorAccent))
                    }
                }
            }
        }

    }

}

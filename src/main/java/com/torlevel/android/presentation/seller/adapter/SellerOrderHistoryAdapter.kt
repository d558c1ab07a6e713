/*
 * Binds seller order history entries into list rows. Each row shows the order number, buyer name,
 * product image, a readable creation date, the payment amount as currency, and a status label
 * whose text and color are picked by matching the order status code. getItemResourceLayout names
 * the single row layout. onCreateViewHolder hands the base adapter's context and click listeners
 * to each holder. Tapping a row sends its order id to the onClickListener passed to the
 * constructor.
 */
package com.torlevel.android.presentation.seller.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.torlevel.android.domain.seller.model.SellerOrderHistory
import com.torlevel.android.util.constants.OrderStatusType
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.getCurrency
import com.torlevel.android.util.getReadableDateTime
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_seller_order_history.view.*

class SellerOrderHistoryAdapter(
        context: Context?,
        data: List<SellerOrderHistory> = mutableListOf(),
        private val onClickListener: (String) -> Unit
) : BaseRecyclerAdapter<SellerOrderHistory, SellerOrderHistoryAdapter.SellerOrderHistoryViewHolder>(
        context,
        data
) {
    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_seller_order_history
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SellerOrderHistoryViewHolder {
        // The row view comes from getView(parent, viewType). The holder also gets the base
        // adapter's mContext and its item and long-click listeners, which may be null.
        return SellerOrderHistoryViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
    }

    inner class SellerOrderHistoryViewHolder(
            mContext: Context,
            itemView: View,
            mItemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
            mLongItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?
    ) : BaseItemViewHolder<SellerOrderHistory>(
            mContext,
            itemView,
            mItemClickListener,
            mLongItemClickListener
    ) {
        /**
         * Holders are reused across positions, so every visible field is reassigned from the given
         * SellerOrderHistory on each bind.
         */
        override fun bind(data: SellerOrderHistory) {
            with(itemView) {
                tv_order_number.text = data.orderNumber
                tv_buyer_name.text = data.buyerName
                imgProduct.setImageUrl(context, data.productImage)
                tv_date.text = data.createdAt.getReadableDateTime()
                tv_price.text = data.paymentAmount.getCurrency()

                // Only five status codes are matched. A status outside them runs no branch, so
                // this bind leaves tv_status's text and color unchanged.
                when (data.orderStatus) {
                    OrderStatusType.ACCEPTED.type -> {
                        tv_status.text = context.getString(R.string.label_order_status_accepted)
                        tv_status.setTextColor(context.resources.getColor(R.color.colorPrimary))
                    }
                    // PAYMENT_OK uses the on-progress label, not a payment-specific one, and
                    // shares the primary color with ACCEPTED and DELIVERED.
                    OrderStatusType.PAYMENT_OK.type -> {
                        tv_status.text = context.getString(R.string.label_order_status_on_progress)
                        tv_status.setTextColor(context.resources.getColor(R.color.colorPrimary))
                    }
                    // SHIPPED is the only status drawn in dull yellow, and REJECTED the only one
                    // in coral.
                    OrderStatusType.SHIPPED.type -> {
                        tv_status.text = context.getString(R.string.label_order_status_shipped)
                        tv_status.setTextColor(context.resources.getColor(R.color.colorDullYellow))
                    }
                    OrderStatusType.DELIVERED.type -> {
                        tv_status.text = context.getString(R.string.label_order_status_delivered)
                        tv_status.setTextColor(context.resources.getColor(R.color.colorPrimary))
                    }
                    OrderStatusType.REJECTED.type -> {
                        tv_status.text = context.getString(R.string.label_order_status_rejected)
                        tv_status.setTextColor(context.resources.getColor(R.color.colorCoral))
                    }
                }

                // The click handler is replaced on every bind and captures this entry's orderId,
                // so a recycled row reports the order it currently shows.
                onClick {
                    onClickListener.invoke(data.orderId)
                }
            }
        }
    }
}

/*
 * Shows the images attached to an order as a list, loading each row's picture from its file name
 * and opening a zoom screen when a picture is tapped. The adapter inflates item_order_images, and
 * its inner view holder does both the loading and the click handling.
 */
package com.torlevel.android.presentation.order.orderdetail.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.torlevel.android.domain.order.history.model.OrderImages
import com.torlevel.android.presentation.catalog.product.zoom.ZoomActivity
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_order_images.view.*

class OrderImagesAdapter(context: Context, data: MutableList<OrderImages> = mutableListOf()) : BaseRecyclerAdapter<OrderImages, OrderImagesAdapter.OrderViewHolder>(context, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        return OrderViewHolder(mContext, getView(parent, viewType), mItemClickListener, mLongItemClickListener)
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_order_images
    }

    inner class OrderViewHolder(mContext: Context, itemView: View,
                                itemClickListener: OnItemClickListener?,
                                longItemClickListener: OnLongItemClickListener?) :
            BaseItemViewHolder<OrderImages>(mContext, itemView, itemClickListener, longItemClickListener) {
        override fun bind(data: OrderImages) {
            itemView.imgOrderTransaction.setImageUrl(itemView.context, data.fileName)

            itemView.imgOrderTransaction.onClick {
                val arrListUrl = ArrayList<String>()

                // Only the tapped image goes into the list, so the zoom screen receives a single
                // image rather than all of the order's images.
                arrListUrl.addAll(listOf(data.fileName))

                // Index 0 is the position within that one-element list, so it points at the tapped
                // image.
                ZoomActivity.start(itemView.context, 0, arrListUrl)
            }
        }
    }
}

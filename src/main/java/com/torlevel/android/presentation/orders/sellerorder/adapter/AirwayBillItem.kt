/*
 * A Groupie row that loads the image at imageUrl into imgAirwayBill and, on tap, passes that URL
 * and the row's adapter position to the listener.
 */
package com.torlevel.android.presentation.orders.sellerorder.adapter

import android.widget.ImageView
import com.torlevel.android.R
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.utils.extensions.onClick
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

class AirwayBillItem(val imageUrl: String, val listener: (url: String, position: Int) -> Unit) : Item() {
    override fun getLayout(): Int = 2131558665

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.containerView?.findViewById<ImageView>(R.id.imgAirwayBill)?.setImageUrl(viewHolder.itemView.context, imageUrl,
            2131231094)
        // adapterPosition is read inside the click lambda, so it reflects the row's position at
        // tap time, not at bind time.
        viewHolder.itemView.onClick { listener(imageUrl, viewHolder.adapterPosition) }
    }
}

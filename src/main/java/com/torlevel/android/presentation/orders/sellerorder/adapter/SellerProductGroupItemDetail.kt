/*
 * A Groupie row that shows one HistoryProduct: its image, name, variant, and a price-and-quantity
 * line. bind fills each view by id through safe calls, so a missing view is skipped without error.
 * It uses the same layout as SellerProductGroupieItem and differs only in the string resource that
 * formats the price line.
 */
package com.torlevel.android.presentation.orders.sellerorder.adapter

import android.widget.ImageView
import android.widget.TextView
import com.torlevel.android.R
import com.torlevel.android.domain.order.history.model.HistoryProduct
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

class SellerProductGroupItemDetail(private val product: HistoryProduct) : Item() {
    override fun getLayout(): Int = 2131558764

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.containerView?.findViewById<ImageView>(R.id.imgProduct)?.setImageUrl(viewHolder.itemView.context, product.imageUrl, 2131231094)
        viewHolder.containerView?.findViewById<TextView>(R.id.txtProductName)?.text = product.name
        viewHolder.containerView?.findViewById<TextView>(R.id.txtProductVariant)?.text = product.variant
        // String.format fills the resource's placeholders in order with the formatted price, then
        // qty; a string with more placeholders than these two arguments makes it throw at bind
        // time.
        viewHolder.containerView?.findViewById<TextView>(R.id.txtPriceAndQty)?.text =
            String.format(viewHolder.itemView.context.getString(2131952524), product.price.toFormattedCurrencyNumber(), product.qty)
    }

}

/*
 * A Groupie divider row whose horizontal inset is chosen by type at bind time. The layout and
 * margin dimension come from the id.co.grosenia.android R class, while the divider view id is
 * looked up through com.torlevel.android.R.
 */
package com.torlevel.android.presentation.orders.sellerorder.adapter

import android.view.View
import com.zenbevex.nucleo.utils.extensions.setMargins
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import id.co.grosenia.android.R

class SeparatorGroupieItem(private var type: Int = 0) : Item() {
    companion object {}

    override fun getLayout(): Int = R.layout.item_divider

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The inset is resolved to whole pixels from the dimension resource on every bind.
        val marginSize = viewHolder.itemView.resources.getDimensionPixelSize(R.dimen.dimen_20dp)
        when (type) {
            // type 1 insets the divider horizontally, any other type spans the full width
            1 -> viewHolder.containerView?.findViewById<View>(com.torlevel.android.R.id.viewDivider)?.setMargins(marginSize,
                0, marginSize, 0)
            else -> viewHolder.containerView?.findViewById<View>(com.torlevel.android.R.id.viewDivider)?.setMargins(0, 0, 0, 0)
        }
    }
}

/*
 * A Groupie row that only inflates the item_space layout; bind sets nothing, so the row appears
 * exactly as inflated.
 */
package com.torlevel.android.presentation.orders.sellerorder.adapter

import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import id.co.grosenia.android.R

class SpaceGroupieItem() : Item() {
    override fun getLayout(): Int = R.layout.item_space

    override fun bind(viewHolder: ViewHolder, position: Int) {
    }
}

/*
 * A Groupie item whose bind does nothing, so it only inflates item_address and shows that layout
 * unchanged.
 */
package com.torlevel.android.presentation.main.home.adapter

import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import id.co.grosenia.android.R

class CatalogueItem : Item() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
    }

    override fun getLayout() = R.layout.item_address
}

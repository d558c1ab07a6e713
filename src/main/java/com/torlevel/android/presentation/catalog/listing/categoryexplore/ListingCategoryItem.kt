/*
 * Shows one category as a button in a Groupie list and passes taps on it to an optional listener.
 * bind sets the label from category.name and attaches the click handler, and getLayout names the
 * row layout that bind's synthetic view lookups read from.
 */
package com.torlevel.android.presentation.catalog.listing.categoryexplore

import com.torlevel.android.domain.category.model.Category
import com.zenbevex.nucleo.utils.extensions.onClick
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_category_grouped.view.*

class ListingCategoryItem(val category: Category, var listener: ListingCategoryItemListener?) : Item() {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView) {
            btnListingCategory.text = category.name
        }
        with(viewHolder.itemView) {
            // listener is read when the tap happens, not when bind runs, so replacing it later
            // changes where taps go; while it is null a tap does nothing.
            btnListingCategory.onClick {
                listener?.onCategoryClick(category)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.item_category_grouped
    }

    // Implemented by the list's host to receive the Category of the tapped row.
    interface ListingCategoryItemListener {
        fun onCategoryClick(category: Category)
    }
}

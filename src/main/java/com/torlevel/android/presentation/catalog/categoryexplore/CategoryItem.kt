/*
 * Renders one category row in a Groupie list and sends taps to a CategoryExploreListener. bind
 * resets the row's style and shows the icon only for categories with children or for a "Semua "
 * row at adapter position 0. Within that visible-icon case, level-3 rows whose name contains
 * "Semua" in any case get the highlighted style. The click handler tests its cases in order: the
 * leading "Semua " row, then a parent with children, then a leaf.
 */
package com.torlevel.android.presentation.catalog.categoryexplore

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_category_explore.view.*

class CategoryItem(
    val data: Category,
    var listener: CategoryExploreListener
) : Item() {
    private val allPrefix = "Semua "

    override fun getLayout(): Int = R.layout.item_category_explore

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.containerView.imgCategory.setImageResource(R.drawable.ic_category_all)

        viewHolder.containerView.tvCategoryTitle.text = data.name
        // A recycled row may still carry the highlighted "Semua" style, so each bind starts plain.
        viewHolder.containerView.btnChildCategory.setBackgroundResource(R.drawable.selector_category_grey)
        viewHolder.containerView.tvCategoryTitle.setTextColor(ContextCompat.getColor(viewHolder.containerView.context, R.color.colorBlack))

        // Example: a leaf named "Semua Buah" at position 0 keeps its icon, while the same item at
        // position 3 fails the position test and hides it.
        if (!data.hasChildren && !(data.name.contains(allPrefix) && viewHolder.adapterPosition == 0)) {
            viewHolder.containerView.imgCategory.gone()
        } else {
            viewHolder.containerView.imgCategory.visible()

            // Reached only in the visible-icon branch, so a level-3 leaf containing "semua" that
            // is not at position 0 stays plain.
            if (data.categoryLevel == 3 && data.name.contains("Semua", true)) {
                viewHolder.containerView.btnChildCategory.setBackgroundResource(R.drawable.selector_category_primary)
                viewHolder.containerView.tvCategoryTitle.setTextColor(Color.parseColor("#ffffff"))
            }
        }

        viewHolder.containerView.btnChildCategory.onClick {
            when {
                // Checked before hasChildren, so a leading "Semua " row with children reports
                // onAllSelected. The copy drops the prefix, for example "Semua Buah" becomes
                // "Buah", and data itself is left unchanged.
                data.name.contains(allPrefix) && viewHolder.adapterPosition == 0 -> listener.onAllSelected(
                    data.copy(name = data.name.replace(allPrefix, emptyString()))
                )
                data.hasChildren -> listener.onCategoryExpanded(data)
                else -> listener.onChildCategorySelected(data)
            }
        }
    }



    interface CategoryExploreListener {
        fun onCategoryExpanded(category: Category)
        fun onAllSelected(category: Category)

        fun onChildCategorySelected(category: Category)
    }
}

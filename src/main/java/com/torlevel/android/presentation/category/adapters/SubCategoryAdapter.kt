/*
 * Lists Category items as rows that show either a chevron or, when isMultipleSelection is set, a
 * checkbox the user can toggle. The mode is fixed for the adapter's lifetime and is applied on
 * every bind. In multiple mode, a row tap flips the checkbox and copies it into data.selected
 * before the adapter's item-click listener is told the position, so the items themselves keep the
 * selection.
 */
package com.torlevel.android.presentation.category.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.torlevel.android.domain.category.model.Category
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_sub_category.view.*

class SubCategoryAdapter(
    context: Context,
    val isMultipleSelection: Boolean,
    data: MutableList<Category> = mutableListOf()
) :
    BaseRecyclerAdapter<Category, SubCategoryAdapter.SubCategoryViewHolder>(
        context,
        data
    ) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCategoryViewHolder {
        return SubCategoryViewHolder(
            mContext,
            getView(parent, viewType),
            onItemClickListener,
            onLongItemClickListener
        )
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_sub_category
    }

    inner class SubCategoryViewHolder(
        mContext: Context,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ) :
        BaseItemViewHolder<Category>(
            mContext,
            itemView,
            itemClickListener,
            longItemClickListener
        ) {
        override fun bind(data: Category) {
            with(itemView) {
                if (isMultipleSelection) {
                    imgChevron.invisible()
                    cbSelected.visible()
                } else {
                    cbSelected.invisible()
                    imgChevron.visible()
                }
                tvCategoryName.text = data.name
                // Every bind resets the checkbox from the item, even in single mode where it is
                // hidden, so a recycled row never keeps the previous item's tick.
                cbSelected.isChecked = data.selected == true

                onClick {
                    if (isMultipleSelection) {
                        // The checkbox is set from data.selected on bind, so a recycled
                        // row shows its item's state before it is toggled here.
                        cbSelected.isChecked = !cbSelected.isChecked
                        data.selected = cbSelected.isChecked
                    }
                    // Called after the toggle, so in multiple mode the listener already sees the
                    // item's new selected value. The adapter's current onItemClickListener is
                    // used, not the one handed to the holder when it was created.
                    this@SubCategoryAdapter.onItemClickListener?.onItemClick(it, adapterPosition)
                }
            }
        }
    }
}

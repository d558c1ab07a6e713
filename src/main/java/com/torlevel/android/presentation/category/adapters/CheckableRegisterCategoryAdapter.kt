/*
 * Shows SearchCategory items as rows with an icon, a combined name and a checkbox, where tapping a
 * row toggles that item's selected flag. On each bind, the checkbox is restored from
 * data.selected. A row click then reports the position, flips the checkbox and notifies listener.
 * The checkbox's change listener writes the new state back into the item, so the data list itself
 * holds the selections.
 */
package com.torlevel.android.presentation.category.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.torlevel.android.domain.category.model.SearchCategory
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_checkable_register_category.view.*

class CheckableRegisterCategoryAdapter(
    context: Context,
    data: MutableList<SearchCategory> = mutableListOf()
) : BaseRecyclerAdapter<SearchCategory, CheckableRegisterCategoryAdapter.CheckableRegisterCategoryViewHolder>(
    context,
    data
) {
    // Notified through onChanged after every row tap. By then data.selected already holds the new
    // state, because flipping the checkbox runs the change listener first.
    var listener: CheckableCategoryListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CheckableRegisterCategoryViewHolder {
        return CheckableRegisterCategoryViewHolder(
            mContext,
            getView(parent, viewType),
            onItemClickListener,
            onLongItemClickListener
        )
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_checkable_register_category
    }

    inner class CheckableRegisterCategoryViewHolder(
        mContext: Context,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ) : BaseItemViewHolder<SearchCategory>(
        mContext,
        itemView,
        itemClickListener,
        longItemClickListener
    ) {
        override fun bind(data: SearchCategory) {
            with(itemView) {
                // The safe call skips loading when the layout has no imgIconCategory. Otherwise
                // the image at data.iconUrl is requested, with the default square drawable passed
                // along.
                imgIconCategory?.setImageUrl(
                    context,
                    data.iconUrl,
                    pbIconCategory,
                    R.drawable.ic_img_default_product_square
                )

                tvCategoryName.text = data.combinedName

                // The checked state is restored before the change listener is attached below, so
                // the listener left by the holder's previous item is cleared first.
                cbSelectCategory.setOnCheckedChangeListener(null)
                cbSelectCategory.isChecked = data.selected

                cbSelectCategory.visible()
                // The checkbox is toggled by clicking the whole row
                cbSelectCategory.isClickable = false
                onClick {
                    this@CheckableRegisterCategoryAdapter.onItemClickListener?.onItemClick(this, adapterPosition)
                    // Setting isChecked fires the change listener attached at the end of bind,
                    // which stores the flag in the item, so onChanged on the next line sees the
                    // updated list. For example, a row bound with selected=false has selected=true
                    // once this line runs.
                    cbSelectCategory.isChecked = !cbSelectCategory.isChecked
                    listener?.onChanged()
                }
                cbSelectCategory.setOnCheckedChangeListener { _, isChecked ->
                    data.selected = cbSelectCategory.isChecked
                }
            }
        }
    }

    // Gets no position or item, so an implementation has to read the selections from the adapter's
    // data.
    interface CheckableCategoryListener {
        fun onChanged()
    }
}

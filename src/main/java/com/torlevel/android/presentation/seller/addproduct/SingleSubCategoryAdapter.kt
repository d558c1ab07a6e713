/*
 * Lists the children of one parent category as radio-style rows. A row tap flips the checkbox,
 * whose change listener copies the new state into the Category. The tap is then reported through
 * the single SingleSubCategoryListener, which the parent row sets on every bind.
 */
package com.torlevel.android.presentation.seller.addproduct

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.domain.category.model.Category
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R

/**
 * SingleCategoryAdapter creates one of these inside each parent row's nested list and reuses it
 * across rebinds.
 */
class SingleSubCategoryAdapter(
    context: Context,
    data: MutableList<Category> = mutableListOf()
) : BaseRecyclerAdapter<Category, SingleSubCategoryAdapter.SingleSubCategoryViewHolder>(
    context,
    data
) {

    private var subCategoryListener: SingleSubCategoryListener? = null

    /**
     * Only one listener is kept, and each call replaces the previous one, so the parent row can
     * point it at whichever Category it currently shows.
     */
    fun setSubCategoryListener(listener: SingleSubCategoryListener) {
        subCategoryListener = listener
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_single_sub_category
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SingleSubCategoryViewHolder {
        return SingleSubCategoryViewHolder(
            mContext,
            getView(parent, viewType),
            itemClickListener,
            longItemClickListener
        )
    }

    inner class SingleSubCategoryViewHolder(
        mContext: Context,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ) :
        BaseItemViewHolder<Category>(mContext, itemView, itemClickListener, longItemClickListener) {

        override fun bind(data: Category) {
            itemView.findViewById<TextView>(ViewIds.tvCategoryName).text = (data.name)
            itemView.findViewById<AppCompatCheckBox>(ViewIds.cbCategory)
                .setButtonDrawable(R.drawable.selector_category_radio_button)
            // It is cleared before isChecked is set, so a recycled row's old listener cannot write
            // the new value into the Category it showed before.
            itemView.findViewById<AppCompatCheckBox>(ViewIds.cbCategory).setOnCheckedChangeListener(null)
            itemView.findViewById<AppCompatCheckBox>(ViewIds.cbCategory).isChecked = data.selected
            // Toggling happens only through the row tap below.
            itemView.findViewById<AppCompatCheckBox>(ViewIds.cbCategory).isClickable = false
            itemView.onClick {
                this@SingleSubCategoryAdapter.itemClickListener?.onItemClick(itemView, adapterPosition)
                itemView.findViewById<AppCompatCheckBox>(ViewIds.cbCategory)
                    .isChecked = itemView.findViewById<AppCompatCheckBox>(ViewIds.cbCategory).isChecked.not()
                // This runs after the toggle, and the checked listener has already updated
                // data.selected, so subCategoryData carries the new state. Tapping a checked row
                // unchecks it and still reports it.
                subCategoryListener?.onSubCategoryItemSelected(
                    categoryId = data.id,
                    categoryName = data.name,
                    subCategoryPosition = adapterPosition,
                    subCategoryData = data,
                )
            }

            // It is added last so the isChecked assignment above does not trigger it.
            itemView.findViewById<AppCompatCheckBox>(ViewIds.cbCategory)
                .setOnCheckedChangeListener { compoundButton, isChecked ->
                    data.selected = isChecked
                }
        }
    }

    /**
     * Gets each child tap with the child's id, name, position and object.
     */
    interface SingleSubCategoryListener {
        fun onSubCategoryItemSelected(
            categoryId: String,
            categoryName: String,
            subCategoryPosition: Int,
            subCategoryData: Category,
        )
    }
}

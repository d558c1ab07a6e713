package com.torlevel.android.presentation.category.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.domain.category.model.Category
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_checkable_sub_category.view.*

class CheckableSubCategoryAdapter(
    context: Context,
    data: MutableList<Category> = mutableListOf()
) : BaseRecyclerAdapter<Category, CheckableSubCategoryAdapter.CheckableSubCategoryViewHolder>(
    context,
    data
) {
    private var listener: Listener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CheckableSubCategoryViewHolder {
        return CheckableSubCategoryViewHolder(
            mContext,
            getView(parent, viewType),
            onItemClickListener,
            onLongItemClickListener
        )
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return R.layout.item_checkable_sub_category
    }

    inner class CheckableSubCategoryViewHolder(
        mContext: Context,
        itemView: View,
        itemClickListener: OnItemClickListener?,
        longItemClickListener: OnLongItemClickListener?
    ) : BaseItemViewHolder<Category>(
        mContext,
        itemView,
        itemClickListener,
        longItemClickListener
    ) {
        override fun bind(data: Category) {
            with(itemView) {
                // Rows come from a pool that every parent's list shares, so a row may have been
                // made by another list's adapter: events go to the adapter of the list showing it.
                fun owner() = (parent as RecyclerView).adapter as CheckableSubCategoryAdapter
                tvCategoryName.text = data.name
                // The previous change listener is detached before the state is restored, so a
                // recycled holder's earlier item is left untouched by this assignment.
                cbSelectCategory.setOnCheckedChangeListener(null)
                cbSelectCategory.isChecked = data.selected
                // The checkbox is toggled by clicking the whole row
                cbSelectCategory.isClickable = false

                // onItemClick fires with the state before the toggle; onItemChecked fires after
                // the change listener has already run.
                onClick {
                    owner().onItemClickListener?.onItemClick(this, adapterPosition)
                    cbSelectCategory.isChecked = !cbSelectCategory.isChecked
                    owner().listener?.onItemChecked()
                }

                // After each change the whole list is scanned, so every toggle costs one pass over
                // datas; onNoneSelected fires only when nothing is left selected, and again on
                // each later change while that holds.
                cbSelectCategory.setOnCheckedChangeListener { _, isChecked ->
                    data.selected = isChecked
                    val selectedItem = owner().datas.filter { it.selected }
                    if (selectedItem.isEmpty()) {
                        owner().listener?.onNoneSelected()
                    }
                }

            }
        }
    }

    // onItemChecked follows every row click, while onNoneSelected may fire before it in the same
    // click once the last selection is cleared.
    interface Listener {
        fun onItemChecked()
        fun onNoneSelected()
    }
}

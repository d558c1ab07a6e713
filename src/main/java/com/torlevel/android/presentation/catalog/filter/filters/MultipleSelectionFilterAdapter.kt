/*
 * Shows filter options as rows with a checkbox labelled with the option's name, next to the
 * option's count. The chosen state is stored in each Metadata's isSelected and is changed in
 * place. Whoever holds those same objects therefore sees the selection without further calls. A
 * tap on a row flips the box, writes the new state to the item and then passes the row's position
 * to the adapter's item click listener.
 */
package com.torlevel.android.presentation.catalog.filter.filters

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.torlevel.android.domain.catalog.filter.model.Metadata
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder
import com.zenbevex.nucleo.utils.extensions.onClick
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.item_filter.view.*

/**
 * Lists filter options as checkable rows with their item count.
 * */
@SuppressLint("SetTextI18n")
class MultipleSelectionFilterAdapter(private val filterContext: Context?,
                                     val data: MutableList<Metadata> = mutableListOf() )
    : BaseRecyclerAdapter<Metadata, MultipleSelectionFilterAdapter.FilterViewHolder>(filterContext, data) {

    override fun getItemResourceLayout(viewType: Int): Int = R.layout.item_filter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        // Passes the adapter's click listeners on so the holder can report taps.
        return FilterViewHolder(mContext, getView(parent, viewType), this.mItemClickListener, this.mLongItemClickListener)
    }

    inner class FilterViewHolder(mContext: Context, itemView: View,
                                 itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
                                 mLongItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?)
        : BaseItemViewHolder<Metadata>(mContext, itemView, itemClickListener, mLongItemClickListener) {

        override fun bind(data: Metadata) {
            // The checkbox cannot take clicks itself, so every tap goes through the row handler
            // below. That handler keeps data.isSelected in step with the box.
            itemView.checkbox.isClickable = false
            itemView.checkbox.isChecked = data.isSelected
            itemView.checkbox.text = data.name
            itemView.active_member_count.text = "${data.count}"
            // The handler is set again on each bind and captures the item being bound, so a
            // recycled row updates its current item.
            itemView.onClick {
                itemView.checkbox.isChecked = !itemView.checkbox.isChecked
                data.isSelected = itemView.checkbox.isChecked

                // By this point the listener can read the new isSelected value from the item at
                // this position.
                this@MultipleSelectionFilterAdapter.mItemClickListener?.onItemClick(it, adapterPosition)
            }
        }
    }
}

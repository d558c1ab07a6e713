package com.zenbevex.nucleo.presentation.adapter.viewholder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenbevex.nucleo.presentation.adapter.BaseRecyclerAdapter

/**
 * A row that binds one item; a click or long click on the row goes to the given listener with the
 * row's position.
 */
abstract class BaseItemViewHolder<T>(
    val context: Context?,
    itemView: View,
    itemClickListener: BaseRecyclerAdapter.OnItemClickListener?,
    longItemClickListener: BaseRecyclerAdapter.OnLongItemClickListener?
) : RecyclerView.ViewHolder(itemView) {

    init {
        itemClickListener?.let { listener ->
            itemView.setOnClickListener { listener.onItemClick(it, adapterPosition) }
        }
        longItemClickListener?.let { listener ->
            itemView.setOnLongClickListener {
                listener.onLongItemClick(it, adapterPosition)
                true
            }
        }
    }

    abstract fun bind(data: T)
}

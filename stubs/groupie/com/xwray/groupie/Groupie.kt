// Stand-in for Groupie (com.xwray.groupie, not served): an adapter over a flat list of items,
// each giving its own layout and binding its own view holder.
package com.xwray.groupie

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class ViewHolder(val root: View) : RecyclerView.ViewHolder(root)

abstract class Item<VH : ViewHolder> {
    abstract fun getLayout(): Int
    abstract fun bind(viewHolder: VH, position: Int)
    abstract fun createViewHolder(itemView: View): VH
}

class GroupAdapter<VH : ViewHolder> : RecyclerView.Adapter<VH>() {

    private val items = mutableListOf<Item<*>>()

    fun add(item: Item<*>) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun add(position: Int, item: Item<*>) {
        items.add(position, item)
        notifyItemInserted(position)
    }

    fun addAll(newItems: Collection<Item<*>>) {
        val start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun removeGroupAtAdapterPosition(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun getItem(position: Int): Item<*> = items[position]

    override fun getItemCount() = items.size

    /** Each position is its own view type, so the holder is made by that position's item. */
    override fun getItemViewType(position: Int) = position

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // View types here are positions, so a holder is never reused at another position. Groupie
        // keys view types by layout, sharing holders among items of the same layout.
        val item = items[viewType]
        val view = LayoutInflater.from(parent.context).inflate(item.getLayout(), parent, false)
        return item.createViewHolder(view) as VH
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: VH, position: Int) =
        (items[position] as Item<ViewHolder>).bind(holder, position)
}

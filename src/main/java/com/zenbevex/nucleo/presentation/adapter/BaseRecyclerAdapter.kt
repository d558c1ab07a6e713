package com.zenbevex.nucleo.presentation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenbevex.nucleo.presentation.adapter.viewholder.BaseItemViewHolder

/**
 * A list adapter over datas whose rows are inflated from getItemResourceLayout and bound by their
 * BaseItemViewHolder; row clicks go to the listeners set here.
 */
abstract class BaseRecyclerAdapter<T, VH : BaseItemViewHolder<T>>(
    val context: Context?,
    data: List<T>
) : RecyclerView.Adapter<VH>() {

    fun interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun interface OnLongItemClickListener {
        fun onLongItemClick(view: View, position: Int)
    }

    val mContext: Context get() = context!!
    val datas: MutableList<T> = data.toMutableList()
    var itemClickListener: OnItemClickListener? = null
    var longItemClickListener: OnLongItemClickListener? = null
    val mItemClickListener: OnItemClickListener? get() = itemClickListener
    val mLongItemClickListener: OnLongItemClickListener? get() = longItemClickListener

    abstract fun getItemResourceLayout(viewType: Int): Int

    protected fun getView(parent: ViewGroup, viewType: Int): View =
        LayoutInflater.from(parent.context).inflate(getItemResourceLayout(viewType), parent, false)

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(datas[position])

    override fun getItemCount(): Int = datas.size

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnLongItemClickListener(listener: OnLongItemClickListener?) {
        longItemClickListener = listener
    }

    fun add(item: T) {
        datas.add(item)
        notifyItemInserted(datas.size - 1)
    }

    fun addAll(items: List<T>) {
        val start = datas.size
        datas.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    fun remove(position: Int) {
        datas.removeAt(position)
        notifyItemRemoved(position)
    }

    fun clear() {
        datas.clear()
        notifyDataSetChanged()
    }
}

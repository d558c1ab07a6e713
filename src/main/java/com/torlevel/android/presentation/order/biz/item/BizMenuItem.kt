/*
 * A Groupie list row with a title and an optional drawable icon. Taps are forwarded by adapter
 * position to a BizClickListener, the same interface BizAccountItem uses.
 */
package com.torlevel.android.presentation.order.biz.item

import android.widget.ImageView
import android.widget.TextView
import com.torlevel.android.R
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.utils.extensions.onClick
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

class BizMenuItem(
    private val title : String = emptyString(),
    private val icon: Int? = null,
    private val onClickListener: BizClickListener? = null
) : Item(){
    override fun getLayout(): Int = 2131558669

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.containerView?.findViewById<TextView>(R.id.tvMenuTitle)!!.text = title

        // icon is passed to setImageResource as a resource id, and that call is skipped when icon
        // is null.
        icon?.let {
            viewHolder.containerView?.findViewById<ImageView>(R.id.imgMenuIcon)!!.setImageResource(it)
        }

        viewHolder.itemView.onClick {
            onClickListener?.onItemClick(viewHolder.adapterPosition)
        }

    }

    /**
     * Receives the adapter position of the tapped row, read at tap time. If the row's listener is
     * null, taps do nothing.
     */
    interface BizClickListener {
        fun onItemClick(position: Int)
    }
}

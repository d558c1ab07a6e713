/*
 * A Groupie list row that shows a label and a name, plus a round account picture when an image
 * address is given. Taps are reported to a BizMenuItem.BizClickListener by adapter position.
 */
package com.torlevel.android.presentation.order.biz.item

import android.content.Context
import android.widget.TextView
import com.torlevel.android.R
import com.torlevel.android.util.extensions.setImageUrl
import com.zenbevex.nucleo.utils.extensions.onClick
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import de.hdodenhof.circleimageview.CircleImageView

class BizAccountItem(
    private val context: Context?,
    private val label: String,
    private val name: String,
    private val img: String?,
    private val onClickListener: BizMenuItem.BizClickListener?
) : Item() {
    override fun getLayout(): Int = 2131558670

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.containerView?.findViewById<TextView>(R.id.tvLabel)!!.text = label
        viewHolder.containerView?.findViewById<TextView>(R.id.tvName)!!.text = name
        // The picture is loaded only when img is non-null, and in that case context must also be
        // non-null or the !! throws.
        img?.let {
            viewHolder.containerView!!.findViewById<CircleImageView>(R.id.imgAccount).setImageUrl(context!!, it)
        }

        // The position is read when the row is tapped rather than when it is bound, so it reflects
        // the row's current place in the adapter.
        viewHolder.itemView.onClick {
            onClickListener?.onItemClick(viewHolder.adapterPosition)
        }

    }
}

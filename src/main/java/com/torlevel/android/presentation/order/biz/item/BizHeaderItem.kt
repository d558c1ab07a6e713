/*
 * A Groupie list row that only shows a section title, which defaults to emptyString(), and has no
 * click handling.
 */
package com.torlevel.android.presentation.order.biz.item

import android.widget.TextView
import com.torlevel.android.R
import com.torlevel.android.util.emptyString
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder

class BizHeaderItem(private val title : String = emptyString()) : Item() {

    override fun getLayout(): Int = 2131558671

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The !! throws if the bound view has no tvHeaderTitle.
        viewHolder.containerView?.findViewById<TextView>(R.id.tvHeaderTitle)!!.text = title

    }
}

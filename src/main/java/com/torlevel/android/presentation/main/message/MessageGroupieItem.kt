/*
 * Binds one menu row from a Triple of title text, message text and drawable resource id, showing
 * or hiding a red-dot image from a flag fixed at construction. The flag is never changed here, so
 * callers change the dot by replacing the whole item. A tap reports the row's current adapter
 * position to MessageClickListener.
 */
package com.torlevel.android.presentation.main.message

import android.widget.ImageView
import android.widget.TextView
import com.torlevel.android.R
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.show
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlin.Triple

class MessageGroupieItem(
    private val message: Triple<String, String, Int>,
    var listener: MessageClickListener,
    private var isShowRedDot: Boolean = false
) : Item() {

    override fun getLayout(): Int = R.layout.message_layout

    /**
     * Each bind resets all three views and the dot, so a recycled view never keeps another row's
     * state. The click handler is also re-attached each time.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            findViewById<TextView>(R.id.txt_title).text = message.first
            findViewById<TextView>(R.id.txt_message).text = message.second
            findViewById<ImageView>(R.id.image_logo).setImageResource(message.third)
            if (isShowRedDot)
                findViewById<ImageView>(R.id.imgRedDot).show()
            else
                findViewById<ImageView>(R.id.imgRedDot).hide()
            onClick {
                // Reads adapterPosition when the click happens instead of using the bind-time
                // position, so the listener gets where the row is now. That value is -1 while the
                // row is being removed.
                listener.onMessageClick(viewHolder.adapterPosition)
            }
        }
    }

    /**
     * Implemented by MessageFragment, which uses the position to choose the screen to open.
     */
    interface MessageClickListener {
        fun onMessageClick(position: Int)
    }
}

// Stand-in for the LorreVex chat SDK (not served): the message list's adapter and the base of its
// rows, which app bubbles extend.
package io.lorrevex.LorreVex.View.Adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.lorrevex.LorreVex.Model.TAPMessageModel
import io.lorrevex.LorreVex.Model.TAPUserModel

class TAPMessageAdapter(val items: MutableList<TAPMessageModel> = mutableListOf())

abstract class TAPBaseChatViewHolder(parent: ViewGroup, layoutId: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    open fun onBind(item: TAPMessageModel?, position: Int) {}
    open fun onMessageSending(message: TAPMessageModel?) {}
    open fun onMessageSent(message: TAPMessageModel?) {}
    open fun onMessageDelivered(message: TAPMessageModel?) {}
    open fun onMessageRead(message: TAPMessageModel?) {}
    open fun onMessageFailedToSend(message: TAPMessageModel?) {}

    /** Marks a message of another user as read by this user. */
    fun markMessageAsRead(message: TAPMessageModel?, user: TAPUserModel?) {
        if (message != null && user != null && message.user != user) message.isRead = true
    }
}

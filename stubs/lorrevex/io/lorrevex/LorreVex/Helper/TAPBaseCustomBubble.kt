// Stand-in for the LorreVex chat SDK (not served): an app-defined message bubble for one message
// type, with its layout and listener.
package io.lorrevex.LorreVex.Helper

import android.view.View
import android.view.ViewGroup
import io.lorrevex.LorreVex.Interface.LorreVexBaseCustomInterface
import io.lorrevex.LorreVex.Model.TAPUserModel
import io.lorrevex.LorreVex.View.Adapter.TAPBaseChatViewHolder
import io.lorrevex.LorreVex.View.Adapter.TAPMessageAdapter

abstract class TAPBaseCustomBubble<VH : TAPBaseChatViewHolder, L : LorreVexBaseCustomInterface>(
    val customBubbleLayoutRes: Int,
    val messageType: Int,
    val customBubbleListener: L
) {
    abstract fun createCustomViewHolder(parent: ViewGroup, adapter: TAPMessageAdapter, activeUser: TAPUserModel?, customBubbleListener: L): VH

    /** The row of one message of this bubble's type: a new holder, bound to the message. */
    internal fun render(parent: ViewGroup, adapter: TAPMessageAdapter, activeUser: TAPUserModel?, position: Int): View =
        createCustomViewHolder(parent, adapter, activeUser, customBubbleListener).also { it.onBind(adapter.items[position], position) }.itemView
}

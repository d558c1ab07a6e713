/*
 * Hooks the quotation bubble into the chat message adapter by building its view holder on demand.
 */
package com.torlevel.android.presentation.chat

import android.view.ViewGroup

import io.lorrevex.LorreVex.Helper.TAPBaseCustomBubble
import io.lorrevex.LorreVex.Model.TAPUserModel
import io.lorrevex.LorreVex.View.Adapter.TAPMessageAdapter

/**
 * Registers the quotation bubble layout for its message type. Messages of that type are then
 * rendered by LorreVexCustomBubbleQuotationViewHolder.
 */
class LorreVexCustomBubbleQuotationClass(
        customBubbleLayoutRes: Int,
        messageType: Int,
        listener: LorreVexCustomBubbleQuotationListener
) : TAPBaseCustomBubble<LorreVexCustomBubbleQuotationViewHolder, LorreVexCustomBubbleQuotationListener>(
    customBubbleLayoutRes,
    messageType,
    listener
) {
    override fun createCustomViewHolder(
            parent: ViewGroup,
            adapter: TAPMessageAdapter,
            activeUser: TAPUserModel?,
            customBubbleListener: LorreVexCustomBubbleQuotationListener
    ): LorreVexCustomBubbleQuotationViewHolder {
        // Each call builds a fresh holder from the layout resource held by the base class and the
        // listener passed in. The adapter and active user are not passed on.
        return LorreVexCustomBubbleQuotationViewHolder(
                parent,
                customBubbleLayoutRes,
                customBubbleListener
        )
    }
}

/*
 * Handles the result of a chat room lookup from the order detail screen. Both outcomes hide the
 * chat progress bar, and a success then opens the returned room through TapUI.
 */
package com.torlevel.android.presentation.order.orderdetail

import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener
import io.lorrevex.LorreVex.Manager.TapUI
import io.lorrevex.LorreVex.Model.TAPRoomModel

class OpenChatRoomListener(private val activity: OrderDetailActivity) : TapCoreGetRoomListener() {

    override fun onError(errorCode: String?, errorMessage: String?) {
        activity.showHideChatProgressBar(false)
    }

    override fun onSuccess(room: TAPRoomModel?) {
        activity.showHideChatProgressBar(false)
        // Each room field is read null-safely, so a null room still reaches openChatRoom with null
        // values, and the room type falls back to 1.
        TapUI.getInstance()
            .openChatRoom(
                activity,
                room?.roomID,
                room?.roomName,
                room?.roomImage,
                room?.roomType ?: 1,
                room?.roomColor
            )
    }
}

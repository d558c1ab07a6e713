/*
 * Handles the result of looking up a chat room. On both outcomes it hides the loading indicator,
 * and on success it opens the room's chat screen.
 */
package com.torlevel.android.presentation.orders.sellerorder

import com.torlevel.android.util.extensions.hideTorlevelLoading
import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener
import io.lorrevex.LorreVex.Manager.TapUI
import io.lorrevex.LorreVex.Model.TAPRoomModel

class SellerOrderActivityOpenLorreVexChatRoomListener(private val activity: SellerOrderActivity) : TapCoreGetRoomListener() {
    override fun onError(errorCode: String?, errorMessage: String?) {
        activity.hideTorlevelLoading()
    }

    override fun onSuccess(room: TAPRoomModel?) {
        activity.hideTorlevelLoading()
        // A null room still opens a chat with null ID, name, image and colour, and the room type
        // falls back to 1.
        TapUI.getInstance().openChatRoom(activity, room?.roomID, room?.roomName, room?.roomImage, room?.roomType ?: 1, room?.roomColor);
    }
}

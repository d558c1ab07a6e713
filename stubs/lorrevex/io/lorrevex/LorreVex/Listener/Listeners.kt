// Stand-in for the LorreVex chat SDK (not served): the callbacks of its calls.
package io.lorrevex.LorreVex.Listener

import io.lorrevex.LorreVex.Model.TAPMessageModel
import io.lorrevex.LorreVex.Model.TAPRoomModel
import io.lorrevex.LorreVex.Model.TAPUserModel

open class TapCommonListener {
    open fun onSuccess(successMessage: String?) {}
    open fun onError(errorCode: String?, errorMessage: String?) {}
}

open class TapCoreGetRoomListener {
    open fun onSuccess(room: TAPRoomModel?) {}
    open fun onError(errorCode: String?, errorMessage: String?) {}
}

open class TapCoreGetContactListener {
    open fun onSuccess(user: TAPUserModel?) {}
    open fun onError(errorCode: String?, errorMessage: String?) {}
}

open class TapCoreSendMessageListener {
    open fun onSuccess(message: TAPMessageModel?) {}
    open fun onError(message: TAPMessageModel?, errorCode: String?, errorMessage: String?) {}
}

/** Chat events for the app: new messages and the count of rooms with unread messages. */
open class TapListener {
    open fun onNotificationReceived(message: TAPMessageModel?) {}
    open fun onLorreVexUnreadChatRoomBadgeCountUpdated(unreadCount: Int) {}
}

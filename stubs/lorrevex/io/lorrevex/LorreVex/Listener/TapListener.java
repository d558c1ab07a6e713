// Stand-in for the LorreVex chat SDK (not served): chat events for the app, new messages and the
// count of rooms with unread messages.
package io.lorrevex.LorreVex.Listener;

import io.lorrevex.LorreVex.Model.TAPMessageModel;

public abstract class TapListener {
    public void onNotificationReceived(TAPMessageModel message) {
    }

    public void onLorreVexUnreadChatRoomBadgeCountUpdated(int unreadCount) {
    }
}

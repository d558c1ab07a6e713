// Stand-in for the LorreVex chat SDK (io.lorrevex.LorreVex, not served): a small in-memory chat
// with a signed-in user, contacts, personal rooms and messages. Nothing leaves the device.
package io.lorrevex.LorreVex.Helper

import android.os.Handler
import android.os.Looper
import io.lorrevex.LorreVex.Listener.TapCommonListener
import io.lorrevex.LorreVex.Listener.TapListener
import io.lorrevex.LorreVex.Model.TAPMessageModel
import io.lorrevex.LorreVex.Model.TAPRoomModel
import io.lorrevex.LorreVex.Model.TAPUserModel

object LorreVex {
    private var activeUser: TAPUserModel? = null
    private var connected = false
    internal val listeners = mutableListOf<TapListener>()
    internal val contacts = LinkedHashMap<String, TAPUserModel>()
    internal val rooms = LinkedHashMap<String, TAPRoomModel>()
    internal val messages = LinkedHashMap<String, MutableList<TAPMessageModel>>()
    internal val customBubbles = HashMap<Int, TAPBaseCustomBubble<*, *>>()

    /** Signs in as the user the ticket names; an empty ticket is refused. */
    @JvmStatic
    fun authenticateWithAuthTicket(authTicket: String?, connectOnSuccess: Boolean, listener: TapCommonListener) {
        if (authTicket.isNullOrEmpty()) {
            listener.onError("401", "Invalid auth ticket")
            return
        }
        activeUser = TAPUserModel(authTicket, authTicket, authTicket)
        if (connectOnSuccess) connected = true
        listener.onSuccess("Authenticated")
    }

    @JvmStatic
    fun isAuthenticated() = activeUser != null

    @JvmStatic
    fun isConnected() = connected

    @JvmStatic
    fun connect(listener: TapCommonListener) {
        if (activeUser == null) {
            listener.onError("401", "Not authenticated")
        } else {
            connected = true
            listener.onSuccess("Connected")
        }
    }

    @JvmStatic
    fun disconnect() {
        connected = false
    }

    @JvmStatic
    fun getLorreVexActiveUser(): TAPUserModel = activeUser ?: throw IllegalStateException("No active chat user")

    @JvmStatic
    fun addLorreVexListener(listener: TapListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun removeLorreVexListener(listener: TapListener) {
        listeners.remove(listener)
    }

    /** Tells the listeners, later on the main thread, how many rooms hold a message that is not read. */
    @JvmStatic
    fun updateApplicationBadgeCount() {
        val unreadRooms = messages.values.count { list -> list.any { it.isRead != true && it.user != activeUser } }
        Handler(Looper.getMainLooper()).post {
            listeners.toList().forEach { it.onLorreVexUnreadChatRoomBadgeCountUpdated(unreadRooms) }
        }
    }

    @JvmStatic
    fun clearAllLorreVexData() {
        contacts.clear()
        rooms.clear()
        messages.clear()
    }

    @JvmStatic
    fun logoutAndClearAllLorreVexData() {
        activeUser = null
        connected = false
        clearAllLorreVexData()
    }
}

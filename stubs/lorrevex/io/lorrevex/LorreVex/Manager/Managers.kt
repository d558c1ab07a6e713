// Stand-in for the LorreVex chat SDK (not served): contacts, personal rooms and messages kept in
// memory, the app's custom bubbles, and the chat screens.
package io.lorrevex.LorreVex.Manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import io.lorrevex.LorreVex.Helper.TAPBaseCustomBubble
import io.lorrevex.LorreVex.View.Adapter.TAPMessageAdapter
import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Listener.TapCoreGetContactListener
import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener
import io.lorrevex.LorreVex.Listener.TapCoreSendMessageListener
import io.lorrevex.LorreVex.Model.TAPImageURL
import io.lorrevex.LorreVex.Model.TAPMessageModel
import io.lorrevex.LorreVex.Model.TAPRoomModel
import io.lorrevex.LorreVex.Model.TAPUserModel
import java.util.UUID

class TapCoreContactManager private constructor() {
    /** The user known by the app's own id; one is added to the contacts the first time it is asked for. */
    fun getUserDataWithXCUserID(xcUserID: String, listener: TapCoreGetContactListener) {
        if (!LorreVex.isAuthenticated()) {
            listener.onError("401", "Not authenticated")
            return
        }
        listener.onSuccess(LorreVex.contacts.getOrPut(xcUserID) { TAPUserModel("user-$xcUserID", xcUserID, xcUserID) })
    }

    companion object {
        private val instance = TapCoreContactManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

class TapCoreChatRoomManager private constructor() {
    /** The one personal room of the signed-in user and this user. */
    fun getPersonalChatRoom(user: TAPUserModel?, listener: TapCoreGetRoomListener) {
        if (user == null || !LorreVex.isAuthenticated()) {
            listener.onError("404", "User not found")
            return
        }
        val roomId = listOf(LorreVex.getLorreVexActiveUser().userID, user.userID).sorted().joinToString("-")
        listener.onSuccess(LorreVex.rooms.getOrPut(roomId) { TAPRoomModel(roomId, user.name, user.imageURL, 1, null) })
    }

    companion object {
        private val instance = TapCoreChatRoomManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

class TapCoreMessageManager private constructor() {
    fun constructLorreVexMessageModel(body: String, room: TAPRoomModel, type: Int, data: Map<String, Any?>?) =
        TAPMessageModel(UUID.randomUUID().toString(), body, room, type, System.currentTimeMillis(), LorreVex.getLorreVexActiveUser(), data?.let { HashMap(it) })

    fun sendCustomMessage(message: TAPMessageModel, listener: TapCoreSendMessageListener) {
        if (!LorreVex.isAuthenticated()) {
            listener.onError(message, "401", "Not authenticated")
            return
        }
        LorreVex.messages.getOrPut(message.room.roomID) { mutableListOf() }.add(message)
        listener.onSuccess(message)
    }

    fun getMessages(roomID: String): List<TAPMessageModel> = LorreVex.messages[roomID].orEmpty()

    companion object {
        private val instance = TapCoreMessageManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

class TapUI private constructor() {
    fun openChatRoom(context: Context, roomID: String?, roomName: String?, roomImage: TAPImageURL?, roomType: Int, roomColor: String?) {
        context.startActivity(Intent(context, TapChatRoomActivity::class.java)
            .putExtra(TapChatRoomActivity.ROOM_ID, roomID)
            .putExtra(TapChatRoomActivity.ROOM_NAME, roomName))
    }

    fun openChatRoomWithRoomModel(context: Context, room: TAPRoomModel?) =
        openChatRoom(context, room?.roomID, room?.roomName, room?.roomImage, room?.roomType ?: 1, room?.roomColor)

    fun openRoomList(context: Context) {
        context.startActivity(Intent(context, TapRoomListActivity::class.java))
    }

    /** Draws the messages of the bubble's type with it, in every room. */
    fun addCustomBubble(bubble: TAPBaseCustomBubble<*, *>) {
        LorreVex.customBubbles[bubble.messageType] = bubble
    }

    companion object {
        private val instance = TapUI()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** A room: its name and its messages as they come from the server, in their custom bubble or one line each. */
class TapChatRoomActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        title = intent.getStringExtra(ROOM_NAME)
        val adapter = TAPMessageAdapter(TapCoreMessageManager.getInstance().getMessages(intent.getStringExtra(ROOM_ID).orEmpty()).map(::received).toMutableList())
        adapter.items.forEachIndexed { position, message ->
            val bubble = LorreVex.customBubbles[message.type]
            list.addView(bubble?.render(list, adapter, LorreVex.getLorreVexActiveUser(), position)
                ?: TextView(this).apply { text = "${message.user.name}: ${message.body}" })
        }
        setContentView(list)
    }

    /** The message as the server hands it back: its data goes through JSON, whole numbers coming back as big integers. */
    private fun received(message: TAPMessageModel) = message.copy(data = message.data?.let { fromJson(JsonParser.parseString(Gson().toJson(it))) as HashMap<String, Any?> })

    private fun fromJson(json: JsonElement): Any? = when {
        json.isJsonNull -> null
        json.isJsonObject -> json.asJsonObject.entrySet().associateTo(LinkedHashMap<String, Any?>()) { it.key to fromJson(it.value) }
        json.isJsonArray -> json.asJsonArray.map(::fromJson)
        json.asJsonPrimitive.isNumber -> json.asString.toBigIntegerOrNull() ?: json.asDouble
        json.asJsonPrimitive.isBoolean -> json.asBoolean
        else -> json.asString
    }

    companion object {
        const val ROOM_ID = "roomID"
        const val ROOM_NAME = "roomName"
    }
}

/** The signed-in user's rooms, one line each. */
class TapRoomListActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        LorreVex.rooms.values.forEach { room -> list.addView(TextView(this).apply { text = room.roomName }) }
        setContentView(list)
    }
}

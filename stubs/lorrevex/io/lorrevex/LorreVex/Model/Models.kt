// Stand-in for the LorreVex chat SDK (io.lorrevex.LorreVex, not served): its models.
package io.lorrevex.LorreVex.Model

data class TAPImageURL(val thumbnail: String? = null, val fullsize: String? = null)

data class TAPUserModel(val userID: String, val xcUserID: String, val name: String, val imageURL: TAPImageURL? = null)

data class TAPRoomModel(
    val roomID: String,
    val roomName: String,
    val roomImage: TAPImageURL?,
    val roomType: Int,
    val roomColor: String?
)

data class TAPMessageModel(
    val localID: String,
    val body: String,
    val room: TAPRoomModel,
    val type: Int,
    val created: Long,
    val user: TAPUserModel,
    val data: HashMap<String, Any?>?,
    var isRead: Boolean? = false,
    var delivered: Boolean? = false,
    var sending: Boolean? = false,
    var failedSend: Boolean? = false,
    var messageStatusText: String? = null
)

/*
 * Gson request body that answers one invitation, sent as invitation_id plus an integer action
 * code.
 */
package com.torlevel.android.data.membership.buyer.pendinginvitation.model.request

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

data class PendingInvitationRequest (
        @SerializedName("invitation_id")
        val id : String,
        @SerializedName("action")
        val action : Int
) : RequestModel()

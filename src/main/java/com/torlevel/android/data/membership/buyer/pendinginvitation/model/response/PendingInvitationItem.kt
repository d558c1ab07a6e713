/*
 * Gson model for one pending invitation as returned by the list call, naming the inviting business
 * and its logo URL.
 */
package com.torlevel.android.data.membership.buyer.pendinginvitation.model.response

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class PendingInvitationItem (
    @SerializedName("id")
    val id: String?,

    @SerializedName("business_id")
    val businessId: String?,

    @SerializedName("business_name")
    val businessName: String?,

    @SerializedName("business_logo")
    val businessLogoUrl: String?,

    @SerializedName("created_at")
    val createdAt: Long,

    @SerializedName("updated_at")
    val updatedAt: Long

): Model()

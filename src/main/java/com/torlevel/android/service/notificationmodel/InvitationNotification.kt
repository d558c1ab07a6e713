/*
 * Gson model of an invitation payload that maps snake_case JSON keys to camelCase properties.
 * Every text field is nullable, while createdAt is a non-null Long read from a numeric JSON value.
 */
package com.torlevel.android.service.notificationmodel

import com.google.gson.annotations.SerializedName

data class InvitationNotification(

    @SerializedName("invitation_id")
    val invitationId: String?,

    @SerializedName("business_name")
    val businessName: String?,

    @SerializedName("business_location")
    val businessLocation: String?,

    @SerializedName("business_logo_url")
    val businessLogoUrl: String?,

    @SerializedName("business_owner_full_name")
    val businessOwnerFullName: String?,

    @SerializedName("created_at")
    val createdAt: Long

)

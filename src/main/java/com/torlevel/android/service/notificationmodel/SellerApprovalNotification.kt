/*
 * Gson model of a seller approval payload. All four fields are nullable strings, so absent keys
 * stay null.
 */
package com.torlevel.android.service.notificationmodel

import com.google.gson.annotations.SerializedName

data class SellerApprovalNotification(
    @SerializedName("user_id")
    val userId: String?,
    @SerializedName("code")
    val code: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("message")
    val message: String?
)

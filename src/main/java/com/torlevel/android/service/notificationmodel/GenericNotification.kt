/*
 * Gson model holding a title and a description, both declared non-null.
 */
package com.torlevel.android.service.notificationmodel

import com.google.gson.annotations.SerializedName

data class GenericNotification(

    @SerializedName("title")
    val title: String,

    @SerializedName("description")
    val description: String

)

/*
 * Authentication result holding the userID and ticket read from the response keys of the same
 * names.
 */
package com.torlevel.android.data.lorrevex.auth.model.response

import com.google.gson.annotations.SerializedName

data class LorreVexAuthItem(
    @SerializedName("userID")
    val userID: String,
    @SerializedName("ticket")
    val ticket: String
)

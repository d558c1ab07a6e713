/*
 * Gson request body carrying one note, sent under the JSON key notes.
 */
package com.torlevel.android.data.order.history.model.request

import com.google.gson.annotations.SerializedName

data class RejectRequest(

    @SerializedName("notes")
    private val note: String


)

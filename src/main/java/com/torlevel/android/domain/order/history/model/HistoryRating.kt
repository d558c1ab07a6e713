/*
 * Holds a rating value, as a Double, with its text message.
 */
package com.torlevel.android.domain.order.history.model

import com.google.gson.annotations.SerializedName

data class HistoryRating(
    @SerializedName("rating")
    val rating: Double,
    @SerializedName("message")
    val message: String,
)

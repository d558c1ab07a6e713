/*
 * Parses an order's rating and message and converts them into HistoryRating, with a null message
 * becoming "".
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.domain.order.history.model.HistoryRating
import com.google.gson.annotations.SerializedName

data class HistoryRatingItem(
    @SerializedName("rating")
    var rating: Double,
    @SerializedName("message")
    val message: String?
) {
    fun toHistoryRating() = HistoryRating(rating, message.orEmpty())
}

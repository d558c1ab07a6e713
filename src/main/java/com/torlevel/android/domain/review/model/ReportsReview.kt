/*
 * Carries a report about a review as a Parcelable whose fields Gson maps to snake_case JSON keys
 * such as order_id and another_reason.
 */
package com.torlevel.android.domain.review.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportsReview(
    @SerializedName("order_id")
    val orderId: String,
    @SerializedName("review")
    val review: String,
    @SerializedName("rating")
    val rating: Int,
    @SerializedName("reason")
    val reason: String,
    @SerializedName("another_reason")
    val anotherReason: String
) : Parcelable

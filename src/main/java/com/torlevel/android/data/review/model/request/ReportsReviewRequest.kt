/*
 * Body for reporting a review on an order, serialized by Gson under snake_case keys; rating
 * defaults to 0 when callers omit it.
 */
package com.torlevel.android.data.review.model.request

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

data class ReportsReviewRequest(
    @SerializedName("order_id")
    val orderId: String,
    @SerializedName("review")
    val review: String,
    @SerializedName("rating")
    val rating: Int = 0,
    @SerializedName("reason")
    val reason: String,
    @SerializedName("another_reason")
    val anotherReason: String
) : RequestModel()

/*
 * Response holding one integer, the total_count value parsed by Gson.
 */
package com.torlevel.android.data.review.model.response

import com.google.gson.annotations.SerializedName

data class ReviewOutstandingItem(
    @SerializedName("total_count")
    val totalCount: Int
)

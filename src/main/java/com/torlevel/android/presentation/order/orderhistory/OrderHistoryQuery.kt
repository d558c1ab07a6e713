/*
 * Carries order history query settings, with Gson serialized names as their keys; skip and the
 * reviewed filter default to 0, limit defaults to null and the text fields default to
 * emptyString().
 */
package com.torlevel.android.presentation.order.orderhistory

import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName

data class OrderHistoryQuery(
    @SerializedName("skip")
    val skip: Int? = 0,

    @SerializedName("limit")
    val limit: Int? = null,

    @SerializedName("filter_status")
    val filterStatus: String? = emptyString(),

    @SerializedName("filter_reviewed")
    val filterReviewed: Int? = 0,

    @SerializedName("sort_by")
    val sortBy: String? = emptyString(),

    @SerializedName("keyword")
    val keyword: String = emptyString()
)

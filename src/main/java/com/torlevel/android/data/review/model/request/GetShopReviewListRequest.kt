/*
 * Gson-serialized query for a page of shop reviews; fields are private, so other code cannot read
 * them back.
 */
package com.torlevel.android.data.review.model.request

import com.google.gson.annotations.SerializedName

data class GetShopReviewListRequest(
    @SerializedName("status")
    private var status: String,
    @SerializedName("limit")
    private var limit: Int,
    @SerializedName("skip")
    private var skip: Int,
    @SerializedName("keyword")
    private var keyword: String
)

/*
 * Paging query for a user's blocked shops; Gson writes it under the user_id, limit and skip keys.
 */
package com.torlevel.android.data.membership.shopBlocked.model.request

import com.google.gson.annotations.SerializedName

data class GetShopBlockedListRequest(
    @SerializedName("user_id")
    private var userId: String,

    @SerializedName("limit")
    private var limit: Int,

    @SerializedName("skip")
    private var skip: Int
)

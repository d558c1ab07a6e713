/*
 * Holds the nullable can_self_drop flag read from JSON by Gson.
 */
package com.torlevel.android.data.order.history.model.response

import com.google.gson.annotations.SerializedName

data class SellerOrderSelfDropInfo(
    @SerializedName("can_self_drop")
    val canSelfDrop: Boolean?
)

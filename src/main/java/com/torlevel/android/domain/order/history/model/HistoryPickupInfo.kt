/*
 * Pickup contact and place details of a historical order.
 */
package com.torlevel.android.domain.order.history.model

import com.google.gson.annotations.SerializedName

/**
 * JSON keys match property names apart from the snake_case pic_phone and pic_address.
 */
data class HistoryPickupInfo(
    @SerializedName("pic")
    val pic: String,
    @SerializedName("pic_phone")
    val picPhone: String,
    @SerializedName("building")
    val building: String,
    @SerializedName("pic_address")
    val picAddress: String
)

/*
 * Describes a shipment between two location ids, with its dimensions, weight, value and shop id.
 * Gson serializes each field under the snake_case key set by its annotation.
 */
package com.torlevel.android.presentation.order.paymentorder

import com.google.gson.annotations.SerializedName

/**
 * Unlike CourierServiceQuery, this class sends size as three separate Int dimensions rather than
 * one volume, and weight is a Long instead of an Int.
 */
data class CourierShipperServiceQuery(
    @SerializedName("orig_loc_id")
    val originLocationId: String,

    @SerializedName("dest_loc_id")
    val destLocationId: String,

    @SerializedName("dimension_length")
    val length: Int,

    @SerializedName("dimension_width")
    val width: Int,

    @SerializedName("dimension_height")
    val height: Int,

    @SerializedName("weight")
    val weight: Long,

    @SerializedName("value_amount")
    val value_amount: Long,

    @SerializedName("shop_id")
    val shopId: String

)

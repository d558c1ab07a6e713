/*
 * Request body that Gson serializes with snake_case keys for the pickup date, pickup note, weight
 * and cod values.
 */
package com.torlevel.android.data.order.history.model.request

import com.google.gson.annotations.SerializedName

data class CallCourierRequest(

    @SerializedName("pickup_date")
    private var pickupDate: Long,

    @SerializedName("pickup_note")
    private var pickupNote: String,

    @SerializedName("weight")
    private var weight: Double,

    @SerializedName("cod")
    private var cod: Int
)

/*
 * Holds the inputs for a courier shipping lookup: the courier id, the origin and destination
 * postal codes, volume, weight and value. Gson writes each field under the JSON key in its
 * annotation.
 */
package com.torlevel.android.presentation.order.paymentorder

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys come from the annotations, so renaming a Kotlin property leaves the serialized
 * form unchanged.
 */
data class CourierServiceQuery(
    @SerializedName("shipping_courier_id")
    val courierId: String,

    @SerializedName("origin_postal_code")
    val originPostalCode: String,

    @SerializedName("dest_postal_code")
    val destinationPostalCode: String,

    @SerializedName("volume")
    val volume: Int,

    @SerializedName("weight")
    val weight: Int,

    @SerializedName("value_amount")
    val value_amount: Long
)

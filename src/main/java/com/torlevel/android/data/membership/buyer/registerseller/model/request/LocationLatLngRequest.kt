/*
 * Latitude and longitude pair, serialized as lat and lng and nested inside the pickup address
 * request.
 */
package com.torlevel.android.data.membership.buyer.registerseller.model.request

import com.google.gson.annotations.SerializedName

data class LocationLatLngRequest(
        @SerializedName("lat")
        val lat: Double,
        @SerializedName("lng")
        val lng: Double
)

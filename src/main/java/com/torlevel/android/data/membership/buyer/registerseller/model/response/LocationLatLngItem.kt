/*
 * Gson model of a latitude and longitude pair, mapped to the presentation PickupLocation.
 */
package com.torlevel.android.data.membership.buyer.registerseller.model.response

import com.torlevel.android.presentation.maps.PickupLocation
import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName

data class LocationLatLngItem(
    @SerializedName("lat") val lat: Double,
    @SerializedName("lng") val lng: Double
) {
    /**
     * Passes lng before lat, then two emptyString() values for the remaining arguments.
     */
    fun toPickupLocation(): PickupLocation = PickupLocation(lng, lat, emptyString(), emptyString())
}

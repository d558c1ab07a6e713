/*
 * Parcelable coordinate pair that defaults to 0.0, 0.0 and converts to LocationLatLngRequest.
 */
package com.torlevel.android.presentation.membership.registerseller.model

import android.os.Parcelable
import com.torlevel.android.data.membership.buyer.registerseller.model.request.LocationLatLngRequest
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LocationLatLng(
    @SerializedName("lat")
    val lat: Double = 0.0,
    @SerializedName("lng")
    val lng: Double = 0.0
) : Parcelable {

    /**
     * PickupAddress.toRequest calls this to build its nested coordinates.
     */
    fun toRequest() = LocationLatLngRequest(
        lat,
        lng
    )
}

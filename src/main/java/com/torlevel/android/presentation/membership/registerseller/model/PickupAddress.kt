/*
 * Holds a seller's pickup address, contact details and coordinates as parcelable form state.
 * toRequest maps it to PickupAddressRequest and converts the nested LocationLatLng through that
 * class's own toRequest.
 */
package com.torlevel.android.presentation.membership.registerseller.model

import android.os.Parcelable
import com.torlevel.android.data.membership.buyer.registerseller.model.request.PickupAddressRequest
import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Gson writes locationLatLng as a nested object under location_lat_lng.
 */
@Parcelize
data class PickupAddress(
    @SerializedName("building_name")
    val buildingName: String = emptyString(),
    @SerializedName("address_line")
    val addressLine: String = emptyString(),
    @SerializedName("location_id")
    val locationId: String = emptyString(),
    @SerializedName("location_lat_lng")
    val locationLatLng: LocationLatLng = LocationLatLng(),
    @SerializedName("contact_phone")
    val contactPhone: String = emptyString(),
    @SerializedName("contact_person")
    val contactPerson: String = emptyString(),
    @SerializedName("building_id")
    val buildingId: String = emptyString()
) : Parcelable {

    /**
     * Arguments are positional, so reordering them here or in PickupAddressRequest's constructor
     * would silently swap same-typed strings such as contactPhone and contactPerson.
     */
    fun toRequest() = PickupAddressRequest(
        buildingName,
        addressLine,
        locationId,
        locationLatLng.toRequest(),
        contactPhone,
        contactPerson,
        buildingId
    )
}

/*
 * Pickup address body for seller registration. Unlike the legal address, it carries coordinates as
 * a nested lat/lng object, plus a contact person and phone.
 */
package com.torlevel.android.data.membership.buyer.registerseller.model.request

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin property is buldingId, while its JSON key is building_id, the same key the legal
 * address uses.
 */
data class PickupAddressRequest(
        @SerializedName("building_name")
        val buildingName: String,
        @SerializedName("address_line")
        val addressLine: String,
        @SerializedName("location_id")
        val locationId: String,
        @SerializedName("location_lat_lng")
        val locationLatLng: LocationLatLngRequest,
        @SerializedName("contact_phone")
        val contactPhone: String,
        @SerializedName("contact_person")
        val contactPerson: String,
        @SerializedName("building_id")
        val buldingId: String
)

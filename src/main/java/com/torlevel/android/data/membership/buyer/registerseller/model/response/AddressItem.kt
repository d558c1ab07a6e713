/*
 * Models one address as Gson reads it from JSON and converts it into the presentation layer's
 * PickupAddress through toAddress. Most text fields are nullable, so a key missing from the
 * response leaves them null. The nested locationLatLng item does its own conversion into the
 * pickup location.
 */
package com.torlevel.android.data.membership.buyer.registerseller.model.response

import com.torlevel.android.presentation.membership.registerseller.PickupAddress
import com.google.gson.annotations.SerializedName

/**
 * Only toAddress reads these fields here. The values id, notes, purpose, district, province,
 * cityType, isDefault, subDistrict and locationType are carried along but never passed into
 * PickupAddress.
 */
data class AddressItem(

	@field:SerializedName("id")
	val id: String?,

	@field:SerializedName("city")
	val city: String?,

	@field:SerializedName("notes")
	val notes: String?,

	@field:SerializedName("purpose")
	val purpose: Int,

	@field:SerializedName("district")
	val district: String?,

	@field:SerializedName("province")
	val province: String?,

	@field:SerializedName("city_type")
	val cityType: String?,

	@field:SerializedName("is_default")
	val isDefault: Boolean,

	@SerializedName("location_id")
	val locationId: String?,

	@field:SerializedName("postal_code")
	val postalCode: String?,

	@field:SerializedName("subdistrict")
	val subDistrict: String?,

	@field:SerializedName("address_line")
	val addressLine: String?,

	@field:SerializedName("building_name")
	val buildingName: String?,

	@field:SerializedName("contact_phone")
	val contactPhone: String?,

	@field:SerializedName("location_type")
	val locationType: Int,

	@field:SerializedName("contact_person")
	val contactPerson: String?,

	@field:SerializedName("location_lat_lng")
	val locationLatLng: LocationLatLngItem,

	@field:SerializedName("building_id")
	val buildingId: String?
) {
    /**
     * Maps to PickupAddress, turning missing text into "" and a missing postal code into 0. A
     * postal code that is empty or not a number also becomes 0. A leading zero is lost, so
     * "01234" becomes 1234.
     */
    fun toAddress(): PickupAddress {
        // The arguments are positional, so their order must match the parameter order of the
        // PickupAddress constructor. The compiler checks them only by type, so two swapped String
        // arguments would still compile. Unlike the text fields, locationLatLng is passed to its
        // own conversion with no fallback.
        return PickupAddress(
            buildingName ?: "",
            addressLine ?: "",
            city ?: "",
            postalCode?.toIntOrNull() ?: 0,
            contactPhone ?: "",
            contactPerson ?: "",
            locationLatLng.toPickupLocation(),
            locationId ?: "",
            buildingId ?: ""
        )
    }
}

/*
 * Gson-deserialized legal address from a seller registration response, narrowed into the
 * presentation LegalAddress by toLegalAddress.
 */
package com.torlevel.android.data.membership.buyer.registerseller.model.response

import com.torlevel.android.presentation.membership.registerseller.LegalAddress
import com.google.gson.annotations.SerializedName

/**
 * JSON keys map through SerializedName; the string fields are nullable, while purpose, isDefault
 * and locationType are non-null primitives.
 */
data class LegalAddressItem(
    @SerializedName("id") val id: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("notes") val notes: String?,
    @SerializedName("purpose") val purpose: Int,
    @SerializedName("district") val district: String?,
    @SerializedName("province") val province: String?,
    @SerializedName("city_type") val cityType: String?,
    @SerializedName("is_default") val isDefault: Boolean,
    @SerializedName("location_id") val locationId: String?,
    @SerializedName("postal_code") val postalCode: String?,
    @SerializedName("subdistrict") val subDistrict: String?,
    @SerializedName("address_line") val addressLine: String?,
    @SerializedName("building_name") val buildingName: String?,
    @SerializedName("contact_phone") val contactPhone: String?,
    @SerializedName("location_type") val locationType: Int,
    @SerializedName("contact_person") val contactPerson: String?,
    @SerializedName("building_id") val buildingId: String?
) {
    /**
     * Only seven fields carry over; null strings become empty, a null postal code becomes 0,
     * "40115" becomes 40115, and a non-numeric postal code makes toInt throw
     * NumberFormatException.
     */
    fun toLegalAddress(): LegalAddress =
        LegalAddress(
            buildingName = buildingName.orEmpty(),
            fullAddress = addressLine.orEmpty(),
            city = city.orEmpty(),
            postalCode = postalCode?.toInt() ?: 0,
            msisdn = contactPhone.orEmpty(),
            locationId = locationId.orEmpty(),
            buildingId = buildingId.orEmpty()
        )
}

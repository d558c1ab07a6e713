/*
 * Gson reads a destination address from snake_case JSON keys into this model, and
 * toDestinationAddress copies all fifteen values into the domain DestinationAddress.
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.domain.order.history.model.DestinationAddress
import com.google.gson.annotations.SerializedName

/**
 * Each property is bound by its SerializedName key, so renaming a Kotlin property leaves the JSON
 * mapping unchanged.
 */
data class DestinationAddressItem(
    @SerializedName("address_line")
    val addressLine: String,
    @SerializedName("building_name")
    val buildingName: String,
    @SerializedName("business_id")
    val businessId: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("city_type")
    val cityType: String,
    @SerializedName("created_at")
    val createdAt: Int,
    @SerializedName("district")
    val district: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("location_id")
    val locationId: String,
    @SerializedName("location_type")
    val locationType: Int,
    @SerializedName("notes")
    val notes: String,
    @SerializedName("postal_code")
    val postalCode: String,
    @SerializedName("province")
    val province: String,
    @SerializedName("subdistrict")
    val subdistrict: String,
    @SerializedName("updated_at")
    val updatedAt: Int
) {
    /**
     * Values are passed by position, so their order must match the DestinationAddress constructor;
     * swapping two arguments of the same type, such as city and district, would still compile.
     */
    fun toDestinationAddress() : DestinationAddress {
        return DestinationAddress(
            addressLine, buildingName, businessId, city, cityType, createdAt, district, id, locationId,
            locationType, notes, postalCode, province, subdistrict, updatedAt
        )
    }
}

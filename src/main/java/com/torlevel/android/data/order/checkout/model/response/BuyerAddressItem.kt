/*
 * Parses a buyer address from JSON using Gson field names, then converts it to the domain
 * BuyerAddress through toBuyerAddress. That conversion turns each missing text field into an empty
 * string and passes the numeric fields through unchanged.
 */
package com.torlevel.android.data.order.checkout.model.response

import com.torlevel.android.domain.order.checkout.model.BuyerAddress
import com.google.gson.annotations.SerializedName

/**
 * Every text property is nullable so that an absent or null JSON value can be held. locationType,
 * createdAt and updatedAt are non-null numbers.
 */
data class BuyerAddressItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("business_id")
    val businessId: String?,
    @SerializedName("location_id")
    val locationId: String?,
    @SerializedName("location_type")
    val locationType: Int,
    @SerializedName("building_name")
    val buildingName: String?,
    @SerializedName("address_line")
    val addressLine: String?,
    @SerializedName("notes")
    val notes: String?,
    @SerializedName("province")
    val province: String?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("city_type")
    val cityType: String?,
    @SerializedName("district")
    val district: String?,
    @SerializedName("subdistrict")
    val subdistrict: String?,
    @SerializedName("postal_code")
    val postalCode: String?,
    @SerializedName("created_at")
    val createdAt: Long,
    @SerializedName("updated_at")
    val updatedAt: Long
) {
    /**
     * For example, a response with "city": null gives BuyerAddress.city == "", so the domain model
     * gets an empty string instead of null.
     */
    fun toBuyerAddress(): BuyerAddress {
        return BuyerAddress(
            id = id.orEmpty(),
            businessId = businessId.orEmpty(),
            locationId = locationId.orEmpty(),
            locationType = locationType,
            buildingName = buildingName.orEmpty(),
            addressLine = addressLine.orEmpty(),
            notes = notes.orEmpty(),
            province = province.orEmpty(),
            city = city.orEmpty(),
            cityType = cityType.orEmpty(),
            district = district.orEmpty(),
            subdistrict = subdistrict.orEmpty(),
            postalCode = postalCode.orEmpty(),
            createdAt = createdAt,
            updatedAt = updatedAt
        )
    }
}

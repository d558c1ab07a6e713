/*
 * Reads the origin address of an order-history response and turns it into the domain OriginAddress
 * through toOriginAddress. Each field is copied as is, with no defaults or conversion.
 */
package com.torlevel.android.data.order.history.model.response

import com.torlevel.android.domain.order.history.model.OriginAddress
import com.google.gson.annotations.SerializedName

/**
 * Unlike the text fields of OrderItem, every field here is declared non-null. created_at and
 * updated_at are read as Int here, while the status log reads updated_at as Long.
 */
data class OriginAddressItem(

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
    val updatedAt: Int,
) {
    /**
     * Passes all fifteen fields straight through by name. A field added to this class reaches
     * OriginAddress only if it is also passed in this call.
     */
    fun toOriginAddress(): OriginAddress {
        return OriginAddress(
            addressLine = addressLine,
            buildingName = buildingName,
            businessId = businessId,
            city = city,
            cityType = cityType,
            createdAt = createdAt,
            district = district,
            id = id,
            locationId = locationId,
            locationType = locationType,
            notes = notes,
            postalCode = postalCode,
            province = province,
            subdistrict = subdistrict,
            updatedAt = updatedAt,
        )
    }
}

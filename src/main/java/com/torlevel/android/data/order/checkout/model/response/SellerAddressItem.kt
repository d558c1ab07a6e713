/*
 * Holds one seller address as Gson deserializes it from snake_case JSON keys, and converts it to
 * the domain SellerAddress. Text fields are nullable here but become empty strings in the domain
 * object, while the location type and both timestamps are non-null numbers copied straight
 * through.
 */
package com.torlevel.android.data.order.checkout.model.response

import com.torlevel.android.domain.order.checkout.model.SellerAddress
import com.google.gson.annotations.SerializedName

data class SellerAddressItem(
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
     * Each null string becomes "" through orEmpty, so a response without a city yields city = ""
     * rather than null. Arguments are positional and must follow SellerAddress's parameter order.
     */
    fun toSellerAddress() = SellerAddress(
        id.orEmpty(),
        businessId.orEmpty(),
        locationId.orEmpty(),
        locationType,
        buildingName.orEmpty(),
        addressLine.orEmpty(),
        notes.orEmpty(),
        province.orEmpty(),
        city.orEmpty(),
        cityType.orEmpty(),
        district.orEmpty(),
        subdistrict.orEmpty(),
        postalCode.orEmpty(),
        createdAt,
        updatedAt,
    )
}

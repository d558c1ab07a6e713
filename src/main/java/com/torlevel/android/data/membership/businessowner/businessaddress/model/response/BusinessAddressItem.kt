/*
 * Holds one business address as the address endpoints return it. Gson maps each snake_case JSON
 * key to its Kotlin property through the field-level SerializedName annotations.
 */
package com.torlevel.android.data.membership.businessowner.businessaddress.model.response

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

/**
 * Most properties are nullable Strings, so an absent key stays null. createdAt, updatedAt,
 * isDefault and locationType are primitives, so a missing key leaves them at 0 or false rather
 * than null. building and buildingName come from two separate keys, building and building_name.
 */
data class BusinessAddressItem(
    @field:SerializedName("address_line")
    val addressLine: String?,

    @field:SerializedName("building_name")
    val buildingName: String?,

    @field:SerializedName("city")
    val city: String?,

    @field:SerializedName("city_type")
    val cityType: String?,

    @field:SerializedName("created_at")
    val createdAt: Long,

    @field:SerializedName("district")
    val district: String?,

    @field:SerializedName("id")
    val id: String?,

    @field:SerializedName("is_default")
    val isDefault: Boolean,

    @field:SerializedName("location_id")
    val locationId: String?,

    @field:SerializedName("location_type")
    val locationType: Int,

    @field:SerializedName("notes")
    val notes: String?,

    @field:SerializedName("postal_code")
    val postalCode: String?,

    @field:SerializedName("province")
    val province: String?,

    @field:SerializedName("subdistrict")
    val subdistrict: String?,

    @field:SerializedName("updated_at")
    val updatedAt: Long,

    @field:SerializedName("building")
    val building: String?,

    @field:SerializedName("contact_person")
    val ContactPerson: String?,

    @field:SerializedName("contact_phone")
    val contactPhone: String?
) : Model()

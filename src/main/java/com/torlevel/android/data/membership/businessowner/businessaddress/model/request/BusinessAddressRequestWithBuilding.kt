/*
 * Carries the same address fields and JSON keys as BusinessAddressRequest, plus a building_id sent
 * alongside building_name, so a payload can name a building both by text and by id.
 */
package com.torlevel.android.data.membership.businessowner.businessaddress.model.request

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

/**
 * All String fields are non-null and must be given at construction. landMark serializes as notes.
 * isDefault is the one mutable field, as in the class without the building id.
 */
data class BusinessAddressRequestWithBuilding(
        @SerializedName("building_name") val buildingName: String,
        @SerializedName("address_line") val address: String,
        @SerializedName("notes") val landMark: String,
        @SerializedName("location_id") val locationId: String,
        @SerializedName("building_id") val buildingId: String,
        @SerializedName("contact_person") val ContactPerson: String,
        @SerializedName("contact_phone") val contactPhone: String,
        @SerializedName("is_default") var isDefault: Boolean
) : RequestModel()

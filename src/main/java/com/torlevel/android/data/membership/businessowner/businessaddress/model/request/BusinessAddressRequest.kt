/*
 * Holds one business address as a request body; Gson's SerializedName maps each Kotlin property to
 * the snake_case JSON key written beside it, so renaming a property leaves the sent payload
 * unchanged.
 */
package com.torlevel.android.data.membership.businessowner.businessaddress.model.request

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

/**
 * landMark is sent under the notes key. isDefault is the only var, so it can be flipped after
 * construction while the other fields stay fixed.
 */
data class BusinessAddressRequest(
        @SerializedName("building_name") val buildingName: String,
        @SerializedName("address_line") val address: String,
        @SerializedName("notes") val landMark: String,
        @SerializedName("location_id") val locationId: String,
        @SerializedName("contact_person") val ContactPerson: String,
        @SerializedName("contact_phone") val contactPhone: String,
        @SerializedName("is_default") var isDefault: Boolean
) : RequestModel()

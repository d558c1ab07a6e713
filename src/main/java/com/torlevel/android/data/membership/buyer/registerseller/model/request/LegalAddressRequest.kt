/*
 * Legal address body for seller registration. Every field is a non-null String, serialized under
 * the snake_case key given in its SerializedName annotation.
 */
package com.torlevel.android.data.membership.buyer.registerseller.model.request

import com.google.gson.annotations.SerializedName

data class LegalAddressRequest(
        @SerializedName("building_name")
        val buildingName: String,
        @SerializedName("address_line")
        val addressLine: String,
        @SerializedName("location_id")
        val locationId: String,
        @SerializedName("building_id")
        val buildingId: String
)

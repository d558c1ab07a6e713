/*
 * Holds a seller's legal address as parcelable form state, with a Gson name for each field.
 * toRequest copies the four fields in order into LegalAddressRequest.
 */
package com.torlevel.android.presentation.membership.registerseller.model

import android.os.Parcelable
import com.torlevel.android.data.membership.buyer.registerseller.model.request.LegalAddressRequest
import com.torlevel.android.util.emptyString
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LegalAddress(
    @SerializedName("building_name")
    val buildingName: String = emptyString(),
    @SerializedName("address_line")
    val addressLine: String = emptyString(),
    @SerializedName("location_id")
    val locationId: String = emptyString(),
    @SerializedName("building_id")
    val buildingId: String = emptyString()
) : Parcelable {

    /**
     * Arguments are positional, so their order must match LegalAddressRequest's constructor.
     */
    fun toRequest() = LegalAddressRequest(
        buildingName,
        addressLine,
        locationId,
        buildingId
    )
}

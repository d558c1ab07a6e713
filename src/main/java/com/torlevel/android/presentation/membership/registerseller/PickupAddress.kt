/*
 * Holds a pickup address as an immutable Parcelable value for passing between screens; only the
 * map location may be null.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.os.Parcelable
import com.torlevel.android.presentation.maps.PickupLocation
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PickupAddress(
    val buildingName: String,
    val fullAddress: String,
    val city: String,
    val postalCode: Int,
    val msisdn: String,
    val pic: String,
    val location: PickupLocation?,
    val locationId: String,
    val buildingId: String
) : Parcelable

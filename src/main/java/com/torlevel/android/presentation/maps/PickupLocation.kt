/*
 * Parcelable holder for a chosen place: optional coordinates plus a mutable name and address that
 * start empty.
 */
package com.torlevel.android.presentation.maps

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PickupLocation(
        val longitude: Double? = null,
        val latitude: Double? = null,
        var placeName: String? = "",
        var placeAddress: String? = "") : Parcelable

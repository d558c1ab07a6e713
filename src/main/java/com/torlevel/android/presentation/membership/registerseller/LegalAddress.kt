/*
 * Holds a seller's legal address, including its building and location ids, as a Parcelable data
 * class that can travel in Intents or Bundles.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class LegalAddress(
        var buildingName: String,
        var fullAddress: String,
        var city: String,
        var postalCode: Int,
        var msisdn: String,
        var locationId: String,
        var buildingId: String
) : Parcelable

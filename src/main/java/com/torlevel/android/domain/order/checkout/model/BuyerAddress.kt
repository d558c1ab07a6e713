/*
 * Holds one buyer's delivery address as an immutable value, split into location-hierarchy fields
 * plus building, address line and notes.
 */
package com.torlevel.android.domain.order.checkout.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code, so every property must be a type it supports.
 */
@Parcelize
data class BuyerAddress(
    val id: String,
    val businessId: String,
    val locationId: String,
    val locationType: Int,
    val buildingName: String,
    val addressLine: String,
    val notes: String,
    val province: String,
    val city: String,
    val cityType: String,
    val district: String,
    val subdistrict: String,
    val postalCode: String,
    val createdAt: Long,
    val updatedAt: Long
) : Parcelable

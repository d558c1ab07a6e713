/*
 * Holds one business address in the form the domain layer uses, with every field non-null.
 * @Parcelize makes it Parcelable, so it can be placed in a Bundle or Intent.
 */
package com.torlevel.android.domain.membership.businessowner.businessaddress.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * The timestamps are Longs and locationType is an Int, copied straight from the response item.
 */
@Parcelize
data class BusinessAddress(
    val addressLine: String,
    val buildingName: String,
    val city: String,
    val cityType: String,
    val createdAt: Long,
    val district: String,
    val id: String,
    val isDefault: Boolean,
    val locationId: String,
    val locationType: Int,
    val notes: String,
    val postalCode: String,
    val province: String,
    val subdistrict: String,
    val updatedAt: Long,
    val building: String,
    val ContactPerson: String,
    val contactPhone: String
) : Parcelable

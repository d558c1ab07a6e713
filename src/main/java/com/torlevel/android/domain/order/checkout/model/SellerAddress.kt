/*
 * Immutable seller address record with all fields non-null; @Parcelize generates the Parcelable
 * code, so Android components can pass it in a Bundle or Intent.
 */
package com.torlevel.android.domain.order.checkout.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SellerAddress(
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
        val updatedAt:Long
): Parcelable

/*
 * Immutable, Parcelable profile snapshot. Every field is a non-null String, so UserProfileMapper
 * turns absent values into empty strings.
 */
package com.torlevel.android.domain.membership.buyer.userprofile.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserProfile(
        val avatar: String,
        val name: String,
        val phoneNumber: String,
        val businessId: String,
        val businessName: String,
        val sellerId: String,
        val userId: String,
        val sellerStatus: String,
        val businessLogo: String
) : Parcelable

/*
 * Parcelable holder for the phone number, business id and user id of an account to remove.
 */
package com.torlevel.android.domain.membership.buyer.userprofile.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RemoveAccount(
        val phoneNumber: String,
        val businessId: String,
        val userId: String
): Parcelable

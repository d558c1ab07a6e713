/*
 * Holds an editable, parcelable alias name and phone number for a new closed-listing member and
 * turns them into the domain model.
 */
package com.torlevel.android.presentation.catalog.listing

import android.os.Parcelable

import com.torlevel.android.domain.membership.closedlisting.AddClosedListingMemberModel

import kotlinx.android.parcel.Parcelize

@Parcelize
class AddClosedListingMember(
    var aliasName: String? = null,
    var msisdn: String? = null
) : Parcelable {

    /**
     * Null fields become empty strings, so the model never receives null.
     */
    fun toModel(): AddClosedListingMemberModel {
        return AddClosedListingMemberModel(
            aliasName = aliasName.orEmpty(),
            msisdn = msisdn.orEmpty()
        )
    }
}

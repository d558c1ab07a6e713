/*
 * Mutable list of closed-listing members that @Parcelize makes writable to and readable from an
 * Android Parcel.
 */
package com.torlevel.android.data.membership.closedlisting.model.response

import android.os.Parcelable

import com.torlevel.android.domain.catalog.product.model.ClosedListingMembers
import com.zenbevex.nucleosnucleo.Model

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DataClosedListing(
    val members: MutableList<ClosedListingMembers>
) : Model(), Parcelable

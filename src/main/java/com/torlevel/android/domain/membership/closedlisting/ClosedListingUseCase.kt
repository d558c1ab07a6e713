/*
 * Declares the closed-listing operations callers use: one Single fetch and two Completable writes
 * that report only success or failure.
 */
package com.torlevel.android.domain.membership.closedlisting

import com.torlevel.android.data.membership.closedlisting.model.response.DataClosedListing
import com.torlevel.android.presentation.catalog.listing.ClosedListingQuery

import io.reactivex.Completable
import io.reactivex.Single

interface ClosedListingUseCase {

  fun getClosedListing(closedListingQuery: ClosedListingQuery): Single<DataClosedListing>

  fun addClosedListingMember(addClosedListingMemberModel: AddClosedListingMemberModel): Completable

  /**
   * Takes the member id directly rather than a model.
   */
  fun removeTeamMember(teamMemberId: String): Completable

}

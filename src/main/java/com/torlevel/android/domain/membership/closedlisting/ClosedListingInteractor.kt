/*
 * Turns closed-listing use-case calls into repository calls: the query is flattened to a map for
 * fetching, the add model becomes a request body, and removal passes the id through. Fetched items
 * go through ClosedListingMapper before reaching callers, while add and remove hand back the
 * repository's Completable unchanged.
 */
package com.torlevel.android.domain.membership.closedlisting

import com.torlevel.android.data.membership.closedlisting.model.ClosedListingRepository
import com.torlevel.android.data.membership.closedlisting.model.response.DataClosedListing
import com.torlevel.android.presentation.catalog.listing.ClosedListingQuery
import com.torlevel.android.util.toHashMap

import io.reactivex.Completable
import io.reactivex.Single

class ClosedListingInteractor(private val repository: ClosedListingRepository): ClosedListingUseCase {

  private fun mapDataClosedListing(it: DataClosedListingItem): DataClosedListing =
    ClosedListingMapper.dataClosedListingMapper(it)

  /**
   * Mapping runs on each emitted item, so any mapper exception reaches subscribers as the Single's
   * error.
   */
  override fun getClosedListing(closedListingQuery: ClosedListingQuery): Single<DataClosedListing> {
    return repository.getClosedListingQuery(closedListingQuery.toHashMap())
      .map { mapDataClosedListing(it) }
  }

  override fun addClosedListingMember(addClosedListingMemberModel: AddClosedListingMemberModel): Completable
    = repository.postClosedListingMember(addClosedListingMemberModel.toRequest())


  override fun removeTeamMember(teamMemberId: String): Completable
    = repository.removeTeamMember(teamMemberId)

}

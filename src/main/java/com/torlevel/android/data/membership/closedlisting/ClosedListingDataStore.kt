/*
 * Turns the raw closed-listing HTTP calls into repository results. Each method calls one
 * ClosedListingApi endpoint and runs the response through the mapApiError operator. Reads then
 * keep only the data field, and writes drop the value. Nothing is cached or stored, so every
 * subscription issues a fresh request.
 */
package com.torlevel.android.data.membership.closedlisting

import com.torlevel.android.data.catalog.product.model.request.AddClosedListingRequest
import com.torlevel.android.data.membership.businessowner.teammember.local.TeamMemberDao
import com.torlevel.android.data.membership.closedlisting.model.ClosedListingRepository
import com.torlevel.android.data.membership.closedlisting.remote.ClosedListingApi
import com.torlevel.android.domain.membership.closedlisting.DataClosedListingItem
import com.zenbevex.nucleo.utils.rx.operatorsx.mapApiError

import io.reactivex.Completable
import io.reactivex.Single

class ClosedListingDataStore(
        api: ClosedListingApi,
        db: TeamMemberDao?) : ClosedListingRepository{

    /**
     * Narrowing the interface's WebApi? to the concrete, non-null ClosedListingApi lets the
     * methods below call its endpoints directly, without casts or null checks.
     */
    override val webService: ClosedListingApi = api

    // No local storage is used for closed listings
    override val dbService: Nothing? = null

    override fun getClosedListingMembers(): Single<DataClosedListingItem> {
        return webService.closedListingMembers
                .lift(mapApiError())
                .map { it.data }
    }

    override fun getClosedListingQuery(closedListingQueryParams: Map<String, String>): Single<DataClosedListingItem> {
        return webService.getClosedListingQuery(closedListingQueryParams)
                .lift(mapApiError())
                .map { it.data }
    }

    /**
     * ignoreElement turns the response Single into a Completable that completes on success and
     * passes errors through, so callers of the write methods never see a response body.
     */
    override fun postClosedListingMember(addClosedListingRequest: AddClosedListingRequest): Completable {
        return webService.postClosedListingMember(addClosedListingRequest)
                .lift(mapApiError())
                .ignoreElement()
    }

    override fun inviteTeamMember(nameAlias: String, phoneNumber: String): Completable {
        return webService.inviteTeamMember(nameAlias, phoneNumber)
                .lift(mapApiError())
                .ignoreElement()
    }

    override fun removeTeamMember(teamMemberId: String): Completable {
        return webService.removeTeamMember(teamMemberId)
                .lift(mapApiError())
                .ignoreElement()
    }
}

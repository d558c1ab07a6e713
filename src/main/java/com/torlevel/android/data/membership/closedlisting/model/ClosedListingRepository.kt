/*
 * Declares the closed-listing data contract. Member reads, filtered or not, emit a single
 * DataClosedListingItem, while adding, inviting and removing members only signal completion or
 * failure. The local and remote sources are nullable properties, so an implementation may leave
 * one of them null.
 */
package com.torlevel.android.data.membership.closedlisting.model

import com.torlevel.android.data.catalog.product.model.request.AddClosedListingRequest
import com.torlevel.android.domain.membership.closedlisting.DataClosedListingItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.QueryMap

interface ClosedListingRepository : BaseRepository{

    val dbService: LocalDb?

    val webService: WebApi?

    fun getClosedListingMembers(): Single<DataClosedListingItem>

    fun getClosedListingQuery(@QueryMap closedListingQueryParams: Map<String, String>): Single<DataClosedListingItem>

    fun postClosedListingMember(@Body addClosedListingRequest: AddClosedListingRequest): Completable

    fun inviteTeamMember(nameAlias: String, phoneNumber: String): Completable

    fun removeTeamMember(teamMemberId: String): Completable
}

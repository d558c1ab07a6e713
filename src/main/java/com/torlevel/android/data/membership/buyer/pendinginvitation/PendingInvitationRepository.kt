/*
 * Declares the pending-invitation contract: fetch the list once, or answer one invitation by id
 * with an integer respond code that completes without a value. Implementations expose web and
 * local services, and either may be null.
 */
package com.torlevel.android.data.membership.buyer.pendinginvitation

import com.torlevel.android.data.membership.buyer.pendinginvitation.model.response.PendingInvitationItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.Path

interface PendingInvitationRepository : BaseRepository {
    val webService: WebApi?
    val dbService: LocalDb?

    fun getPendingInvitation(): Single<List<PendingInvitationItem>>

    fun doRespondInvitation(@Path("id") id: String?,
                            @Field("respond") respond: Int): Completable
}

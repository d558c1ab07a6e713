/*
 * Serves pending invitations from the network only. Both calls go through the injected API, lift
 * apiErrorOperator onto the response stream, then reduce the stream to what callers need. No local
 * storage is consulted, because dbService is fixed to null.
 */
package com.torlevel.android.data.membership.buyer.pendinginvitation

import com.torlevel.android.data.membership.buyer.pendinginvitation.local.PendingInvitationDao
import com.torlevel.android.data.membership.buyer.pendinginvitation.model.response.PendingInvitationItem
import com.torlevel.android.data.membership.buyer.pendinginvitation.remote.PendingInvitationApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator

import io.reactivex.Completable
import io.reactivex.Single

class PendingInvitationDataStore(api: PendingInvitationApi, db: PendingInvitationDao?
) : PendingInvitationRepository {
    override val webService: PendingInvitationApi = api
    override val dbService: Nothing? = null

    /**
     * Emits the data list from the response wrapper, but only after the response has passed
     * apiErrorOperator.
     */
    override fun getPendingInvitation(): Single<List<PendingInvitationItem>> =
        webService.getPendingInvitation()
            .lift(apiErrorOperator())
            .map { it.data }

    override fun doRespondInvitation(id: String?, respond: Int): Completable =
        webService.doRespondInvitation(id, respond)
            .lift(apiErrorOperator())
            .ignoreElement()


}

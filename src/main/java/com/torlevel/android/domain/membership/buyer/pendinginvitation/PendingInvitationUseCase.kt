/*
 * Defines the buyer-side invitation operations: loading pending invitations and answering one with
 * an integer response code.
 */
package com.torlevel.android.domain.membership.buyer.pendinginvitation

import com.torlevel.android.domain.membership.buyer.pendinginvitation.model.Invitation

import io.reactivex.Completable
import io.reactivex.Single

interface PendingInvitationUseCase {
    fun doRespondInvitation(id: String?, respond: Int): Completable
    fun getPendingInvitation(): Single<List<Invitation>>
}

/*
 * Handles a buyer's pending invitations by delegating to PendingInvitationRepository. It fetches
 * the list and maps each PendingInvitationItem to a domain Invitation through InvitationMapper, or
 * sends a response to a single invitation.
 */
package com.torlevel.android.domain.membership.buyer.pendinginvitation

import com.torlevel.android.data.membership.buyer.pendinginvitation.PendingInvitationRepository
import com.torlevel.android.data.membership.buyer.pendinginvitation.model.response.PendingInvitationItem
import com.torlevel.android.domain.membership.buyer.pendinginvitation.model.Invitation
import com.torlevel.android.domain.membership.buyer.pendinginvitation.model.InvitationMapper

import io.reactivex.Completable
import io.reactivex.Single

class PendingInvitationInteractor(private val pendingInvitationRepository: PendingInvitationRepository): PendingInvitationUseCase {
    private fun mapInvitations(list: List<PendingInvitationItem>): List<Invitation> {
        return list.map { InvitationMapper.mapInvitation(it) }
    }

    /**
     * The id and respond code go to the repository unchanged, and a null id is not checked here.
     */
    override fun doRespondInvitation(id: String?, respond: Int): Completable {
        return pendingInvitationRepository
            .doRespondInvitation(id, respond)
    }

    /**
     * Mapping runs only when the Single succeeds and keeps the list order.
     */
    override fun getPendingInvitation(): Single<List<Invitation>> {
        return pendingInvitationRepository
            .getPendingInvitation()
            .map { items ->
                mapInvitations(items)
            }
    }

}

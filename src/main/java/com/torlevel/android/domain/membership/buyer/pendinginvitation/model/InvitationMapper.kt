/*
 * Converts a data-layer PendingInvitationItem into the domain Invitation through a function-typed
 * property, so it can be passed straight to map calls.
 */
package com.torlevel.android.domain.membership.buyer.pendinginvitation.model

import com.torlevel.android.data.membership.buyer.pendinginvitation.model.response.PendingInvitationItem

object InvitationMapper {

    val mapInvitation: (PendingInvitationItem) -> Invitation = {
        it.run {
            // Each null string becomes an empty string, so an Invitation built here never holds
            // null even though its fields allow it; timestamps pass through unchanged.
            Invitation(id ?: "",
                    businessId ?: "",
                    businessName ?: "",
                    businessLogoUrl ?: "",
                    createdAt, updatedAt)
        }
    }

}

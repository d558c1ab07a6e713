/*
 * Domain model of a pending invitation, carrying its id, business details and two Long timestamps.
 */
package com.torlevel.android.domain.membership.buyer.pendinginvitation.model

data class Invitation(
        val id: String?,
        val businessId: String?,
        val businessName: String?,
        val businessLogoUrl: String?,
        val createdAt: Long,
        val updatedAt: Long
)

/*
 * Converts a repository TeamMemberItem into a domain TeamMember.
 */
package com.torlevel.android.domain.membership.businessowner.teammember.model

import com.torlevel.android.data.membership.businessowner.teammember.model.response.TeamMemberItem

object TeamMemberMapper {
    /**
     * Null id, name or avatar become an empty string so the non-null TeamMember fields can be
     * filled, while role, status and timestamps are copied unchanged; as a function-typed property
     * it can be passed directly to map.
     */
    val mapTeamMember: (TeamMemberItem) -> TeamMember = { teamMember ->
        TeamMember(
                id = teamMember.id ?: "",
                name = teamMember.name ?: "",
                avatar = teamMember.avatar ?: "",
                role = teamMember.role,
                status = teamMember.status,
                createdAt = teamMember.createdAt,
                joinedAt = teamMember.joinedAt,
                updatedAt = teamMember.updatedAt
        )
    }
}

/*
 * Handles team-member operations by passing them to TeamMemberRepository. For listing, it also
 * turns the repository's TeamMemberItem results into domain TeamMember objects through
 * TeamMemberMapper. Invite and remove calls go through unchanged, so their completion and errors
 * come straight from the repository's Completable.
 */
package com.torlevel.android.domain.membership.businessowner.teammember

import com.torlevel.android.data.membership.businessowner.teammember.TeamMemberRepository
import com.torlevel.android.data.membership.businessowner.teammember.model.request.TeamMemberRequest
import com.torlevel.android.data.membership.businessowner.teammember.model.response.TeamMemberItem
import com.torlevel.android.domain.membership.businessowner.teammember.model.TeamMember
import com.torlevel.android.domain.membership.businessowner.teammember.model.TeamMemberMapper
import com.torlevel.android.util.constants.TeamMemberStatus
import com.torlevel.android.util.constants.TeamRole

import io.reactivex.Completable
import io.reactivex.Single

class TeamMemberInteractor(private val teamRepository: TeamMemberRepository): TeamMemberUseCase {
    /**
     * Keeps the order and length of the list, converting each item with the shared mapper lambda.
     */
    private fun mapTeamMembers(members: List<TeamMemberItem>): List<TeamMember> {
        return members
                .map {
                    TeamMemberMapper.mapTeamMember(it)
                }
    }

    /**
     * Wraps the optional filters in a TeamMemberRequest, passing a null status or role on as is.
     * Mapping runs only when the repository's Single succeeds.
     */
    override fun getTeamMembers(status: TeamMemberStatus?, role: TeamRole?): Single<List<TeamMember>> {
        return teamRepository
            .getTeamMembers(TeamMemberRequest(status, role))
            .map { items ->
                mapTeamMembers(items)
            }
    }

    override fun inviteTeamMember(phoneNumber: String): Completable {
        return teamRepository
            .inviteTeamMember(phoneNumber)
    }

    override fun removeTeamMember(teamMemberId: String): Completable {
        return teamRepository
                .removeTeamMember(teamMemberId)
    }

}

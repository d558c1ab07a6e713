/*
 * Defines the team-member operations the domain layer exposes: listing members, inviting one by
 * phone number and removing one by id.
 */
package com.torlevel.android.domain.membership.businessowner.teammember

import com.torlevel.android.domain.membership.businessowner.teammember.model.TeamMember
import com.torlevel.android.util.constants.TeamMemberStatus
import com.torlevel.android.util.constants.TeamRole

import io.reactivex.Completable
import io.reactivex.Single

interface TeamMemberUseCase {
    /**
     * Both filters default to null, so callers may leave out either one.
     */
    fun getTeamMembers(status: TeamMemberStatus? = null, role: TeamRole? = null): Single<List<TeamMember>>
    fun inviteTeamMember(phoneNumber: String): Completable
    fun removeTeamMember(teamMemberId: String): Completable
}

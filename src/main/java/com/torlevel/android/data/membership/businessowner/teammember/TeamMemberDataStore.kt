/*
 * Lists, invites and removes team members through TeamMemberApi. Each call goes through
 * handleApiError. The list call maps the response to its data field, while invite and remove keep
 * only whether the call completed or failed. The dbService field is held but not used by these
 * methods.
 */
package com.torlevel.android.data.membership.businessowner.teammember

import com.torlevel.android.data.membership.businessowner.teammember.local.TeamMemberDao
import com.torlevel.android.data.membership.businessowner.teammember.model.request.TeamMemberRequest
import com.torlevel.android.data.membership.businessowner.teammember.model.response.TeamMemberItem
import com.torlevel.android.data.membership.businessowner.teammember.remote.TeamMemberApi
import com.zenbevex.nucleo.utils.rx.operatorsx.handleApiError
import io.reactivex.Completable
import io.reactivex.Single

class TeamMemberDataStore(override val webService: TeamMemberApi, override val dbService: TeamMemberDao?)
    : TeamMemberRepository {

    override fun getTeamMembers(teamMemberRequest: TeamMemberRequest): Single<List<TeamMemberItem>> {
        // A null role becomes an empty string, so the API always gets a value. For example, when
        // no role is set, role is "". Otherwise it is the toString of the inner role value.
        val role = teamMemberRequest.role?.let { it.role.toString() } ?: ""
        val status = teamMemberRequest.status?.let { it.status.toString() } ?: ""

        // The API takes status first and then role, which is the reverse of the order in which
        // they are built above.
        return webService.getTeamMembers(status, role)
            .lift(handleApiError())
            .map { it.data }
    }

    override fun inviteTeamMember(phoneNumber: String): Completable {
        // ignoreElement drops the success value, so callers only see completion or the error.
        return webService.inviteTeamMember(phoneNumber)
            .lift(handleApiError())
            .ignoreElement()
    }

    override fun removeTeamMember(teamMemberId: String): Completable {
        return webService.removeTeamMember(teamMemberId)
            .lift(handleApiError())
            .ignoreElement()
    }
}

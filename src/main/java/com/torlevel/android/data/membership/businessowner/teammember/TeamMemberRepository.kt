/*
 * Sets the contract for team member data. Implementations expose nullable local and remote
 * sources, return the member list for a TeamMemberRequest, and give back Completables for inviting
 * by phone number and removing by id.
 */
package com.torlevel.android.data.membership.businessowner.teammember

import com.torlevel.android.data.membership.businessowner.teammember.model.request.TeamMemberRequest
import com.torlevel.android.data.membership.businessowner.teammember.model.response.TeamMemberItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Completable
import io.reactivex.Single

interface TeamMemberRepository : BaseRepository {
    val dbService: LocalDb?
    fun getTeamMembers(teamMemberRequest: TeamMemberRequest): Single<List<TeamMemberItem>>
    val webService: WebApi?
    fun inviteTeamMember(phoneNumber: String): Completable
    /**
     * The Completable gives no result value, only success or an error.
     */
    fun removeTeamMember(teamMemberId: String): Completable
}

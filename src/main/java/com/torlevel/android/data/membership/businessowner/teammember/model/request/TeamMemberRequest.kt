/*
 * Request model with an optional member status and team role, both null unless a caller sets them.
 */
package com.torlevel.android.data.membership.businessowner.teammember.model.request

import com.torlevel.android.util.constants.TeamMemberStatus
import com.torlevel.android.util.constants.TeamRole
import com.zenbevex.nucleosnucleo.RequestModel

data class TeamMemberRequest(
	val status: TeamMemberStatus? = null,
	val role: TeamRole? = null
) : RequestModel()

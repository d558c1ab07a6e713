/*
 * Exposes the team member client as a WebApi, forwarding every interface call to the wrapped
 * client.
 */
package com.torlevel.android.data.membership.businessowner.teammember.remote

import com.zenbevex.nucleo.data.WebApi

class TeamMemberApi(
		private val apiClient: TeamMemberApiClient
): WebApi, TeamMemberApiClient by apiClient

/*
 * Gson model for one team member from the API, mapping the snake_case JSON keys to fields; avatar,
 * id and name may be null, while status, role and the three timestamps are plain numbers.
 */
package com.torlevel.android.data.membership.businessowner.teammember.model.response

import com.google.gson.annotations.SerializedName

data class TeamMemberItem(
	@SerializedName("avatar_url")
	val avatar: String?,
	@SerializedName("user_id")
	val id: String?,
	@SerializedName("full_name")
	val name: String?,
	@SerializedName("status")
	val status: Int,
	@SerializedName("role")
	val role: Int,
	@SerializedName("joined_at")
	val joinedAt: Long,
	@SerializedName("created_at")
	val createdAt: Long,
	@SerializedName("updated_at")
	val updatedAt: Long
)

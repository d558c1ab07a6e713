/*
 * Retrofit declarations for the business/members endpoint: a GET lists members, a form-encoded
 * POST invites by phone number, and a form-encoded PUT removes by user id. Each returns a Single
 * of the raw Response wrapping an ApiResponse, so callers can read the HTTP status as well as the
 * body.
 */
package com.torlevel.android.data.membership.businessowner.teammember.remote

import com.torlevel.android.data.membership.businessowner.teammember.model.response.TeamMemberItem
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface TeamMemberApiClient {
	/**
	 * Both filters are non-null strings, so every request sends filter_status and filter_role.
	 */
	@GET("business/members")
	fun getTeamMembers(
		@Query("filter_status") status: String,
		@Query("filter_role") role: String
	): Single<Response<ApiResponse<List<TeamMemberItem>>>>

	@FormUrlEncoded
	@POST("business/members")
	fun inviteTeamMember(
		@Field("msisdn") phoneNumber: String
	): Single<Response<ApiResponse<Model>>>

	/**
	 * Removal uses PUT on the same path as the invite, with the user id sent as a form field.
	 */
	@FormUrlEncoded
	@PUT("business/members")
	fun removeTeamMember(
		@Field("user_id") memberId: String
	): Single<Response<ApiResponse<Model>>>
}

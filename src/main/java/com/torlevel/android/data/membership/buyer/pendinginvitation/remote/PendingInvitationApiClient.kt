/*
 * Declares the Retrofit endpoints that list the user's pending invitations and answer one of them,
 * each returning an RxJava Single of the raw Response with its ApiResponse body.
 */
package com.torlevel.android.data.membership.buyer.pendinginvitation.remote

import com.torlevel.android.data.membership.buyer.pendinginvitation.model.response.PendingInvitationItem
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface PendingInvitationApiClient {
    @GET("users/invitations")
    fun getPendingInvitation(): Single<Response<ApiResponse<List<PendingInvitationItem>>>>

    /**
     * The id fills the path segment and respond goes as a form field; Retrofit requires
     * FormUrlEncoded whenever a Field parameter is used.
     */
    @PUT("users/invitations/{id}")
    @FormUrlEncoded
    fun doRespondInvitation(
        @Path("id") id: String?,
        @Field("respond") respond: Int
    ): Single<Response<ApiResponse<Model>>>
}

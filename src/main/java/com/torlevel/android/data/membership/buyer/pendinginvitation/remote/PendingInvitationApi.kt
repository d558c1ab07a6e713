/*
 * Forwards pending-invitation calls to an injected PendingInvitationApiClient, passing arguments
 * and returned Singles through unchanged, so one object can act both as a WebApi and as the client
 * itself.
 */
package com.torlevel.android.data.membership.buyer.pendinginvitation.remote

import com.torlevel.android.data.membership.buyer.pendinginvitation.model.response.PendingInvitationItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Single

import retrofit2.Response

class PendingInvitationApi(private val apiClient: PendingInvitationApiClient) : WebApi, PendingInvitationApiClient {
    override fun doRespondInvitation(
        id: String?,
        respond: Int
    ): Single<Response<ApiResponse<Model>>> {
        // The raw Retrofit Response goes back as is, so callers must check HTTP status and
        // ApiResponse contents themselves.
        return apiClient.doRespondInvitation(id, respond)
    }

    override fun getPendingInvitation(): Single<Response<ApiResponse<List<PendingInvitationItem>>>> {
        return apiClient.getPendingInvitation()
    }
}

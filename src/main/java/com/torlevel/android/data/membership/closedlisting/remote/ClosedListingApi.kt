/*
 * Adapts the Retrofit client into a WebApi so it can fill a repository's webService slot. It
 * implements the same ClosedListingApiClient interface and forwards every call to the injected
 * apiClient unchanged, adding no threading, retries or error handling. Each returned Single is
 * cold, so the HTTP request runs only when something subscribes.
 */
package com.torlevel.android.data.membership.closedlisting.remote

import com.torlevel.android.data.catalog.product.model.request.AddClosedListingRequest
import com.torlevel.android.data.catalog.product.model.response.ClosedListingMembersItem
import com.torlevel.android.domain.membership.closedlisting.DataClosedListingItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Single

import retrofit2.Response

class ClosedListingApi(private val apiClient: ClosedListingApiClient): WebApi, ClosedListingApiClient{

    override val closedListingMembers: Single<Response<ApiResponse<DataClosedListingItem>>>
            get() = apiClient.closedListingMembers

    override fun getClosedListingQuery(closedListingQueryParams: Map<String, String>): Single<Response<ApiResponse<DataClosedListingItem>>> {
        return apiClient.getClosedListingQuery(closedListingQueryParams)
    }

    /**
     * Reads the same GET endpoint as closedListingMembers but decodes the body as a list of
     * ClosedListingMembersItem instead of one DataClosedListingItem.
     */
    override val teamMembers: Single<Response<ApiResponse<MutableList<ClosedListingMembersItem>>>>
        get() = apiClient.teamMembers

    override fun inviteTeamMember(nameAlias: String, phoneNumber: String): Single<Response<ApiResponse<Model>>> {
        return apiClient.inviteTeamMember(nameAlias, phoneNumber)
    }

    override fun postClosedListingMember(addClosedListingRequest: AddClosedListingRequest): Single<Response<ApiResponse<Model>>> {
        return apiClient.postClosedListingMember(addClosedListingRequest)
    }

    override fun removeTeamMember(memberId: String): Single<Response<ApiResponse<Model>>> {
        return apiClient.removeTeamMember(memberId)
    }

}

/*
 * Retrofit endpoint declarations, all under sellers/closed-listing: three GET variants, two POSTs
 * and one DELETE. Results are wrapped in Response, so non-2xx statuses arrive as normal emissions
 * rather than Single errors.
 */
package com.torlevel.android.data.membership.closedlisting.remote

import com.torlevel.android.data.catalog.product.model.request.AddClosedListingRequest
import com.torlevel.android.data.catalog.product.model.response.ClosedListingMembersItem
import com.torlevel.android.domain.membership.closedlisting.DataClosedListingItem
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface ClosedListingApiClient {

    //Closed Listing Members
    @get:GET("sellers/closed-listing")
    val closedListingMembers: Single<Response<ApiResponse<DataClosedListingItem>>>

    /**
     * Each map entry becomes one query parameter, so an empty map sends the same request as
     * closedListingMembers.
     */
    @GET("sellers/closed-listing")
    fun getClosedListingQuery(@QueryMap closedListingQueryParams: Map<String, String>): Single<Response<ApiResponse<DataClosedListingItem>>>

    @get:GET("sellers/closed-listing")
    val teamMembers: Single<Response<ApiResponse<MutableList<ClosedListingMembersItem>>>>

    /**
     * Sends alias_name and msisdn as form-encoded fields, while postClosedListingMember sends its
     * request object as the converted body on the same URL.
     */
    @FormUrlEncoded
    @POST("sellers/closed-listing")
    fun inviteTeamMember(@Field("alias_name") nameAlias: String,
                         @Field("msisdn") phoneNumber: String): Single<Response<ApiResponse<Model>>>

    @POST("sellers/closed-listing")
    fun postClosedListingMember(@Body addClosedListingRequest: AddClosedListingRequest): Single<Response<ApiResponse<Model>>>

    /**
     * For example, removeTeamMember("42") requests DELETE sellers/closed-listing/42.
     */
    @DELETE("sellers/closed-listing/{list_member_id}")
    fun removeTeamMember(@Path("list_member_id") memberId: String): Single<Response<ApiResponse<Model>>>

}

/*
 * Declares the Retrofit endpoints for seller registration: creating a shop, a second version of
 * that call, listing commission groups, submitting a revision and fetching one revision by id.
 * Each returns an RxJava Single of a full Response, so callers see the status code and headers as
 * well as the ApiResponse body.
 */
package com.torlevel.android.data.membership.buyer.registerseller.remote

import com.torlevel.android.data.membership.buyer.registerseller.model.request.RegisterSellerRequest
import com.torlevel.android.data.membership.buyer.registerseller.model.response.CommissionOptionData
import com.torlevel.android.data.membership.buyer.registerseller.model.response.RegisterSellerItem
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface RegisterSellertApiClient {
    @POST("business/shop")
    fun registerSeller(@Body registerSellerRequest: RegisterSellerRequest): Single<Response<ApiResponse<RegisterSellerItem>>>

    /**
     * The version is a query string fixed in the relative URL, so this posts to the same resource
     * as registerSeller with ver=2 appended.
     */
    @POST("business/shop?ver=2")
    fun registerSellerV2(@Body registerSellerRequest: RegisterSellerRequest): Single<Response<ApiResponse<RegisterSellerItem>>>

    @GET("commission-group")
    fun getCommissionOptionsList(): Single<Response<ApiResponse<List<CommissionOptionData>>>>

    /**
     * This sends the same request model as registration, but the response body is typed as a
     * generic Model rather than RegisterSellerItem.
     */
    @PUT("shops/registration")
    fun revisionRegisterSeller(@Body registerSellerRequest: RegisterSellerRequest): Single<Response<ApiResponse<Model>>>

    @GET("shops/registration/revisions/{revision_id}")
    fun getRevisionData(@Path("revision_id") revisivionId: String): Single<Response<ApiResponse<RegisterSellerItem>>>
}

/*
 * Declares the credit endpoints for Retrofit. Each returns an RxJava Single of the raw Response,
 * so an HTTP error status arrives as a value, and only a failed call ends the Single with an
 * error. CreditApi forwards every call to a generated client by delegation.
 */
package com.torlevel.android.data.credit.remote

import com.torlevel.android.data.credit.model.request.CreditItem
import com.torlevel.android.data.credit.model.request.CreditStatusFilterCountItem
import com.torlevel.android.data.credit.model.request.CreditStatusItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface CreditApiClient {
    @GET("credits")
    fun getCredit(): Single<Response<ApiResponse<CreditItem>>>

    @GET("credits/status/count")
    fun getCreditStatusFilterCount(): Single<Response<ApiResponse<List<CreditStatusFilterCountItem>>>>

    /** Retrofit leaves out each null query parameter. */
    @GET("credits/status")
    fun getFilteredCreditStatusList(
        @Query("filter_due") filterDue: String?,
        @Query("status") status: Int?,
        @Query("keyword") keyword: String?,
        @Query("skip") skip: Int?,
        @Query("limit") limit: Int?
    ): Single<Response<ApiResponse<List<CreditStatusItem>>>>
}

/**
 * Through the delegation, a new endpoint added to CreditApiClient reaches CreditApi with no change
 * here.
 */
class CreditApi(private val apiClient: CreditApiClient) : WebApi, CreditApiClient by apiClient

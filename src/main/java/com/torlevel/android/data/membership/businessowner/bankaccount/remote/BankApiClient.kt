/*
 * Declares a single GET banks endpoint that returns the raw Retrofit Response around a list of
 * BankItem.
 */
package com.torlevel.android.data.membership.businessowner.bankaccount.remote

import com.torlevel.android.data.membership.businessowner.bankaccount.model.response.BankItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET

interface BankApiClient {

    @GET("banks")
    fun getBankList(
    ): Single<Response<ApiResponse<List<BankItem>>>>

}

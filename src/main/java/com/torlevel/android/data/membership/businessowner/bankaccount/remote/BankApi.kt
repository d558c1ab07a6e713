/*
 * Passes the bank list request unchanged to the injected BankApiClient and exposes it through the
 * WebApi type.
 */
package com.torlevel.android.data.membership.businessowner.bankaccount.remote

import com.torlevel.android.data.membership.businessowner.bankaccount.model.response.BankItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response

class BankApi constructor(private val apiClient: BankApiClient): WebApi, BankApiClient {
    override fun getBankList(): Single<Response<ApiResponse<List<BankItem>>>> {
        return apiClient.getBankList()
    }

}

/*
 * Exposes the business bank account endpoints as a WebApi by passing every call straight to the
 * injected BankAccountApiClient. Each method returns the client's Single untouched, so
 * subscribing, threading and error handling stay with the caller.
 */
package com.torlevel.android.data.membership.businessowner.bankaccount.remote

import com.torlevel.android.data.membership.businessowner.bankaccount.model.request.AddBankAccountRequest
import com.torlevel.android.data.membership.businessowner.bankaccount.model.response.BankAccountItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response

/**
 * It also implements the client interface, so callers may hold it as a WebApi or as a
 * BankAccountApiClient and get the same results either way.
 */
class BankAccountApi constructor(private val apiClient: BankAccountApiClient): WebApi,
    BankAccountApiClient {

    override fun addBankAccount(addBankAccountRequest: AddBankAccountRequest): Single<Response<ApiResponse<Model>>> {
        return apiClient.addBankAccount(addBankAccountRequest)
    }

    override fun deleteBankAccount(bankAccountId: String): Single<Response<ApiResponse<Model>>> {
        return apiClient.deleteBankAccount(bankAccountId)
    }

    override fun editBankAccount(
        bankAccountId: String,
        addBankAccountRequest: AddBankAccountRequest
    ): Single<Response<ApiResponse<Model>>> {
        return apiClient.editBankAccount(bankAccountId, addBankAccountRequest)
    }

    override fun getBankAccountList(): Single<Response<ApiResponse<List<BankAccountItem>>>> {
        return apiClient.getBankAccountList()
    }

}

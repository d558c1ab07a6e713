/*
 * Declares the HTTP contract for a business owner's bank accounts under business/bank-accounts:
 * add, list, edit and delete. Each call yields a Single of the raw Retrofit Response, so the
 * caller sees the HTTP status together with the ApiResponse envelope.
 */
package com.torlevel.android.data.membership.businessowner.bankaccount.remote

import com.torlevel.android.data.membership.businessowner.bankaccount.model.request.AddBankAccountRequest
import com.torlevel.android.data.membership.businessowner.bankaccount.model.response.BankAccountItem
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface BankAccountApiClient {

    @POST("business/bank-accounts")
    fun addBankAccount(
        @Body addBankAccountRequest: AddBankAccountRequest
    ): Single<Response<ApiResponse<Model>>>

    /**
     * The bankAccountId string is put in place of {bank_account_id}, so each call addresses one
     * account; the PUT below uses the same path and reuses AddBankAccountRequest as its body.
     */
    @DELETE("business/bank-accounts/{bank_account_id}")
    fun deleteBankAccount(
        @Path("bank_account_id") bankAccountId: String
    ): Single<Response<ApiResponse<Model>>>

    @PUT("business/bank-accounts/{bank_account_id}")
    fun editBankAccount(
        @Path("bank_account_id") bankAccountId: String,
        @Body addBankAccountRequest: AddBankAccountRequest
    ): Single<Response<ApiResponse<Model>>>

    @GET("business/bank-accounts")
    fun getBankAccountList(
    ): Single<Response<ApiResponse<List<BankAccountItem>>>>

}

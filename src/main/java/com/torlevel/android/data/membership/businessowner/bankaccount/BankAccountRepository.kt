/*
 * Contract for bank account operations: writes return Completable and listing returns a Single of
 * BankAccountItem. Implementations expose their web and database services and may narrow the
 * nullable WebApi and LocalDb types.
 */
package com.torlevel.android.data.membership.businessowner.bankaccount

import com.torlevel.android.data.membership.businessowner.bankaccount.model.request.AddBankAccountRequest
import com.torlevel.android.data.membership.businessowner.bankaccount.model.response.BankAccountItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Completable
import io.reactivex.Single

interface BankAccountRepository : BaseRepository {
    /**
     * Both services are nullable, so an implementation may have no local database.
     */
    val webService: WebApi?
    val dbService: LocalDb?

    fun addBankAccount(addBankAccountRequest: AddBankAccountRequest): Completable
    fun deleteBankAccount(bankAccountId: String): Completable
    fun editBankAccount(bankAccountId: String, editBankAccountRequest: AddBankAccountRequest): Completable
    fun getBankAccountList(): Single<List<BankAccountItem>>

}

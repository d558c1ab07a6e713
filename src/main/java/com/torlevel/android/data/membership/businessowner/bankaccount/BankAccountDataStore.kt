/*
 * Runs bank account create, edit, delete and list operations against the remote API only. Each
 * method wraps the API Single with lift(a()). The write methods then drop the payload with
 * ignoreElement, so callers see only completion or failure, while listing maps the response to its
 * data list. The optional DAO is kept to meet the repository contract, but none of these methods
 * read it.
 */
package com.torlevel.android.data.membership.businessowner.bankaccount

import com.torlevel.android.data.membership.businessowner.bankaccount.local.BankAccountDao
import com.torlevel.android.data.membership.businessowner.bankaccount.model.request.AddBankAccountRequest
import com.torlevel.android.data.membership.businessowner.bankaccount.model.response.BankAccountItem
import com.torlevel.android.data.membership.businessowner.bankaccount.remote.BankAccountApi
import com.zenbevex.nucleo.utils.rx.operatorsx.a
import io.reactivex.Completable
import io.reactivex.Single

class BankAccountDataStore(
    api: BankAccountApi,
    db: BankAccountDao?
) : BankAccountRepository {

    /**
     * Overriding with BankAccountApi narrows the interface's WebApi? type, so the calls below need
     * no cast.
     */
    override val webService: BankAccountApi = api
    override val dbService: BankAccountDao? = db

    override fun addBankAccount(addBankAccountRequest: AddBankAccountRequest): Completable {
        return webService.addBankAccount(addBankAccountRequest).lift(a())
            .ignoreElement()
    }

    override fun deleteBankAccount(bankAccountId: String): Completable {
        return webService.deleteBankAccount(bankAccountId).lift(a())
            .ignoreElement()
    }

    /**
     * An edit reuses AddBankAccountRequest as the body and sends the account id as a separate
     * argument.
     */
    override fun editBankAccount(bankAccountId: String, editBankAccountRequest: AddBankAccountRequest): Completable {
        return webService.editBankAccount(bankAccountId, editBankAccountRequest).lift(a())
            .ignoreElement()
    }

    override fun getBankAccountList(): Single<List<BankAccountItem>> {
        return webService.getBankAccountList().lift(a())
            .map { it.data }
    }

}

/*
 * Domain-side bank account operations that hand work to BankAccountRepository and turn its items
 * into BankAccount models. Add and edit both build an AddBankAccountRequest from plain arguments,
 * delete passes only the id, and listing maps the repository's Single. No call holds state, so
 * they can be used in any order.
 */
package com.torlevel.android.domain.membership.businessowner.bankaccount

import com.torlevel.android.data.membership.businessowner.bankaccount.BankAccountRepository
import com.torlevel.android.data.membership.businessowner.bankaccount.model.request.AddBankAccountRequest
import com.torlevel.android.data.membership.businessowner.bankaccount.model.response.BankAccountItem
import com.torlevel.android.domain.membership.businessowner.bankaccount.model.BankAccount
import com.torlevel.android.domain.membership.businessowner.bankaccount.model.BankAccountMapper

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Implements BankAccountUseCase, so callers depend on the interface rather than the repository.
 */
class BankAccountInteractor(private val repository: BankAccountRepository) : BankAccountUseCase {

    override fun addBankAccount(
        bankId: String,
        accountName: String,
        accountNo: String,
        isPrimary: Boolean
    ): Completable {
        // The caller's isPrimary flag is sent as the request's isDefault field.
        return repository.addBankAccount(
            AddBankAccountRequest(
                bankId = bankId,
                accountName = accountName,
                accountNo = accountNo,
                isDefault = isPrimary
            )
        )
    }

    override fun editBankAccount(
        bankAccountId :String,
        bankId: String,
        accountName: String,
        accountNo: String,
        isPrimary: Boolean
    ): Completable {
        // Edit reuses the add request type for the body and passes the account id as a separate
        // argument, so the request shape stays the same as for add.
        return repository.editBankAccount(
            bankAccountId = bankAccountId,
            editBankAccountRequest = AddBankAccountRequest(
                bankId = bankId,
                accountName = accountName,
                accountNo = accountNo,
                isDefault = isPrimary
            )
        )
    }

    override fun deleteBankAccount(bankAccountId: String): Completable {
        return repository.deleteBankAccount(bankAccountId)
    }

    override fun getBankAccountList(): Single<List<BankAccount>> {
        // The mapping runs inside the Single on each emitted list, so repository errors reach
        // subscribers unchanged and an empty list maps to an empty list.
        return repository.getBankAccountList().map {
            toBankAccountList(it)
        }
    }

    private fun toBankAccountList(bankAccountItems: List<BankAccountItem>): List<BankAccount> {
        // The mapper is a function value, so it is handed straight to List.map and applied to
        // every item in order.
        return bankAccountItems.map(BankAccountMapper.mapBankAccount)
    }


}

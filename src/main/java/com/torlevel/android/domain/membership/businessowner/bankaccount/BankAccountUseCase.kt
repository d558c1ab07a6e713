/*
 * Contract for adding, editing, deleting and listing a business owner's bank accounts; writes
 * complete without a value, while listing emits domain models once.
 */
package com.torlevel.android.domain.membership.businessowner.bankaccount

import com.torlevel.android.domain.membership.businessowner.bankaccount.model.BankAccount

import io.reactivex.Completable
import io.reactivex.Single

interface BankAccountUseCase {

    fun addBankAccount(bankId: String, accountName: String, accountNo: String, isPrimary: Boolean): Completable

    fun editBankAccount(bankAccountId:String, bankId: String, accountName: String, accountNo: String, isPrimary: Boolean): Completable

    fun deleteBankAccount(bankAccountId:String): Completable

    fun getBankAccountList(): Single<List<BankAccount>>

}

/*
 * Lists the banks on offer by fetching BankItem lists from BankRepository and converting each one
 * with BankMapper. The call keeps no state, and the conversion runs only when the returned Single
 * emits, so repository errors pass straight through to the subscriber.
 */
package com.torlevel.android.domain.membership.businessowner.bankaccount

import com.torlevel.android.data.membership.businessowner.bankaccount.BankRepository
import com.torlevel.android.data.membership.businessowner.bankaccount.model.response.BankItem
import com.torlevel.android.domain.membership.businessowner.bankaccount.model.Bank
import com.torlevel.android.domain.membership.businessowner.bankaccount.model.BankMapper

import io.reactivex.Single

class BankInteractor(private val repository: BankRepository) : BankUseCase {

    override fun getBankList(): Single<List<Bank>> {
        return repository.getBankList().map {
            toBankList(it)
        }
    }

    private fun toBankList(bankItems: List<BankItem>): List<Bank> {
        return bankItems.map(BankMapper.mapBank)
    }
}

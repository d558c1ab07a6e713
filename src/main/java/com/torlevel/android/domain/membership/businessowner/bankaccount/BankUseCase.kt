/*
 * Contract for fetching the available banks as domain Bank models.
 */
package com.torlevel.android.domain.membership.businessowner.bankaccount

import com.torlevel.android.domain.membership.businessowner.bankaccount.model.Bank

import io.reactivex.Single

interface BankUseCase {

    fun getBankList(): Single<List<Bank>>
}

/*
 * Contract for fetching the bank list; implementations expose web and database services that may
 * be typed more narrowly than these nullable WebApi and LocalDb declarations.
 */
package com.torlevel.android.data.membership.businessowner.bankaccount

import com.torlevel.android.data.membership.businessowner.bankaccount.model.response.BankItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Single

interface BankRepository : BaseRepository {
    val webService: WebApi?
    val dbService: LocalDb?

    fun getBankList(): Single<List<BankItem>>

}

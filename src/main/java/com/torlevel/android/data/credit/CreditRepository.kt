/*
 * Declares the credit data contract: an optional local and web service plus three Single-returning
 * queries for the credit summary, per-status counts and a filtered status list taking skip and
 * limit.
 */
package com.torlevel.android.data.credit

import com.torlevel.android.data.credit.model.request.CreditItem
import com.torlevel.android.data.credit.model.request.CreditStatusFilterCountItem
import com.torlevel.android.data.credit.model.request.CreditStatusItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Single

/**
 * Repository for credit data, implemented by CreditDataStore.
 */
interface CreditRepository : BaseRepository {

    /**
     * Both services are nullable so an implementation may omit either one; CreditDataStore returns
     * null here.
     */
    val dbService: LocalDb?

    val webService: WebApi?

    fun getCredit(): Single<CreditItem>

    fun getCreditStatusFilterCount(): Single<List<CreditStatusFilterCountItem>>

    fun getFilteredCreditStatusList(filterDue: String?, status: Int?, keyword: String?, skip: Int?, limit: Int?): Single<List<CreditStatusItem>>
}

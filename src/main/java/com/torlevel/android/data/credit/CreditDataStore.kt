/*
 * Serves credit data only from the remote CreditApi: each repository method calls the matching
 * endpoint, lifts apiErrorOperator onto the Single, then maps the response to its data payload,
 * and no local store is used.
 */
package com.torlevel.android.data.credit

import com.torlevel.android.data.credit.model.request.CreditItem
import com.torlevel.android.data.credit.model.request.CreditStatusFilterCountItem
import com.torlevel.android.data.credit.model.request.CreditStatusItem
import com.torlevel.android.data.credit.remote.CreditApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiErrorOperator
import io.reactivex.Single

/**
 * Credit repository that loads credit data from the remote credit API.
 */
class CreditDataStore constructor(api: CreditApi) : CreditRepository {

    /**
     * Nothing? admits only null, which still satisfies the interface's LocalDb? type.
     */
    override val dbService: Nothing? = null

    /**
     * Overriding WebApi? with the non-null CreditApi lets the methods below call endpoints without
     * null checks or casts.
     */
    override val webService: CreditApi = api

    /**
     * Since the operator is lifted first, map works on what apiErrorOperator emits.
     */
    override fun getCredit(): Single<CreditItem> {
        return webService.getCredit()
                .lift(apiErrorOperator())
                .map { it.data }
    }

    override fun getCreditStatusFilterCount(): Single<List<CreditStatusFilterCountItem>> {
        return webService.getCreditStatusFilterCount()
                .lift(apiErrorOperator())
                .map { it.data }
    }

    override fun getFilteredCreditStatusList(filterDue: String?, status: Int?, keyword: String?, skip: Int?, limit: Int?): Single<List<CreditStatusItem>> {
        return webService.getFilteredCreditStatusList(filterDue, status, keyword, skip, limit)
                .lift(apiErrorOperator())
                .map { it.data }
    }
}

/*
 * Declares the credit operations the domain layer offers: the credit summary, the count for each
 * status filter, and a status list narrowed by due filter, status, keyword and skip/limit paging.
 */
package com.torlevel.android.domain.credit

import com.torlevel.android.domain.credit.model.Credit
import com.torlevel.android.domain.credit.model.CreditStatus
import com.torlevel.android.domain.credit.model.CreditStatusFilterCount
import io.reactivex.Single

interface CreditUseCase {
    fun getCredit(): Single<Credit>
    fun getCreditStatusFilterCount(): Single<List<CreditStatusFilterCount>>
    /**
     * Every argument is nullable and has no default here, so each caller must pass all five.
     */
    fun getFilteredCreditStatusList(
        filterDue: String?,
        status: Int?,
        keyword: String?,
        skip: Int?,
        limit: Int?
    ): Single<List<CreditStatus>>
}

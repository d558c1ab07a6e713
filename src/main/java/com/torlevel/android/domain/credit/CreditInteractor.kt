/*
 * Adapts the credit repository to CreditUseCase by turning each data-layer Single into one that
 * emits domain models. Every method makes exactly one repository call and only maps the emitted
 * value. No schedulers are added, so threading and errors come from the repository's Single, and
 * an exception thrown while mapping also ends the Single with an error. List results are converted
 * item by item and returned as mutable lists.
 */
package com.torlevel.android.domain.credit

import com.torlevel.android.data.credit.CreditRepository
import com.torlevel.android.data.credit.model.request.CreditItem
import com.torlevel.android.data.credit.model.request.CreditStatusFilterCountItem
import com.torlevel.android.data.credit.model.request.CreditStatusItem
import com.torlevel.android.domain.credit.model.Credit
import com.torlevel.android.domain.credit.model.CreditStatus
import com.torlevel.android.domain.credit.model.CreditStatusFilterCount
import io.reactivex.Single

class CreditInteractor(private val apiRepository: CreditRepository) : CreditUseCase {

    override fun getCredit(): Single<Credit> {
        return apiRepository.getCredit().map { it.toCredit() }
    }

    override fun getCreditStatusFilterCount(): Single<List<CreditStatusFilterCount>> {
        return apiRepository.getCreditStatusFilterCount().map { it.toCreditStatusFilterCountList() }
    }

    override fun getFilteredCreditStatusList(
        filterDue: String?,
        status: Int?,
        keyword: String?,
        skip: Int?,
        limit: Int?
    ): Single<List<CreditStatus>> {
        // All five filter arguments are passed on unchanged, nulls included, so any defaulting or
        // paging limits are left to the repository.
        return apiRepository.getFilteredCreditStatusList(filterDue, status, keyword, skip, limit)
            .map { it.toCreditStatusList() }
    }

    /**
     * Keeps item order; an empty response gives an empty list.
     */
    private fun List<CreditStatusItem>.toCreditStatusList(): List<CreditStatus> {
        return map { it.toCreditStatus() }.toMutableList()
    }

    private fun List<CreditStatusFilterCountItem>.toCreditStatusFilterCountList(): List<CreditStatusFilterCount> {
        return map { it.toCreditStatusFilterCount() }.toMutableList()
    }

    /**
     * Delegates to CreditItem's own mapping; an error thrown there surfaces as an error of the
     * Single.
     */
    private fun CreditItem.toCredit(): Credit {
        return toCredit()
    }
}

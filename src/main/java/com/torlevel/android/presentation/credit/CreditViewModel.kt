/*
 * Loads the credit summary, the per-status filter counts and filtered pages of credit bills from
 * CreditUseCase, and exposes each as LiveData holding a Result. Each fetch sets loading right
 * away, runs the use-case stream through SchedulerTransformers, and adds the subscription to the
 * shared CompositeDisposable. The summary and the counts each have one long-lived LiveData, so a
 * new fetch overwrites the last result. filterCreditStatusList makes a fresh LiveData on each
 * call, so separate page requests keep separate results.
 */
package com.torlevel.android.presentation.credit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.torlevel.android.base.handleTorlevelApiError
import com.torlevel.android.domain.credit.CreditUseCase
import com.torlevel.android.domain.credit.model.Credit
import com.torlevel.android.domain.credit.model.CreditStatus
import com.torlevel.android.domain.credit.model.CreditStatusFilterCount
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.apihandlerx.handleApiError
import com.zenbevex.nucleo.utils.rx.transformers.SchedulerTransformers

import io.reactivex.disposables.CompositeDisposable

class CreditViewModel(
    private val useCase: CreditUseCase,
    private val disposable: CompositeDisposable
) : ViewModel() {

    val creditLiveData = MutableLiveData<Result<Credit>>()
    val creditStatusFilterCountLiveData = MutableLiveData<Result<List<CreditStatusFilterCount>>>()
    private val creditStatusListLiveData = MutableLiveData<Result<List<CreditStatus>>>()

    /**
     * Every holder starts idle, so observers get a state before any fetch runs.
     */
    init {
        creditLiveData.value = Result.idle()
        creditStatusFilterCountLiveData.value = Result.idle()
        creditStatusListLiveData.value = Result.idle()
    }

    /*
	 * Credit
	 */

    private fun onCreditLoaded(credit: Credit) {
        creditLiveData.value = Result.loaded(credit)
    }

    private fun onCreditError(err: Throwable) {
        // Credit errors go through handleApiError, while the list calls use handleTorlevelApiError.
        err.handleApiError(creditLiveData)
    }

    /**
     * Setting the value directly needs the main thread, so callers must start fetches from there.
     */
    fun fetchCredit() {
        creditLiveData.value = Result.loading()
        val subscribe = useCase.getCredit()
            .compose(SchedulerTransformers())
            .subscribe(this::onCreditLoaded, this::onCreditError)

        disposable.add(subscribe)
    }

    /*
	 * Credit Status Filter Count
	 */

    private fun onFilterCountLoaded(list: List<CreditStatusFilterCount>) {
        // An empty response becomes Result.empty() rather than a loaded empty list, so the screen
        // can show its empty state.
        if (list.isNotEmpty()) {
            creditStatusFilterCountLiveData.value = Result.loaded(list)
        } else {
            creditStatusFilterCountLiveData.value = Result.empty()
        }
    }

    private fun onFilterCountError(err: Throwable) {
        err.handleTorlevelApiError(creditStatusFilterCountLiveData)
    }

    /**
     * Returns the same shared LiveData each time, so callers that observe it again get one stream
     * of states.
     */
    fun fetchCreditStatusFilterCount(): MutableLiveData<Result<List<CreditStatusFilterCount>>> {
        creditStatusFilterCountLiveData.value = Result.loading()
        val subscribe = useCase.getCreditStatusFilterCount()
            .compose(SchedulerTransformers())
            .subscribe(this::onFilterCountLoaded, this::onFilterCountError)

        disposable.add(subscribe)
        return this.creditStatusFilterCountLiveData
    }

    /*
     * Credit Status
     */

    fun filterCreditStatusList(
        filterDue: String?,
        status: Int?,
        keyword: String?,
        skip: Int?,
        limit: Int?
    ): MutableLiveData<Result<List<CreditStatus>>> {

        // A new holder per call keeps the loading, loaded and error states of one page apart from
        // any other page request still in flight.
        val filteredCreditStatusList = MutableLiveData<Result<List<CreditStatus>>>()
        filteredCreditStatusList.value = Result.loading()
        val subscribe = useCase.getFilteredCreditStatusList(filterDue, status, keyword, skip, limit)
            .compose(SchedulerTransformers())
            .subscribe(
                { list ->
                    onFilteredListLoaded(filteredCreditStatusList, list)
                },
                {
                    // The lambdas capture this call's holder, so the result lands only on the
                    // LiveData returned by this call.
                    onFilteredListError(filteredCreditStatusList, it)
                })

        disposable.add(subscribe)
        return filteredCreditStatusList
    }

    private fun onFilteredListLoaded(
        filteredCreditStatusList: MutableLiveData<Result<List<CreditStatus>>>,
        list: List<CreditStatus>
    ) {
        // Same empty rule as the filter counts: no bills gives empty, not loaded.
        if (list.isNotEmpty()) {
            filteredCreditStatusList.value = Result.loaded(list)
        } else {
            filteredCreditStatusList.value = Result.empty()
        }
    }

    private fun onFilteredListError(
        filteredCreditStatusList: MutableLiveData<Result<List<CreditStatus>>>,
        err: Throwable
    ) {
        // Errors are written into the same per-call holder that the caller observes.
        err.handleTorlevelApiError(filteredCreditStatusList)
    }

}

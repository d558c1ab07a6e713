/*
 * Publishes search-history loading, saving and deleting to the UI as LiveData states. Each public
 * method first sets its LiveData to loading and subscribes to the matching SearchHistoryUseCase
 * stream through a shared scheduler transformer. It then posts success, or passes the error to
 * handleApiError together with that same LiveData. Every subscription is added to the injected
 * CompositeDisposable, and onCleared disposes it.
 */
package com.torlevel.android.presentation.catalog.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleApiError
import com.torlevel.android.domain.catalog.searchhistory.SearchHistoryUseCase
import com.torlevel.android.domain.catalog.searchhistory.model.SearchHistory
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.completableSchedulers
import com.zenbevex.nucleo.utils.rx.transformers.observableSchedulers
import io.reactivex.disposables.CompositeDisposable

class SearchHistoryViewModel(
    private val searchHistoryUseCase: SearchHistoryUseCase,
    private val disposables: CompositeDisposable) : ViewModel() {

    // Data containers
    val searchHistories = MutableLiveData<Result<List<SearchHistory>>>()

    private val saveResult = MutableLiveData<Result<Unit>>()
    val deleteResult = MutableLiveData<Result<Unit>>()
    val clearHistoryResult = MutableLiveData<Result<Unit>>()

    /**
     * Every container starts at Result.Default, so observers see a defined idle state before any
     * request is made.
     */
    init {
        searchHistories.value = Result.Default()
        saveResult.value = Result.Default()
        deleteResult.value = Result.Default()
        clearHistoryResult.value = Result.Default()
    }

    override fun onCleared() {
        super.onCleared()
        if (!disposables.isDisposed) {
            // A disposed CompositeDisposable disposes anything added to it later, so requests made
            // after clearing never deliver results.
            disposables.dispose()
        }
    }

    fun saveSearchQuery(searchQuery: String) {
        // Callbacks assign .value directly, and LiveData permits that only on the main thread.
        saveResult.value = Result.loading()

        val disposable = searchHistoryUseCase.saveSearchQuery(searchQuery)
            .compose(completableSchedulers())
            .subscribe(
                { saveResult.value = Result.success(Unit) },
                { handleApiError(it, saveResult) }
            )
        disposables.add(disposable)
    }

    fun deleteSearchHistory(searchHistoryId: Int) {
        deleteResult.value = Result.loading()

        val disposable = searchHistoryUseCase.deleteSearchHistory(searchHistoryId)
            .compose(completableSchedulers())
            .subscribe(
                { deleteResult.value = Result.success(Unit) },
                { handleApiError(it, deleteResult) }
            )
        disposables.add(disposable)
    }

    fun loadSearchHistories() {
        searchHistories.value = Result.loading()

        val disposable = searchHistoryUseCase.getSearchHistories()
            .compose(observableSchedulers())
            .subscribe(
                { searchHistories.value = Result.success(it) },
                { handleApiError(it, searchHistories) }
            )
        disposables.add(disposable)
    }
}

/*
 * Runs popular-keyword and shop-autocomplete lookups and publishes their states through LiveData.
 * Each method sets loading, subscribes through observableSchedulers, and maps the result to
 * success or empty. Errors go to handleApiError. Each method returns its one LiveData instance on
 * every call, so callers can observe either the returned value or the matching public property.
 * onCleared disposes all subscriptions.
 */
package com.torlevel.android.presentation.catalog.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleApiError
import com.torlevel.android.domain.catalog.search.SearchUseCase
import com.torlevel.android.domain.catalog.search.model.Keyword
import com.torlevel.android.domain.catalog.search.model.ShopAutoComplete
import com.torlevel.android.util.extensions.isNotNull
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.observableSchedulers
import io.reactivex.disposables.CompositeDisposable

class SearchViewModel(
    private val searchUseCase: SearchUseCase,
    private val disposables: CompositeDisposable
) : ViewModel() {

    // Data containers
    private val keywordsResult = MutableLiveData<Result<List<Keyword>>>()
    private val shopAutoCompleteResult = MutableLiveData<Result<ShopAutoComplete>>()

    /**
     * The getter exposes the backing MutableLiveData itself, so outside code can also write to it.
     */
    val keywords: MutableLiveData<Result<List<Keyword>>>
        get() = keywordsResult

    val shopAutoComplete: MutableLiveData<Result<ShopAutoComplete>>
        get() = shopAutoCompleteResult

    init {
        keywordsResult.value = Result.Default()
        shopAutoCompleteResult.value = Result.Default()
    }

    override fun onCleared() {
        super.onCleared()
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    /**
     * Repeated calls share one LiveData and none cancels the previous subscription. Whichever
     * response arrives last determines the shown state.
     */
    fun loadPopularSearches(
        keyword: String,
        limit: Int
    ): MutableLiveData<Result<List<Keyword>>> {
        keywordsResult.value = Result.loading()

        val disposable = searchUseCase.getPopularKeywords(keyword, limit)
            .compose(observableSchedulers())
            .subscribe(
                {
                    // An empty list becomes Result.empty, e.g. no popular keywords shows an empty
                    // state instead of success with [].
                    if (it.isNotEmpty()) {
                        keywordsResult.value = Result.success(it)
                    } else {
                        keywordsResult.value = Result.empty()
                    }
                },
                {
                    handleApiError(it, keywordsResult)
                }
            )
        disposables.add(disposable)
        // Returns the same instance as the keywords property.
        return keywordsResult
    }

    fun searchShopAutoComplete(
        keyword: String?,
        limit: Int?,
        skip: Int?
    ): MutableLiveData<Result<ShopAutoComplete>> {
        shopAutoCompleteResult.value = Result.loading()

        // keyword, limit and skip are passed through as they are, including nulls.
        val disposable = searchUseCase.getSearchShopAutoComplete(keyword, limit, skip)
            .compose(observableSchedulers())
            .subscribe(
                {
                    // The isNotNull check chooses between the success and empty states.
                    if (it.isNotNull()) {
                        shopAutoCompleteResult.value = Result.success(it)
                    } else {
                        shopAutoCompleteResult.value = Result.empty()
                    }
                },
                {
                    handleApiError(it, shopAutoCompleteResult)
                }
            )
        disposables.add(disposable)
        return shopAutoCompleteResult
    }
}

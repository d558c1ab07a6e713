/*
 * Loads popular categories for a query and publishes the state through resultLiveData. The value
 * is Default at construction and Loading when a request starts, then the list, the empty outcome
 * or an error through onError. Each subscription is added to the shared CompositeDisposable, which
 * is disposed when the ViewModel is cleared.
 */
package com.torlevel.android.presentation.catalog.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.onError
import com.torlevel.android.domain.catalog.content.popular.PopularCategoryUseCase
import com.torlevel.android.domain.catalog.content.popular.model.PopularCategory
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.d
import io.reactivex.disposables.CompositeDisposable

class PopularCategoryViewModel(
    private val useCase: PopularCategoryUseCase,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    val resultLiveData = MutableLiveData<Result<List<PopularCategory>>>()

    /**
     * An empty list is reported through Result.b() instead of a success carrying no items.
     */
    private fun onCategoriesLoaded(popularCategories: List<PopularCategory>) {
        if (popularCategories.isNotEmpty()) {
            resultLiveData.value = Result.f(popularCategories)
        } else {
            resultLiveData.value = Result.b()
        }
    }

    private fun onCategoriesError(error: Throwable) {
        onError(error, resultLiveData)
    }

    fun loadPopularCategories(query: PopularCategoryQuery) {
        // Setting value directly requires the main thread.
        resultLiveData.value = Result.Loading()
        compositeDisposable.add(useCase.fetchPopularCategories(query)
            .compose(d())
            .subscribe({ onCategoriesLoaded(it) }, { onCategoriesError(it) }))
    }

    override fun onCleared() {
        super.onCleared()
        // A disposed CompositeDisposable immediately disposes anything added later, so loads
        // started after clearing never deliver.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }

    }

    /**
     * Runs after resultLiveData is created, because property initializers and init blocks execute
     * in declaration order.
     */
    init {
        resultLiveData.value = Result.Default()
    }
}

/*
 * Exposes category lists and interest-selection operations to the UI as LiveData, with each
 * request tracked by its own Result holder. Every public fetch, post or update method follows the
 * same path: it sets its holder to loading, calls one CategoryUseCase method, applies a scheduler
 * transformer, and hands the outcome to a private callback. The success callback stores
 * Result.success, and the error callback passes the holder to handleRxApiError. All subscriptions
 * go into the one injected CompositeDisposable, which onCleared disposes, so no callback fires
 * after the ViewModel is cleared. Three of the list results can drop categories with an empty
 * parentId when the caller asks.
 */
package com.torlevel.android.presentation.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleRxApiError
import com.torlevel.android.domain.category.CategoryUseCase
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.domain.category.model.CategoryQuery
import com.torlevel.android.domain.category.model.SearchCategory
import com.torlevel.android.domain.category.model.SearchCategoryQuery
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.completableSchedulers
import com.zenbevex.nucleo.utils.rx.transformers.defaultSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Both collaborators are injected, and every request in this class adds its subscription to the
 * same disposable, so disposing it in onCleared also cancels anything else that was added to that
 * instance.
 */
class CategoryViewModel(
    private val categoryUseCase: CategoryUseCase,
    private val disposable: CompositeDisposable
) : ViewModel() {

    /**
     * Each holder carries the latest Result for one kind of request; a new call overwrites it with
     * loading and then with success or an error, so observers see the states in that order.
     */
    private val categories: MutableLiveData<Result<List<Category>>> = MutableLiveData()
    private val searchCategories: MutableLiveData<Result<List<SearchCategory>>> =
        MutableLiveData()
    private val selectedCategories: MutableLiveData<Result<List<Category>>> = MutableLiveData()
    private val childCategories: MutableLiveData<Result<List<Category>>> = MutableLiveData()
    private val interestCategories: MutableLiveData<Result<List<Category>>> = MutableLiveData()
    /**
     * These two track Completable operations, which only signal completion, so their success value
     * is Unit.
     */
    private val postInterestResult: MutableLiveData<Result<Unit>> = MutableLiveData()
    private val updateInterestResult: MutableLiveData<Result<Unit>> = MutableLiveData()
    private val categoryFromApi: MutableLiveData<Result<List<Category>>> = MutableLiveData()
    private val categoryInterestFromApi: MutableLiveData<Result<List<Category>>> = MutableLiveData()
    private val interestCategoriesGuest: MutableLiveData<Result<List<Category>>> = MutableLiveData()
    private val categoryGuest: MutableLiveData<Result<List<Category>>> = MutableLiveData()
    private val categoryInterestGuest: MutableLiveData<Result<List<Category>>> = MutableLiveData()

    /**
     * Seeds these holders so that an observer attaching before any fetch still receives a value
     * instead of nothing.
     */
    init {
        categories.value = Result.Default()
        searchCategories.value = Result.Default()
        childCategories.value = Result.Default()
        interestCategories.value = Result.Default()
        postInterestResult.value = Result.initial()
        updateInterestResult.value = Result.initial()
        categoryFromApi.value = Result.initial()
        categoryInterestFromApi.value = Result.initial()
        interestCategoriesGuest.value = Result.Default()
        categoryGuest.value = Result.initial()
        categoryInterestGuest.value = Result.initial()
    }

    /**
     * Loading is set synchronously before subscribing, so observers see it even if the stream
     * fails at once. A repeat call starts a second subscription without cancelling the first, and
     * whichever finishes last decides the final value.
     */
    fun fetchCategories() {
        categories.value = Result.loading()
        categoryUseCase.getAllCategories()
            .compose(defaultSchedulers())
            .subscribe({ onCategoriesLoaded(it) }, { onCategoriesError(it) })
            .apply { disposable.add(this) }
    }

    /**
     * Runs as the subscribe success callback and writes with value, which LiveData only accepts on
     * the main thread, so results must be delivered there.
     */
    private fun onCategoriesLoaded(categories: List<Category>) {
        this.categories.value = Result.success(categories)
    }

    /**
     * handleRxApiError receives the holder itself and is left to write the error state into it;
     * this class never builds an error Result directly.
     */
    private fun onCategoriesError(error: Throwable) {
        handleRxApiError(error, this.categories)
    }

    /**
     * The defaults give an empty CategoryQuery and no caching, and both are passed unchanged to
     * the use case.
     */
    fun fetchCategoryFromApi(
        categoryQuery: CategoryQuery = CategoryQuery(),
        isCaching: Boolean = false
    ) {
        categoryFromApi.value = Result.loading()
        categoryUseCase.getCategories(categoryQuery = categoryQuery, isCaching = isCaching)
            .compose(defaultSchedulers())
            .subscribe({ onCategoryFromApiLoaded(it) }, { onCategoryFromApiError(it) })
            .apply { disposable.add(this) }
    }

    private fun onCategoryFromApiLoaded(categories: List<Category>) {
        this.categoryFromApi.value = Result.success(categories)
    }

    private fun onCategoryFromApiError(error: Throwable) {
        handleRxApiError(error, this.categoryFromApi)
    }

    fun fetchCategoryGuest(
        categoryQuery: CategoryQuery = CategoryQuery(),
        isCaching: Boolean = false
    ) {
        categoryFromApi.value = Result.loading()
        categoryUseCase.getGuestCategories(categoryQuery = categoryQuery, isCaching = isCaching)
            .compose(defaultSchedulers())
            .subscribe({ onCategoryGuestLoaded(it) }, { onCategoryGuestError(it) })
            .apply { disposable.add(this) }
    }

    private fun onCategoryGuestLoaded(categories: List<Category>) {
        this.categoryFromApi.value = Result.success(categories)
    }

    private fun onCategoryGuestError(error: Throwable) {
        handleRxApiError(error, this.categoryFromApi)
    }

    /**
     * Unlike fetchCategoryFromApi, both arguments are required here and have no defaults.
     */
    fun fetchCategoryInterestFromApi(
        categoryQuery: CategoryQuery,
        isCaching: Boolean
    ) {
        categoryInterestFromApi.value = Result.loading()
        categoryUseCase.getInterestCategoriesByQuery(categoryQuery = categoryQuery, isCaching = isCaching)
            .compose(defaultSchedulers())
            .subscribe(
                { onCategoryInterestFromApiLoaded(it) },
                { onCategoryInterestFromApiError(it) })
            .apply { disposable.add(this) }
    }

    private fun onCategoryInterestFromApiLoaded(categories: List<Category>) {
        this.categoryInterestFromApi.value = Result.success(categories)
    }

    private fun onCategoryInterestFromApiError(error: Throwable) {
        handleRxApiError(error, this.categoryInterestFromApi)
    }

    fun fetchCategoryInterestGuest(
        categoryQuery: CategoryQuery,
        isCaching: Boolean
    ) {
        categoryInterestGuest.value = Result.loading()
        categoryUseCase.getGuestInterestCategories(categoryQuery = categoryQuery, isCaching = isCaching)
            .compose(defaultSchedulers())
            .subscribe(
                { onCategoryInterestGuestLoaded(it) },
                { onCategoryInterestGuestError(it) })
            .apply { disposable.add(this) }
    }

    private fun onCategoryInterestGuestLoaded(categories: List<Category>) {
        this.categoryInterestGuest.value = Result.success(categories)
    }

    private fun onCategoryInterestGuestError(error: Throwable) {
        handleRxApiError(error, this.categoryInterestGuest)
    }

    /**
     * parentCategoryId is forwarded as given, with no check here for an empty id.
     */
    fun fetchChildCategories(parentCategoryId: String) {
        childCategories.value = Result.loading()
        categoryUseCase.getChildCategories(parentCategoryId = parentCategoryId)
            .compose(defaultSchedulers())
            .subscribe({ onChildCategoriesLoaded(it) }, { onChildCategoriesError(it) })
            .apply { disposable.add(this) }
    }

    private fun onChildCategoriesLoaded(categories: List<Category>) {
        this.childCategories.value = Result.success(categories)
    }

    private fun onChildCategoriesError(error: Throwable) {
        handleRxApiError(error, this.childCategories)
    }

    /**
     * excludeParent is captured by the success lambda, so the filter choice made at call time
     * applies to that response only.
     */
    fun fetchInterestCategories(excludeParent: Boolean) {
        interestCategories.value = Result.loading()
        categoryUseCase.getInterestCategories()
            .compose(defaultSchedulers())
            .subscribe(
                { onInterestCategoriesLoaded(excludeParent, it) },
                { onInterestCategoriesError(it) })
            .apply { disposable.add(this) }
    }

    private fun onInterestCategoriesLoaded(
        isRemoveFisrtLevel: Boolean,
        categories: List<Category>
    ) {

        // With the flag set, any category whose parentId is empty is dropped: from [A(parentId
        // ""), B(parentId "A")] only B is stored. With the flag clear, the list is stored as
        // received, and an empty list stays empty either way.
        val data = if (isRemoveFisrtLevel) categories.filter { it.parentId.isNotEmpty() } else categories
        this.interestCategories.value = Result.success(data)
    }

    private fun onInterestCategoriesError(error: Throwable) {
        handleRxApiError(error, this.interestCategories)
    }

    /**
     * Same flow and filter as fetchInterestCategories, but it goes through the guest use-case call
     * and writes into its own holder.
     */
    fun fetchInterestCategoriesGuest(excludeParent: Boolean) {
        interestCategoriesGuest.value = Result.loading()
        categoryUseCase.getInterestCategoriesGuest()
            .compose(defaultSchedulers())
            .subscribe(
                { onInterestCategoriesGuestLoaded(excludeParent, it) },
                { onInterestCategoriesGuestError(it) })
            .apply { disposable.add(this) }
    }

    private fun onInterestCategoriesGuestLoaded(
        isRemoveFisrtLevel: Boolean,
        categories: List<Category>
    ) {

        val data = if (isRemoveFisrtLevel) categories.filter { it.parentId.isNotEmpty() } else categories
        this.interestCategoriesGuest.value = Result.success(data)
    }

    private fun onInterestCategoriesGuestError(error: Throwable) {
        handleRxApiError(error, this.interestCategoriesGuest)
    }

    /**
     * Uses completableSchedulers instead of defaultSchedulers because the call returns a
     * Completable; its success carries no data, so onPostInterestSuccess stores Unit.
     */
    fun postInterestCategories(vararg ids: String) {
        postInterestResult.value = Result.loading()
        // The spread operator forwards the vararg array as separate arguments; calling with no ids
        // forwards an empty array, and this class does not check for that.
        categoryUseCase.postInterestCategories(*ids)
            .compose(completableSchedulers())
            .subscribe({ onPostInterestSuccess() }, { onPostInterestError(it) })
            .apply { disposable.add(this) }
    }

    private fun onPostInterestSuccess() {
        this.postInterestResult.value = Result.success(Unit)
    }

    private fun onPostInterestError(error: Throwable) {
        handleRxApiError(error, this.postInterestResult)
    }

    /**
     * Disposing the composite cancels every pending subscription, so no callback writes to a
     * holder after the ViewModel is gone; in RxJava, any later add to a disposed composite is
     * disposed at once.
     */
    override fun onCleared() {
        super.onCleared()
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * Mirrors postInterestCategories but calls updateSelectedCategories and reports through
     * updateInterestResult, so observers can tell the two operations apart.
     */
    fun updateSelectedInterestCategories(vararg ids: String) {
        updateInterestResult.value = Result.loading()
        categoryUseCase.updateSelectedCategories(*ids)
            .compose(completableSchedulers())
            .subscribe({ onUpdateInterestSuccess() }, { onUpdateInterestError(it) })
            .apply { disposable.add(this) }
    }

    private fun onUpdateInterestSuccess() {
        this.updateInterestResult.value = Result.success(Unit)
    }

    private fun onUpdateInterestError(error: Throwable) {
        handleRxApiError(error, this.updateInterestResult)
    }

    //Search Categories
    fun fetchSearchCategories(searchCategoryQuery: SearchCategoryQuery) {
        // Search results are SearchCategory rather than Category, so they use their own holder and
        // callbacks.
        searchCategories.value = Result.loading()
        categoryUseCase.searchCategories(searchCategoryQuery)
            .compose(defaultSchedulers())
            .subscribe({ onSearchCategoriesLoaded(it) }, { onSearchCategoriesError(it) })
            .apply { disposable.add(this) }
    }

    private fun onSearchCategoriesLoaded(categories: List<SearchCategory>) {
        this.searchCategories.value = Result.success(categories)
    }

    private fun onSearchCategoriesError(error: Throwable) {
        handleRxApiError(error, this.searchCategories)
    }

    //fetch selected categories
    fun fetchSelectedCategories(excludeParent: Boolean) {
        // Same excludeParent filtering as the interest fetches, applied to the list returned by
        // getSelectedCategories.
        selectedCategories.value = Result.loading()
        categoryUseCase.getSelectedCategories()
            .compose(defaultSchedulers())
            .subscribe(
                { onSelectedCategoriesLoaded(excludeParent, it) },
                { onSelectedCategoriesError(it) })
            .apply { disposable.add(this) }
    }

    private fun onSelectedCategoriesLoaded(
        isRemoveFisrtLevel: Boolean,
        categories: List<Category>
    ) {

        val data = if (isRemoveFisrtLevel) categories.filter { it.parentId.isNotEmpty() } else categories
        this.selectedCategories.value = Result.success(data)
    }

    private fun onSelectedCategoriesError(error: Throwable) {
        handleRxApiError(error, this.selectedCategories)
    }

    //Getter
    fun getCategories() = categories

    /**
     * These getters return the MutableLiveData instances themselves rather than read-only views,
     * so a caller holding one can also set its value.
     */
    fun getSearchCategories() = searchCategories

    fun getSelectedCategories() = selectedCategories

    fun getChildCategories() = childCategories

    fun getInterestCategories() = interestCategories

    fun getInterestCategoriesGuest() = interestCategoriesGuest

    fun getPostInterestResult() = postInterestResult

    fun getUpdateInterestResult() = updateInterestResult

    fun getCategoryFromApi() = categoryFromApi

    fun getCategoryInterestFromApi() = categoryInterestFromApi
}

/*
 * Loads submission history through the use case on RxJava and publishes progress as a Result in
 * live data. The value is initial at construction and loading on each request, then success with
 * the list or whatever handleApiError posts on failure. Subscriptions are gathered in the injected
 * composite disposable, which is disposed when the ViewModel is cleared.
 */
package com.torlevel.android.presentation.membership.submissionhistory

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleApiError
import com.torlevel.android.domain.submissionhistory.SubmissionHistoryUseCase
import com.torlevel.android.domain.submissionhistory.model.Submission
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import io.reactivex.disposables.CompositeDisposable

class SubmissionHistoryViewModel(
    private val submissionHistoryUseCase: SubmissionHistoryUseCase,
    private val disposable: CompositeDisposable
): ViewModel() {
    private val resultLiveData = MutableLiveData<Result<List<Submission>>>()

    init {
        resultLiveData.value = Result.initial()
    }

    /**
     * Returns the mutable live data itself, so observers receive every state set here.
     */
    fun getResult(): MutableLiveData<Result<List<Submission>>> = resultLiveData

    fun loadSubmissionHistory() {
        // Setting value directly requires a call from the main thread, and observers see loading
        // before the request starts.
        resultLiveData.value = Result.loading()

        disposable.add(
            submissionHistoryUseCase.getSubmissionHistory()
                .compose(applySchedulers())
                .subscribe({
                    onSubmissionsLoaded(it)
                }, {
                    onLoadError(it)
                })
        )
    }

    private fun onSubmissionsLoaded(it: List<Submission>) {
        resultLiveData.value = Result.success(it)
    }

    private fun onLoadError(it: Throwable) {
        handleApiError(it, resultLiveData)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels any request still in flight, so no result is posted after clearing.
        if (!disposable.isDisposed) disposable.dispose()
    }
}

/*
 * Submits a report on a review and publishes the outcome as a Result: idle at construction,
 * loading while the request runs, then success with an empty string or whatever the shared API
 * error handler posts. Each call's subscription goes into the injected CompositeDisposable, which
 * is disposed when the ViewModel is cleared.
 */
package com.torlevel.android.presentation.review

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.torlevelRxApiErrorHandler
import com.torlevel.android.domain.review.ReportsReviewUseCase
import com.torlevel.android.util.emptyString
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.completableScheduler
import io.reactivex.disposables.CompositeDisposable

class ReportsReviewViewModel(private val useCase: ReportsReviewUseCase, private val disposable: CompositeDisposable) : ViewModel() {

    val resultLiveData: MutableLiveData<Result<String>> = MutableLiveData()

    init {
        resultLiveData.value = Result.idle()
    }

    fun postReview(orderId: String, rating: Int, review: String, reason: String, anotherReason: String) {
        resultLiveData.value = Result.loading()
        // The use case takes review before rating, the reverse of this method's own parameters.
        // The local name shadows the field, hence this.disposable below.
        val disposable = useCase.submitReportsReview(orderId, review, rating, reason, anotherReason)
                .compose(completableScheduler())
                .subscribe(
                        { resultLiveData.value = Result.success(emptyString()) },
                        { torlevelRxApiErrorHandler(it, resultLiveData) }
                )
        this.disposable.add(disposable)
        }

    override fun onCleared() {
        super.onCleared()
        if(!disposable.isDisposed) disposable.dispose()
    }
}

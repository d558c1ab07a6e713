/*
 * Runs the review requests through ReviewUseCase on the shared schedulers and reports them as
 * Result values. Every subscription goes into the injected CompositeDisposable, and onCleared
 * disposes it. The submit result and the unreviewed counter are long-lived live data that the
 * screen observes. Each list call instead returns a new live data that starts as Loading.
 */
package com.torlevel.android.presentation.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torlevel.android.base.handleApiError
import com.torlevel.android.domain.review.ReviewUseCase
import com.torlevel.android.domain.review.model.Review
import com.torlevel.android.domain.review.model.ReviewShop
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.rx.transformers.applySchedulers
import com.zenbevex.nucleo.utils.rx.transformers.completableSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Reviews: the buyer's reviews by status, a shop's reviews, sending a review and the count of
 * orders left to review. Each list load gets its own live data; an empty page is Empty.
 */
class ReviewViewModel(
    private val useCase: ReviewUseCase,
    private val disposables: CompositeDisposable
) : ViewModel() {

    /**
     * Written only here, and exposed read-only through getPostReviewResult.
     */
    private val postReviewResult = MutableLiveData<Result<Unit>>()
    val unreviewedCounter = MutableLiveData<Result<Int>>()

    fun getPostReviewResult(): LiveData<Result<Unit>> = postReviewResult

    fun submitReview(orderId: String, rating: Int, reviewText: String?) {
        // Set to Loading before the request, so observers see Loading first.
        postReviewResult.value = Result.loading()
        disposables.add(
            useCase.submitShopReview(orderId, rating, reviewText)
                .compose(completableSchedulers())
                .subscribe({ postReviewResult.value = Result.success(Unit) }, { handleApiError(it, postReviewResult) })
        )
    }

    fun getReviewList(status: String, limit: Int, skip: Int, keyword: String): LiveData<Result<List<Review>>> {
        // Each call makes a new request and a new live data, and does not cancel earlier calls, so
        // the caller must observe the instance it gets back.
        val result = MutableLiveData<Result<List<Review>>>(Result.loading())
        disposables.add(
            useCase.getShopReviewList(status, limit, skip, keyword)
                .compose(applySchedulers())
                .subscribe({ result.value = if (it.isEmpty()) Result.empty() else Result.success(it) }, { handleApiError(it, result) })
        )
        return result
    }

    fun getReviewShopList(shopId: String, limit: Int, skip: Int): LiveData<Result<List<ReviewShop>>> {
        // Starts as Loading; an empty page becomes Empty rather than a Success with an empty list.
        val result = MutableLiveData<Result<List<ReviewShop>>>(Result.loading())
        disposables.add(
            useCase.getShopReviewShopList(shopId, limit, skip)
                .compose(applySchedulers())
                .subscribe({ result.value = if (it.isEmpty()) Result.empty() else Result.success(it) }, { handleApiError(it, result) })
        )
        return result
    }

    /**
     * Makes the same request as getReviewShopList.
     */
    fun getFakeReviewShop(shopId: String, limit: Int, skip: Int) = getReviewShopList(shopId, limit, skip)

    /** Success with the count when there are orders to review, Empty when there are none. */
    fun fetchUnreviewedCounter() {
        unreviewedCounter.value = Result.loading()
        // A null count is treated as 0, so 0 or null gives Empty and 3 gives Success(3).
        disposables.add(
            useCase.getShopUnreviewedCounter()
                .compose(applySchedulers())
                .subscribe({ unreviewedCounter.value = if ((it ?: 0) > 0) Result.success(it!!) else Result.empty() },
                    { handleApiError(it, unreviewedCounter) })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels the pending requests, and RxJava disposes anything added afterwards
        // right away.
        disposables.dispose()
    }
}

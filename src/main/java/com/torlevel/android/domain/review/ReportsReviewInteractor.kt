/*
 * Packs the five review-report fields into one request object, in the same order as the
 * parameters. It returns the repository's Completable for posting it, so callers see only
 * completion or an error.
 */
package com.torlevel.android.domain.review

import com.torlevel.android.data.review.ReportsReviewRepository
import com.torlevel.android.data.review.model.request.ReportsReviewRequest

import io.reactivex.Completable

class ReportsReviewInteractor(private val repository: ReportsReviewRepository) :
    ReportsReviewUseCase {


    override fun submitReportsReview(
        orderId: String,
        review: String,
        rating: Int,
        reason: String,
        anotherReason: String
    ): Completable {
        val request = ReportsReviewRequest(orderId, review, rating, reason, anotherReason)
        return repository.postReportsReview(request)
    }

}

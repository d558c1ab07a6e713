/*
 * Contract for submitting a review report for an order, signalling completion or error.
 */
package com.torlevel.android.domain.review

import io.reactivex.Completable

interface ReportsReviewUseCase {

    fun submitReportsReview(
        orderId: String,
        review: String,
        rating: Int,
        reason: String,
        anotherReason: String
    ) : Completable

}

/*
 * Turns review repository responses into domain review models and builds the request objects the
 * repository expects. Submitting wraps rating and text in a request, while listing reviews
 * flattens a request object into a map. The other two queries pass their arguments straight
 * through, and each Single is mapped only on success.
 */
package com.torlevel.android.domain.review

import com.torlevel.android.data.review.ReviewRepository
import com.torlevel.android.data.review.model.request.GetShopReviewListRequest
import com.torlevel.android.data.review.model.request.ReviewRequest
import com.torlevel.android.data.review.model.response.ReviewItem
import com.torlevel.android.data.review.model.response.ReviewOutstandingItem
import com.torlevel.android.data.review.model.response.ReviewShopItem
import com.torlevel.android.domain.review.model.Review
import com.torlevel.android.domain.review.model.ReviewShop
import com.torlevel.android.util.toHashMap

import io.reactivex.Completable
import io.reactivex.Single

class ReviewInteractor(private val repository: ReviewRepository) : ReviewUseCase {

    private fun mapReviewItems(data: List<ReviewItem>): List<Review>{
        return data.map {
            it.toReview()
        }
    }

    private fun mapReviewShopItems(data: List<ReviewShopItem>): List<ReviewShop>{
        return data.map {
            it.toReviewShop()
        }
    }

    /**
     * Unwraps only the total count, which stays null when the response has none.
     */
    private fun toUnreviewedCount(data: ReviewOutstandingItem): Int? {
        return data.totalCount
    }

    override fun submitShopReview(orderId: String, rating: Int, reviewText: String?): Completable {
        // A null review text is sent as an empty string, so the request never carries null text.
        val request = ReviewRequest(rating, reviewText ?: "")
        return repository.postShopReview(orderId, request)
    }

    override fun getShopReviewList(status: String, limit: Int, skip: Int,
                                   keyword: String): Single<List<Review>> {
        // Status, limit, skip and keyword are bundled into a request and turned into a map by
        // toHashMap before the call.
        return repository.getShopReviewList(GetShopReviewListRequest(status, limit, skip,
            keyword).toHashMap())
            .map(this::mapReviewItems)
    }

    override fun getShopReviewShopList(
        shopId: String,
        limit: Int,
        skip: Int
    ): Single<List<ReviewShop>> {
        return repository.getShopReviewShopList(shopId, limit, skip)
            .map(this::mapReviewShopItems)
    }

    override fun getShopUnreviewedCounter(): Single<Int?> {
        return repository.getShopUnreviewedCounter().map(this::toUnreviewedCount)
    }
}

/*
 * Serves shop reviews from the web API alone. Each read passes its response through apiError and
 * then unwraps the ApiResponse data, while the post is reduced to a Completable.
 */
package com.torlevel.android.data.review

import com.torlevel.android.data.review.model.request.ReviewRequest
import com.torlevel.android.data.review.model.response.ReviewItem
import com.torlevel.android.data.review.model.response.ReviewOutstandingItem
import com.torlevel.android.data.review.model.response.ReviewShopItem
import com.torlevel.android.data.review.remote.ReviewApi
import com.zenbevex.nucleo.utils.rx.operatorsx.apiError
import io.reactivex.Completable
import io.reactivex.Single

class ReviewDataStore(api: ReviewApi) :
    ReviewRepository {

    /**
     * Nothing? admits only null, which still satisfies the nullable LocalDb override.
     */
    override val dbService: Nothing? = null

    /**
     * Narrowed from WebApi? to ReviewApi so the review endpoints can be called without casts.
     */
    override val webService: ReviewApi = api

    /**
     * The map entries are handed to the API as given, and this store adds no keys.
     */
    override fun getShopReviewList(shopReviewListRequest: Map<String, String>): Single<List<ReviewItem>> {
        return webService.getShopReviewList(shopReviewListRequest)
            .lift(apiError())
            .map { it.data }
    }

    override fun getShopReviewShopList(
        shopId: String,
        limit: Int,
        skip: Int
    ): Single<List<ReviewShopItem>> {
        return webService.getShopReviewShopList(shopId, limit, skip)
            .lift(apiError())
            .map { it.data }
    }

    override fun getShopUnreviewedCounter(): Single<ReviewOutstandingItem> {
        return webService.getShopUnreviewedCounter()
            .lift(apiError())
            .map { it.data }
    }

    override fun postShopReview(orderId: String, reviewRequest: ReviewRequest): Completable {
        return webService.postShopReview(orderId, reviewRequest)
            .lift(apiError())
            .ignoreElement()
    }
}

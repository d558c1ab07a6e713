/*
 * Contract for shop reviews: submitting one for an order, and paging through reviews by status and
 * keyword or through one shop's reviews. It also reads an unreviewed count that may be null.
 */
package com.torlevel.android.domain.review

import com.torlevel.android.domain.review.model.Review
import com.torlevel.android.domain.review.model.ReviewShop

import io.reactivex.Completable
import io.reactivex.Single

interface ReviewUseCase {

    fun submitShopReview(orderId: String, rating: Int, reviewText: String?): Completable

    fun getShopReviewList(status: String, limit: Int, skip: Int,
                          keyword: String): Single<List<Review>>

    fun getShopReviewShopList(shopId: String, limit: Int, skip: Int):
            Single<List<ReviewShop>>

    fun getShopUnreviewedCounter(): Single<Int?>

}

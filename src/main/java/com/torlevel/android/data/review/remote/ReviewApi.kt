/*
 * Delegates every ReviewApiClient call to an injected client while also being a WebApi, adding no
 * logic, caching or error handling of its own.
 */
package com.torlevel.android.data.review.remote

import com.torlevel.android.data.review.model.request.ReviewRequest
import com.torlevel.android.data.review.model.response.ReviewItem
import com.torlevel.android.data.review.model.response.ReviewOutstandingItem
import com.torlevel.android.data.review.model.response.ReviewShopItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse

import io.reactivex.Single

import retrofit2.Response

class ReviewApi(private val apiClient: ReviewApiClient) : WebApi, ReviewApiClient {
    /**
     * Map entries are forwarded as given; the client turns each key into a query parameter.
     */
    override fun getShopReviewList(reviewQueryMap: Map<String, String>): Single<Response<ApiResponse<List<ReviewItem>>>> {
        return apiClient.getShopReviewList(reviewQueryMap)
    }

    /**
     * limit and skip page through one shop's reviews; for example limit 10 with skip 20 asks for
     * the third page of ten.
     */
    override fun getShopReviewShopList(
        shopId: String,
        limit: Int,
        skip: Int
    ): Single<Response<ApiResponse<List<ReviewShopItem>>>> {
        return apiClient.getShopReviewShopList(shopId, limit, skip)
    }

    /**
     * Takes no arguments; the count is whatever the server reports for the current session.
     */
    override fun getShopUnreviewedCounter(): Single<Response<ApiResponse<ReviewOutstandingItem>>> {
        return apiClient.getShopUnreviewedCounter()
    }

    /**
     * orderId picks the order being reviewed, and reviewRequest carries the review itself.
     */
    override fun postShopReview(
        orderId: String,
        reviewRequest: ReviewRequest
    ): Single<Response<ApiResponse<ReviewItem>>> {
        return apiClient.postShopReview(orderId, reviewRequest)
    }
}

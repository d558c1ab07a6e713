/*
 * Declares the Retrofit endpoints for shop reviews: a list filtered by a free-form query, a paged
 * list for one shop, an outstanding count and posting a review for an order. Each returns
 * Single<Response<ApiResponse<…>>>, so callers get the HTTP status along with the body and must
 * check success themselves.
 */
package com.torlevel.android.data.review.remote

import com.torlevel.android.data.review.model.request.ReviewRequest
import com.torlevel.android.data.review.model.response.ReviewItem
import com.torlevel.android.data.review.model.response.ReviewOutstandingItem
import com.torlevel.android.data.review.model.response.ReviewShopItem
import com.zenbevex.nucleo.data.model.ApiResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ReviewApiClient {
    /**
     * Each map entry becomes a query parameter, so an empty map requests the list with no filters.
     */
    @GET("orders/shop-review/list")
    fun getShopReviewList(
        @QueryMap reviewQueryMap: Map<String, String>
    ): Single<Response<ApiResponse<List<ReviewItem>>>>

    /**
     * shopId fills {shop_id} in the path; limit and skip are Ints, so they can't be null and both
     * are sent on every call.
     */
    @GET("shops/{shop_id}/review")
    fun getShopReviewShopList(
        @Path("shop_id") shopId: String,
        @Query("limit") limit: Int,
        @Query("skip") skip: Int
    ): Single<Response<ApiResponse<List<ReviewShopItem>>>>

    @GET("orders/shop-review/count-outstanding")
    fun getShopUnreviewedCounter(): Single<Response<ApiResponse<ReviewOutstandingItem>>>

    /**
     * The order id goes in the path and the review in the body.
     */
    @POST("orders/{order_id}/reviews/shops")
    fun postShopReview(
        @Path("order_id") orderId: String,
        @Body reviewRequest: ReviewRequest
    ): Single<Response<ApiResponse<ReviewItem>>>
}

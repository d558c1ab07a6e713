/*
 * Declares the shop review contract: a filtered review list, a paged per-shop list, an unreviewed
 * counter and posting a review for an order.
 */
package com.torlevel.android.data.review

import com.torlevel.android.data.review.model.request.ReviewRequest
import com.torlevel.android.data.review.model.response.ReviewItem
import com.torlevel.android.data.review.model.response.ReviewOutstandingItem
import com.torlevel.android.data.review.model.response.ReviewShopItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body

interface ReviewRepository : BaseRepository {

    val dbService: LocalDb?

    val webService: WebApi?

    fun getShopReviewList(shopReviewListRequest: Map<String, String>): Single<List<ReviewItem>>

    /**
     * limit and skip are passed as given, with no defaults.
     */
    fun getShopReviewShopList(shopId:String, limit:Int, skip:Int): Single<List<ReviewShopItem>>

    fun getShopUnreviewedCounter(): Single<ReviewOutstandingItem>

    /**
     * Completes without a value on success, and any failure arrives as an error.
     */
    fun postShopReview(orderId:String,@Body reviewRequest:ReviewRequest): Completable

}

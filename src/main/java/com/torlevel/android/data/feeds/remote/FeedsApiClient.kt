/*
 * Declares the feed endpoints for Retrofit and wraps a generated client in FeedsApi, which
 * forwards every call by delegation. Each call returns a Single of the raw Response, so an HTTP
 * error status arrives as a value for FeedsDataStore's error operator.
 */
package com.torlevel.android.data.feeds.remote

import com.torlevel.android.data.feeds.model.response.FeedsItem
import com.torlevel.android.data.feeds.model.response.ShareFeedItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface FeedsApiClient {
    /**
     * Retrofit leaves a null skip or limit out of the URL.
     */
    @GET("feeds")
    fun getFeeds(@Query("skip") skip: Int?, @Query("limit") limit: Int?): Single<Response<ApiResponse<List<FeedsItem>>>>

    @GET("feeds/{id}/share")
    fun shareFeed(@Path("id") id: String, @Query("product_type") productType: Int): Single<Response<ApiResponse<ShareFeedItem>>>

    @PUT("feeds/{id}/like")
    fun updateFeedLike(@Path("id") id: String, @Query("context") context: Int): Single<Response<ApiResponse<Model>>>
}

class FeedsApi(private val apiClient: FeedsApiClient) : WebApi, FeedsApiClient by apiClient

/*
 * Declares the single endpoint that removes a user's profile image, keyed by phone number.
 */
package com.torlevel.android.data.membership.buyer.userprofile.remote

import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface UserProfileRemoveImageApiClient {
    /**
     * Despite the post prefix, this is a GET request. The phone number fills the path segment, and
     * Retrofit URL-encodes it by default.
     */
    @GET("remove-image-user/{phoneNumber}")
    fun postUserProfileRemoveImage(@Path("phoneNumber") phoneNumber: String): Single<Response<ApiResponse<Model>>>

}

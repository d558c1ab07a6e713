/*
 * Declares the Retrofit endpoints for profile data. The paths are relative and resolve against the
 * base URL of the Retrofit instance that builds this interface.
 */
package com.torlevel.android.data.membership.buyer.userprofile.remote

import com.torlevel.android.data.membership.buyer.userprofile.model.request.UserProfileRequest
import com.torlevel.android.data.membership.buyer.userprofile.model.response.UserProfileItem
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface UserProfileApiClient {
    /**
     * Both GET endpoints decode into UserProfileItem, so any field that an endpoint leaves out
     * comes back null.
     */
    @GET("users/home")
    fun getUserDataBasic(): Single<Response<ApiResponse<UserProfileItem>>>

    @GET("users/profile")
    fun getUserProfile(): Single<Response<ApiResponse<UserProfileItem>>>

    /**
     * The PUT request sends the request object as the body through the configured converter and
     * expects only a generic Model payload in return.
     */
    @PUT("users/profile")
    fun updateUserProfile(@Body userProfileRequest: UserProfileRequest) : Single<Response<ApiResponse<Model>>>
}

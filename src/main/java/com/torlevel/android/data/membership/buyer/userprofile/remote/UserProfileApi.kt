/*
 * Wraps a Retrofit-built UserProfileApiClient and forwards each of the three profile calls to it
 * unchanged. It implements the same interface and WebApi, so callers can use it wherever either
 * type is expected. Each call returns the delegate's Single as is. Because results are wrapped in
 * Retrofit's Response, a non-2xx status arrives as a Response for the caller to inspect and does
 * not surface as a stream error.
 */
package com.torlevel.android.data.membership.buyer.userprofile.remote

import com.torlevel.android.data.membership.buyer.userprofile.model.request.UserProfileRequest
import com.torlevel.android.data.membership.buyer.userprofile.model.response.UserProfileItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response

class UserProfileApi(
        private val apiClient: UserProfileApiClient
) : WebApi, UserProfileApiClient {
    override fun getUserDataBasic(): Single<Response<ApiResponse<UserProfileItem>>> {
        return apiClient.getUserDataBasic()
    }

    override fun getUserProfile(): Single<Response<ApiResponse<UserProfileItem>>> {
        return apiClient.getUserProfile()
    }

    override fun updateUserProfile(userProfileRequest: UserProfileRequest) : Single<Response<ApiResponse<Model>>> {
        return apiClient.updateUserProfile(userProfileRequest)
    }
}

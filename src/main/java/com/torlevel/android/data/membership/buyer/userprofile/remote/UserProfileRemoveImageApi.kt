/*
 * Forwards the remove-image call to a Retrofit-built UserProfileRemoveImageApiClient, passing the
 * phone number through unchanged. It also acts as a WebApi while implementing that same client
 * interface.
 */
package com.torlevel.android.data.membership.buyer.userprofile.remote

import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import com.zenbevex.nucleosnucleo.Model
import io.reactivex.Single
import retrofit2.Response

class UserProfileRemoveImageApi(
        private val apiClient: UserProfileRemoveImageApiClient
) : WebApi, UserProfileRemoveImageApiClient {

    override fun postUserProfileRemoveImage(phoneNumber: String): Single<Response<ApiResponse<Model>>> {
        return apiClient.postUserProfileRemoveImage(phoneNumber)
    }
}

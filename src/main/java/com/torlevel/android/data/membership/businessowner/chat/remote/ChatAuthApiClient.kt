/*
 * Declares the HTTP endpoint for chat tokens. Retrofit turns this interface into a client, and the
 * response is wrapped in an ApiResponse holding a ChatAuthItem.
 */
package com.torlevel.android.data.membership.businessowner.chat.remote

import com.torlevel.android.data.membership.businessowner.chat.model.response.ChatAuthItem
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface ChatAuthApiClient {
    /**
     * The nonce fills the {nonce} path segment. Retrofit URL-encodes it by default.
     */
    @GET("business/buyers/chats/tokens/{nonce}")
    fun getChatAuthentication(@Path("nonce") nonce: String): Single<Response<ApiResponse<ChatAuthItem>>>
}

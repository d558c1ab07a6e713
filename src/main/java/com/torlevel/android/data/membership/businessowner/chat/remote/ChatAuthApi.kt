/*
 * Sends chat token requests to the injected ChatAuthApiClient. Because this class implements both
 * ChatAuthApiClient and WebApi, it can serve as the repository's webService while the injected
 * client does the real HTTP call.
 */
package com.torlevel.android.data.membership.businessowner.chat.remote

import com.torlevel.android.data.membership.businessowner.chat.model.response.ChatAuthItem
import com.zenbevex.nucleo.data.WebApi
import com.zenbevex.nucleo.data.model.ApiResponse
import io.reactivex.Single
import retrofit2.Response

class ChatAuthApi constructor(
        private val chatAuthApiClient: ChatAuthApiClient
) : ChatAuthApiClient, WebApi {
    /**
     * Returns the client's Single unchanged, including the full Retrofit Response.
     */
    override fun getChatAuthentication(nonce: String): Single<Response<ApiResponse<ChatAuthItem>>> {
        return chatAuthApiClient.getChatAuthentication(nonce = nonce)

    }
}

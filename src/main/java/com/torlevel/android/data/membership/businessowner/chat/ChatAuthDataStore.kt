/*
 * Fetches a chat token over the network with no local cache. It sends the request's nonce to
 * ChatAuthApi, passes the response through handleApiError, then maps it to the data field of the
 * ApiResponse, which is a ChatAuthItem.
 */
package com.torlevel.android.data.membership.businessowner.chat

import com.torlevel.android.data.membership.businessowner.chat.model.request.ChatAuthRequest
import com.torlevel.android.data.membership.businessowner.chat.model.response.ChatAuthItem
import com.torlevel.android.data.membership.businessowner.chat.remote.ChatAuthApi
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.utils.rx.operatorsx.handleApiError
import io.reactivex.Single

class ChatAuthDataStore(override val webService: ChatAuthApi) : ChatAuthRepository {
    /**
     * This is always null because this store reads nothing locally.
     */
    override val dbService: LocalDb? = null

    override fun getChatAuthentication(chatAuthRequest: ChatAuthRequest): Single<ChatAuthItem> {
        // Only the nonce is taken from the request. Any other fields of ChatAuthRequest are not
        // sent.
        return webService.getChatAuthentication(nonce = chatAuthRequest.nonce)
                .lift(handleApiError())
                .map { it.data }
    }
}

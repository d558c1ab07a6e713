/*
 * Sets the contract for getting chat authentication. Callers get a ChatAuthItem from a
 * ChatAuthRequest, and each implementation also exposes a local and a remote data source.
 */
package com.torlevel.android.data.membership.businessowner.chat

import com.torlevel.android.data.membership.businessowner.chat.model.request.ChatAuthRequest
import com.torlevel.android.data.membership.businessowner.chat.model.response.ChatAuthItem
import com.zenbevex.nucleo.data.BaseRepository
import com.zenbevex.nucleo.data.LocalDb
import com.zenbevex.nucleo.data.WebApi
import io.reactivex.Single

interface ChatAuthRepository : BaseRepository {
    fun getChatAuthentication(chatAuthRequest: ChatAuthRequest): Single<ChatAuthItem>

    /**
     * This is nullable so that network-only stores such as ChatAuthDataStore can return null here.
     */
    val dbService: LocalDb?

    val webService: WebApi?
}

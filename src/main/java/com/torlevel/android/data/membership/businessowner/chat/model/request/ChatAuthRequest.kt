/*
 * Holds the nonce used to ask for a chat token.
 */
package com.torlevel.android.data.membership.businessowner.chat.model.request

import com.zenbevex.nucleosnucleo.RequestModel

data class ChatAuthRequest(val nonce: String) : RequestModel()

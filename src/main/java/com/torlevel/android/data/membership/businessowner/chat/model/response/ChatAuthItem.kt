/*
 * Carries a chat token and its expired_at value as parsed by Gson.
 */
package com.torlevel.android.data.membership.businessowner.chat.model.response

import com.google.gson.annotations.SerializedName

data class ChatAuthItem(

	@field:SerializedName("token")
	val token: String,

	@field:SerializedName("expired_at")
	val expiredAt: Long
)

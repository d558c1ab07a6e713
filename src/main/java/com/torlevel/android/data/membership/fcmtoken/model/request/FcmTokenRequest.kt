/*
 * Body of a push-token update; token_type is 1 unless the caller passes another value.
 */
package com.torlevel.android.data.membership.fcmtoken.model.request

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.RequestModel

data class FcmTokenRequest(
    val token: String,

    @SerializedName("token_type")
    val tokenType: Int = 1
) : RequestModel()

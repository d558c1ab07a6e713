/*
 * Response payload for buyer registration, carrying only the server's optional message text as a
 * Model.
 */
package com.torlevel.android.data.membership.buyer.registerbuyer.model.response

import com.google.gson.annotations.SerializedName
import com.zenbevex.nucleosnucleo.Model

data class RegisterBuyerItem(
        @SerializedName("message")
        val message: String?
) : Model()

/*
 * Wraps the login_url field of a JSON response and hands it, possibly null, to the domain
 * SellerAuthWeb.
 */
package com.torlevel.android.data.seller.model.request

import com.torlevel.android.domain.seller.model.SellerAuthWeb
import com.google.gson.annotations.SerializedName

data class SellerAuthWebItem(
    @SerializedName("login_url")
    val loginUrl: String?
) {
    fun toSellerWebAuth(): SellerAuthWeb {
        return SellerAuthWeb(
            loginUrl = loginUrl
        )
    }
}

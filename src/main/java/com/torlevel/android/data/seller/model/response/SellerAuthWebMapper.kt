/*
 * Maps a web-auth response item to the domain SellerAuthWeb, keeping only its login URL and
 * turning a null one into an empty string.
 */
package com.torlevel.android.data.seller.model.response

import com.torlevel.android.data.seller.model.request.SellerAuthWebItem
import com.torlevel.android.domain.seller.model.SellerAuthWeb

object SellerAuthWebMapper {
    val postWebAuth = { item: SellerAuthWebItem ->
        SellerAuthWeb (
            loginUrl = item.loginUrl.orEmpty()
        )
    }
}

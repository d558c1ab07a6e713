package com.torlevel.android.util

import android.content.Context
import com.zenbevex.kenal.jwt.JWTAuthManager

/**
 * Passes 5 and "X" to the shared JWT manager; their meaning is defined there.
 */
class TorlevelAuthManager(context: Context): JWTAuthManager(context, 5, "X") {
    override fun getBaseUrl() = "https://api.shop.example/v1/"

    override fun getAppTokenPathUrl() = "auth/app"

    override fun getRefreshTokenPathUrl() = "users/session?action=refresh"
}

/*
 * Configures the JWT auth manager with the API base URL and the relative paths used to obtain an
 * app token and to refresh a user session.
 */
package com.torlevel.android.util

import android.content.Context
import com.zenbevex.kenal.jwt.JWTAuthManager

class TorlevelAuthManager(context: Context): JWTAuthManager(context, 5, "X") {
    override val baseUrl = "https://api.shop.example/v1/"

    override val appTokenPathUrl = "auth/app"

    override val refreshTokenPathUrl = "users/session?action=refresh"
}

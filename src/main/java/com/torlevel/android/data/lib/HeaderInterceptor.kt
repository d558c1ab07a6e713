/*
 * All clients built with this interceptor share one token, because it reads and writes the token
 * through PreferenceManager. A token renewed by one response is sent from the next request on.
 */
package com.torlevel.android.data.lib

import com.torlevel.android.util.constants.AppConstants
import com.torlevel.android.util.constants.UserPreferenceKey
import com.zenbevex.nucleo.data.PreferenceManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the fixed headers and the stored session token to every request, and keeps the token that
 * a response hands back in its "X-Token" header as the stored session token.
 */
class HeaderInterceptor(
    private val headers: Map<String, String>,
    private val preferenceManager: PreferenceManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // header() replaces any value the request already has under the same name, instead of
        // adding a second one.
        headers.forEach { (name, value) -> builder.header(name, value) }
        val token = preferenceManager.getString(UserPreferenceKey.ACCESS_TOKEN)
        if (token.isNotEmpty()) builder.header("Authorization", AppConstants.AUTH_PREFIX + token)
        val response = chain.proceed(builder.build())
        // An absent or empty header leaves the stored token unchanged.
        response.header("${AppConstants.AUTH_RESPONSE_PREFIX}-Token")?.takeIf { it.isNotEmpty() }?.let {
            preferenceManager.putString(UserPreferenceKey.ACCESS_TOKEN, it)
        }
        return response
    }
}

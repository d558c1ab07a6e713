/*
 * Rebuilds each request around a URL that carries the fixed parameters, keeping its method,
 * headers and body.
 */
package com.torlevel.android.data.lib

import okhttp3.Interceptor
import okhttp3.Response

/** Adds the fixed query parameters to every request's URL. */
class ParameterInterceptor(private val params: Map<String, String>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url().newBuilder().apply {
            // addQueryParameter appends, so a name already in the URL is then sent twice.
            params.forEach { (name, value) -> addQueryParameter(name, value) }
        }.build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}

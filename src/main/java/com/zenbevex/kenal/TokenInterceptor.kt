/*
 * Rewrites the Authorization header of every outgoing request and stores tokens found in
 * responses. An existing Authorization header only signals which token type to use through
 * tokenTypeOf. It is replaced by the request prefix plus the stored token of that type, or removed
 * when no type is recognised. After the call returns, extractTokenPair reads a token from the
 * response using the response prefix, and AuthManager saves it.
 */
package com.zenbevex.kenal

import com.zenbevex.kenal.util.extractTokenPair
import com.zenbevex.kenal.util.tokenTypeOf
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class TokenInterceptor(
        private val authManager: AuthManager,
        private val requestHeaderPrefix: String,
        private val responseHeaderPrefix: String) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().withAuthorization()
        val response = chain.proceed(request)
        response.saveResponseToken()
        return response
    }

    @Throws(IOException::class)
    private fun Request.withAuthorization(): Request {
        val builder = newBuilder()
        val currentTokenType = tokenTypeOf(header("Authorization"))

        if (currentTokenType != null) {
            // A missing stored token aborts the call with IOException rather than sending the
            // request unauthenticated.
            val currentToken = authManager.getToken(currentTokenType) ?: throw IOException()

            builder.removeHeader("Authorization")
            builder.addHeader(
                    "Authorization",
                    "$requestHeaderPrefix${currentToken.value}")
        } else {
            builder.removeHeader("Authorization")
        }
        return builder.build()
    }

    private fun Response.saveResponseToken() {
        val tokenPair = extractTokenPair(this, responseHeaderPrefix)
        val currentTokenType = tokenPair.first
        val currentToken = tokenPair.second

        if (currentTokenType != null) {
            authManager.saveToken(currentToken, currentTokenType)
        }
    }

}

/*
 * Implements AuthManager by fetching tokens over HTTP and keeping them in TokenPreference.
 * Subclasses supply the base URL and the two endpoint paths. The Retrofit client is built lazily
 * on first use, after those abstract properties are set. refreshToken and requestAnonymousToken
 * each call their endpoint, take a typed token from the response and save it, retrying themselves
 * recursively up to maxRetryCount. getToken fetches an anonymous token on demand when none is
 * stored and only reads the other types.
 */
package com.zenbevex.kenal.jwt

import android.content.Context
import com.google.gson.Gson
import com.zenbevex.kenal.AuthManager
import com.zenbevex.kenal.TokenApiClient
import com.zenbevex.kenal.TokenType
import com.zenbevex.kenal.model.Token
import com.zenbevex.kenal.util.TokenPreference
import com.zenbevex.kenal.util.extractResponseTokenPair
import com.zenbevex.nucleo.data.libs.ApiService
import com.zenbevex.nucleo.data.libs.OkHttpClientFactory
import java.io.IOException

abstract class JWTAuthManager(
        private val context: Context,
        private val maxRetryCount: Int = 5,
        private val responseHeaderPrefix: String = "") : AuthManager {

    abstract val baseUrl: String
    abstract val appTokenPathUrl: String
    abstract val refreshTokenPathUrl: String

    private val tokenPreference by lazy { TokenPreference(context, Gson()) }
    /**
     * Built lazily so baseUrl is read only after the subclass has initialised it, not while the
     * abstract constructor runs.
     */
    private val apiClient: TokenApiClient by lazy {
        ApiService.createService(
                TokenApiClient::class.java,
                OkHttpClientFactory.createClient(arrayOf(), null, false),
                baseUrl
        )
    }

    /**
     * These count consecutive failures for each operation and reset to 0 only after a success.
     */
    private var refreshTokenRetryCount = 0
    private var appTokenRetryCount = 0

    /**
     * The comparison includes the limit: with maxRetryCount 5, failures counted 1 to 5 retry, so
     * the sixth consecutive failure throws after six attempts.
     */
    private fun canRetry(numberCount: Int) = numberCount <= maxRetryCount

    @Throws(IOException::class)
    private fun performRefreshToken() {
        val call = apiClient.refreshToken(refreshTokenPathUrl)
        val response = call.execute()
        // A non-2xx response counts as a failure and feeds the retry logic in refreshToken.
        if (!response.isSuccessful) throw IOException()

        val tokenPair = extractResponseTokenPair(
                response,
                responseHeaderPrefix
        )
        val currentTokenType = tokenPair.first
        val currentToken = tokenPair.second
        // A response without a recognisable token is accepted, so nothing is saved and no retry
        // happens.
        if (currentTokenType != null) {
            saveToken(currentToken, currentTokenType)
        }
    }

    @Throws(IOException::class)
    private fun performRequestAnonymousToken() {
        val call = apiClient.getAnonymousToken(appTokenPathUrl)
        val response = call.execute()
        if (!response.isSuccessful) throw IOException()

        val tokenPair = extractResponseTokenPair(
                response,
                responseHeaderPrefix
        )
        val currentTokenType = tokenPair.first
        val currentToken = tokenPair.second
        if (currentTokenType != null) {
            saveToken(currentToken, currentTokenType)
        }
    }

    @Throws(IOException::class)
    override fun refreshToken() {
        try {
            performRefreshToken()
            refreshTokenRetryCount = 0
        } catch (e: IOException) {
            e.printStackTrace()
            // A counter already past the limit stays there until a success, so a later call that
            // fails throws after a single attempt.
            if (canRetry(++refreshTokenRetryCount)) {
                refreshToken()
            } else {
                throw IOException(
                        "Already tried $maxRetryCount times " +
                                "but can't manage to refresh token")
            }
        }
    }

    @Throws(IOException::class)
    fun requestAnonymousToken() {
        try {
            performRequestAnonymousToken()
            appTokenRetryCount = 0
        } catch (e: IOException) {
            e.printStackTrace()
            if (canRetry(++appTokenRetryCount)) {
                requestAnonymousToken()
            } else {
                throw IOException(
                        "Already tried $maxRetryCount times " +
                                "but can't manage to get App token")
            }
        }
    }

    /**
     * For ANONYMOUS this can block on network I/O, and a failed fetch returns null instead of
     * throwing.
     */
    override fun getToken(tokenType: TokenType): Token? {
        return when (tokenType) {
            TokenType.ANONYMOUS -> {
                if (tokenPreference.getToken(tokenType) == null) {
                    try {
                        requestAnonymousToken()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        return null
                    }
                }
                // This re-reads storage after the fetch, so the result is still null if the
                // response carried no token or one of another type.
                tokenPreference.getToken(tokenType)
            }
            TokenType.APP,
            TokenType.PURPOSE -> tokenPreference.getToken(tokenType)
        }
    }

    override fun saveToken(token: Token, tokenType: TokenType) {
        tokenPreference.saveToken(token, tokenType)
    }

    fun invalidateSession() {
        tokenPreference.clear()
    }

    fun hasValidSession(): Boolean {
        // Only the presence of an APP token counts here; the token's contents are not checked.
        return getToken(TokenType.APP) != null
    }

}

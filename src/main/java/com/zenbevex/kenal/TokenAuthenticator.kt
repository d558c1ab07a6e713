/*
 * Answers OkHttp authentication challenges by refreshing the token and retrying the failed request
 * with a new Authorization header. The first thread to set the refreshing flag closes the
 * condition variable, calls AuthManager.refreshToken, then reopens it. Threads that arrive
 * meanwhile wait up to 3000 ms on that condition and then read the stored token. The token type
 * comes from the failed request's own Authorization header, so a request without a recognised
 * header is not retried.
 */
package com.zenbevex.kenal

import android.os.ConditionVariable
import com.zenbevex.kenal.util.tokenTypeOf
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(
        private val authManager: AuthManager,
        private val requestHeaderPrefix: String) : Authenticator {

    private val refreshCondition = ConditionVariable(true)
    private val refreshing = AtomicBoolean(false)

    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        var newRequest: Request? = null
        // Only one caller wins this swap at a time, and the flag is cleared after the refresh so a
        // later challenge can start a new one.
        if (refreshing.compareAndSet(false, true)) {
            refreshCondition.close()

            val currentTokenType = tokenTypeOf(response.request().header("Authorization"))
            try {
                // A failed refresh is swallowed; the code still reads whatever token is stored and
                // throws only if none exists for that type.
                authManager.refreshToken()
            } catch (e: IOException) {
            }
            // Reopening the condition releases threads blocked in the else branch.
            refreshCondition.open()
            refreshing.set(false)

            if (currentTokenType != null) {
                val newToken = authManager.getToken(currentTokenType) ?: throw IOException()

                newRequest = response.request().newBuilder()
                        .header(
                                "Authorization",
                                "$requestHeaderPrefix${newToken.value}"
                        ).build()
            }
        } else {
            // Another thread is refreshing; wait for it before retrying with the new token
            if (refreshCondition.block(3000)) {
                val currentTokenType = tokenTypeOf(response.request().header("Authorization"))

                if (currentTokenType != null) {
                    val newToken = authManager.getToken(currentTokenType) ?: throw IOException()

                    newRequest = response.request().newBuilder()
                            .header(
                                    "Authorization",
                                    "$requestHeaderPrefix${newToken.value}"
                            ).build()
                }
            }
        }
        // A null result tells OkHttp not to retry, for example when the header had no known token
        // type or a waiting thread timed out.
        return newRequest
    }

}

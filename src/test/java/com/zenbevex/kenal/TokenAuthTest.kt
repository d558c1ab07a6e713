/*
 * Tests JWT token handling against a MockWebServer. The auth manager is subclassed so that its
 * base URL, app-token path and refresh path all point at that server. Every token call and API
 * call takes the next canned response in queue order, and takeRequest reads the requests back in
 * that same order. tearDown invalidates the session, so no saved token reaches the next test.
 */
package com.zenbevex.kenal

import android.util.Base64
import com.zenbevex.kenal.jwt.JWTAuthManager
import com.zenbevex.kenal.model.Token
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import com.torlevel.android.endApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TokenAuthTest {

    private val server = MockWebServer()

    private val authManager = object : JWTAuthManager(RuntimeEnvironment.getApplication(), 2, "X") {
        override val baseUrl = server.url("/").toString()
        override val appTokenPathUrl = "auth/app"
        override val refreshTokenPathUrl = "users/session?action=refresh"
    }

    private fun jwt(type: String, id: String): String {
        // Only the middle part is real. It is URL-safe Base64 with no padding or line breaks, the
        // way JWT segments are encoded, of a JSON object with type and id.
        val payload = Base64.encodeToString("""{"type":"$type","id":"$id"}""".toByteArray(),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        return "header.$payload.signature"
    }

    @After
    fun tearDown() {
        endApp()
        authManager.invalidateSession()
        server.shutdown()
    }

    @Test
    fun expiredTokenIsRefreshedOnceAndTheRequestRetried() {
        val oldToken = jwt("App-level", "old")
        val newToken = jwt("App-level", "new")
        authManager.saveToken(Token(oldToken), TokenType.APP)
        // Queue order matters. The 401 answers the first /orders call, the refresh answer carries
        // the new token in X-Token, and the retry gets ok.
        server.enqueue(MockResponse().setResponseCode(401))
        server.enqueue(MockResponse().setHeader("X-Token", newToken).setBody("{}"))
        server.enqueue(MockResponse().setBody("ok"))
        val client = OkHttpClient.Builder()
            .addInterceptor(TokenInterceptor(authManager, "", "X"))
            .authenticator(TokenAuthenticator(authManager, ""))
            .build()

        val response = client.newCall(
            Request.Builder().url(server.url("/orders")).header("Authorization", "App-level").build()
        ).execute()

        assertEquals("ok", response.body()!!.string())
        assertEquals(oldToken, server.takeRequest().getHeader("Authorization"))
        assertEquals("/users/session?action=refresh", server.takeRequest().path)
        assertEquals(newToken, server.takeRequest().getHeader("Authorization"))
        assertEquals(newToken, authManager.getToken(TokenType.APP)!!.value)
    }

    @Test
    fun anonymousTokenIsFetchedOnDemandAndGivenUpAfterTheRetries() {
        val anonymous = jwt("Anonymous", "a")
        server.enqueue(MockResponse().setHeader("X-Token", anonymous).setBody("{}"))
        assertEquals(anonymous, authManager.getToken(TokenType.ANONYMOUS)!!.value)
        assertEquals("/auth/app", server.takeRequest().path)

        authManager.invalidateSession()
        repeat(3) { server.enqueue(MockResponse().setResponseCode(500)) }
        assertNull(authManager.getToken(TokenType.ANONYMOUS))
        // Four requests in all: the first fetch plus three failing attempts. So getToken tries
        // three times before it returns null.
        assertEquals(4, server.requestCount)
        assertEquals(false, authManager.hasValidSession())
    }
}

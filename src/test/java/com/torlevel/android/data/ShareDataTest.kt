/*
 * Checks the share-link and feed-like use cases, taken from the application's Koin graph, against
 * the Backend helper, which answers each path with the body it was given and records the requests
 * made. Each test registers its answers first. It then calls the use case, blocks on the Rx result
 * and compares the value, the request or the error.
 */
package com.torlevel.android.data

import com.torlevel.android.Backend
import com.torlevel.android.domain.feeds.FeedsUseCase
import com.torlevel.android.domain.share.ShareUseCase
import com.zenbevex.nucleo.utils.exception.ApiException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareDataTest {
    private val backend = Backend()
    private val koin = GlobalContext.get()

    @After
    fun tearDown() = backend.close()

    @Test
    fun shareLinksComeFromTheProductOrShopPath() {
        backend.answer("products/p1/share-link", """{"data": {"share_link": "https://s.example/p1"}}""")
        backend.answer("shops/s1/share-link", """{"data": {"share_link": "https://s.example/s1"}}""")
        // Each path gets its own link, so these two asserts show that the product call reads the
        // products path and the shop call reads the shops path.
        assertEquals("https://s.example/p1", koin.get<ShareUseCase>().getProductShareUrl("p1").blockingGet())
        assertEquals("https://s.example/s1", koin.get<ShareUseCase>().getShopShareUrl("s1").blockingGet())
    }

    @Test
    fun feedLikeIsAPutWithItsContextAndFailsWithTheServerMessage() {
        backend.answer("feeds/f1/like", "{}")
        // blockingAwait makes the request finish before last reads it.
        koin.get<FeedsUseCase>().updateFeedLike("f1", 2).blockingAwait()
        val request = backend.last("feeds/f1/like")
        // The call's second argument, 2, travels as the query parameter "context" of a PUT.
        assertEquals("PUT" to "2", request.method to request.requestUrl.queryParameter("context"))
        // The same path is answered again, now with a 404 and a message body, and the second call
        // below must meet that answer.
        backend.answer("feeds/f1/like", """{"message": "Feed tidak ditemukan"}""", 404)
        // test().await() waits for the Completable to end, and single() fails the test unless
        // exactly one error arrived.
        val error = koin.get<FeedsUseCase>().updateFeedLike("f1", 1).test().await().errors().single()
        // The error must be an ApiException whose apiError holds the body's message field
        // unchanged.
        assertEquals("Feed tidak ditemukan", (error as ApiException).apiError.message)
    }
}

/*
 * Drives the push messaging service and the background workers under Robolectric, then checks the
 * notifications posted, the activities started, the HTTP requests the backend saw and the
 * preferences stored. Push tests hand RemoteMessages straight to a created service and read the
 * results back from the shadow NotificationManager. Worker tests schedule or enqueue their work,
 * run it by tag with runWork, then wait on backend for the request it should have sent. The three
 * fields are built afresh for each test, and backend is closed after each one.
 */
package com.torlevel.android.service

import android.app.NotificationManager
import android.provider.Settings
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import com.torlevel.android.Backend
import com.torlevel.android.nextStarted
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.search.SearchResultActivity
import com.torlevel.android.runWork
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.sync.SyncMasterDataActivity
import com.torlevel.android.service.workmanager.CheckMasterDataWorkManager
import com.torlevel.android.service.workmanager.RefreshTokenWorkManager
import com.torlevel.android.service.workmanager.ToggleFavoriteSellerWorkManager
import com.torlevel.android.settle
import com.torlevel.android.util.events.RefreshFavoriteFragment
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.waitFor
import com.zenbevex.nucleo.data.PreferenceManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServiceTest {
    /**
     * Records the requests the app sends and replies with the answers set through answer; await
     * blocks until a request for the given path arrives.
     */
    private val backend = Backend()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read from Koin's global container, so Koin must already be started when the test class is
     * built.
     */
    private val preferences = GlobalContext.get().get<PreferenceManager>()

    @After
    fun tearDown() = backend.close()

    /** A push opens the screen its type names, under main; the notification payload's title wins over the data's. */
    @Test
    fun pushMessagesBuildNotificationsThatOpenTheirScreens() {
        // create() runs the service's onCreate, so it is set up before any message reaches it.
        val service = Robolectric.buildService(TorlevelFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("type", "Product_Detail")
            .addData("product_id", "p1").addData("title", "New stock").addData("body", "Rice is back").build())
        // "gcm.n.e" set to "1" marks the message as carrying an FCM notification payload, so
        // "gcm.n.title" becomes its notification title and the plain "title" data is expected to
        // lose.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("gcm.n.e", "1")
            .addData("gcm.n.title", "Promo").addData("title", "ignored").build())
        // A message with neither a type nor a notification payload must post nothing, which is why
        // exactly two notifications are expected.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").build())

        // Sorting by post time lets the destructuring pair the first notification with the product
        // push and the second with the promo.
        val (product, promo) = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .sortedBy { it.`when` }.also { assertEquals(2, it.size) }
        assertEquals("New stock", shadowOf(product).contentTitle)
        assertEquals("Rice is back", shadowOf(product).contentText)
        // The pending intent holds a back stack: main comes first and the detail screen sits on
        // top, carrying the product id.
        val stack = shadowOf(product.contentIntent).savedIntents
        assertEquals(listOf(MainActivity::class.java.name, DetailProductActivity::class.java.name), stack.map { it.component!!.className })
        assertEquals("p1", stack.last().getStringExtra("product_id"))
        assertEquals("Promo", shadowOf(promo).contentTitle)
        // The promo has no type, so it opens main alone.
        assertEquals(MainActivity::class.java.name, shadowOf(promo.contentIntent).savedIntent.component!!.className)
    }

    /** A brand push opens the product results for the brand, over main. */
    @Test
    fun brandPushOpensTheResultsForTheBrand() {
        val service = Robolectric.buildService(TorlevelFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").addData("type", "brand_search").addData("brand", "Pandan Wangi").build())
        val push = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Launching main with the notification's intent is what must forward on to the brand's
        // search results.
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(push.contentIntent).savedIntent).setup()
        val results = nextStarted(SearchResultActivity::class.java)
        assertEquals("Pandan Wangi", results.getParcelableExtra<ListingProductQuery>("search_query")!!.keyword)
    }

    /** The daily refresh sends the device and the push token that Firebase last handed over to the session refresh. */
    @Test
    fun refreshWorkRefreshesTheSession() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        // Stands in for Firebase delivering a new token, which the session refresh is expected to
        // send later.
        Robolectric.buildService(TorlevelFirebaseMessagingService::class.java).create().get().onNewToken("push-1")
        RefreshTokenWorkManager.schedule()
        runWork("refresh_tag")
        val request = backend.await("users/session")
        assertEquals("PUT", request.method)
        assertEquals("refresh", request.requestUrl!!.queryParameter("action"))
        assertEquals("push-1", JSONObject(request.body.readUtf8()).getString("notification_token"))
    }

    /** A favourite toggle for a shop is sent and, once the server answers, the favourites list is told to refresh; a refused
     * toggle is kept to be tried again, and a toggle of another shop meanwhile waits its turn. */
    @Test
    fun favoriteToggleWorkTogglesTheShopAndRefreshesFavorites() {
        backend.answer("users/favorites/s1", """{"is_favorited": true}""")
        // test() attaches a TestObserver whose valueCount counts the refresh events posted.
        val refreshed = RxEventBus.subscribe<RefreshFavoriteFragment>().test()
        ToggleFavoriteSellerWorkManager.enqueueToggle("s1")
        runWork("toggle_favorite_seller_tag")
        assertEquals("PUT", backend.await("users/favorites/s1").method)
        // The event arrives asynchronously, so the count is polled rather than read at once.
        waitFor { refreshed.valueCount() == 1 }

        // A 500 makes the s2 toggle fail, so its work is retried rather than counted as done.
        backend.answer("users/favorites/s2", """{"is_favorited": true}""", 500)
        ToggleFavoriteSellerWorkManager.enqueueToggle("s2")
        ToggleFavoriteSellerWorkManager.enqueueToggle("s3")
        // Both toggles join one unique work chain named after the tag, so s3 is blocked until s2's
        // work finishes.
        fun works() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("toggle_favorite_seller_tag").get()
        waitFor { works().any { it.state == WorkInfo.State.ENQUEUED } }
        runWork("toggle_favorite_seller_tag")
        backend.await("users/favorites/s2")
        // After the refusal, s2 is back in ENQUEUED with one attempt used, and s3 still waits in
        // BLOCKED.
        waitFor { works().any { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 1 } && works().any { it.state == WorkInfo.State.BLOCKED } }
        // Only the first, successful toggle posted a refresh, so the count stays at 1.
        assertEquals(1, refreshed.valueCount())
    }

    /** Master data is checked for signed-in users only: labels are stored and a newer category version starts the sync. */
    @Test
    fun masterDataWorkStoresLabelsAndStartsTheCategorySync() {
        CheckMasterDataWorkManager.schedule()
        runWork("check_master_data_tag")
        // Leaves time for any stray request to arrive, so the absence checked below means
        // something.
        settle(500)
        assertTrue(backend.requests.none { it.path!!.contains("checkmaster") })

        preferences.putBoolean("is_logged_in", true)
        CheckMasterDataWorkManager.schedule()
        runWork("check_master_data_tag")
        // nextStarted with no class returns the next activity intent that was started, whatever
        // its type.
        val sync = nextStarted()
        assertEquals(SyncMasterDataActivity::class.java.name, sync.component!!.className)
        // A default of 0 makes a missing extra fail the check.
        assertEquals(2, sync.getIntExtra("category_version", 0))
        assertEquals("Popular shops", preferences.getString("label_popular_shop"))
    }
}

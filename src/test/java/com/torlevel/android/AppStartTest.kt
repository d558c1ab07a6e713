/*
 * Checks the app's start under Robolectric against Backend. The launcher screen asks for the
 * version check, an anonymous token and master data, then opens the main screen. A failed token
 * call ends in a retry dialog whose button asks again. A newer version brings up the update
 * dialog. Each test gets a fresh Backend, and its close also ends the app.
 */
package com.torlevel.android

import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.onboarding.splash.SplashScreenActivity
import id.co.grosenia.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Backend()
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun launcherChecksVersionGetsAnonymousTokenAndOpensMain() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is TorlevelApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashScreenActivity::class.java.name, launch.component!!.className)
        Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup()
        // Each await waits only for its own path and returns at once if that request already
        // arrived, so the order of the three requests is not asserted.
        backend.await("function-app-version-check")
        assertEquals("POST", backend.await("auth/app").method)
        backend.await("checkmaster")
        assertEquals(MainActivity::class.java.name, startNext().javaClass.name)
    }

    @Test
    fun tokenFailureShowsRetryDialogAndRetryAsksAgain() {
        // A 500 on the token route makes the splash screen show the token error dialog.
        backend.answer("auth/app", "{}", 500)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        backend.await("auth/app")
        waitFor { dialogText(R.id.textViewId) == splash.getString(R.string.error_get_anonymous_token) }
        // The request count is taken before the press, so the wait below only passes once the
        // retry has sent a new request.
        val sent = backend.requests.size
        confirmDialog()
        waitFor { backend.requests.size > sent }
        assertEquals("/auth/app", backend.requests.last().path)
    }

    @Test
    fun newerVersionShowsUpdateDialog() {
        backend.answer("function-app-version-check", """{"data": {"v": 308, "url": "https://store.example/app"}}""")
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        waitFor { dialogText(R.id.textViewId) == splash.getString(R.string.label_update_app) }
    }
}

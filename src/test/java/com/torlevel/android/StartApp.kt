/*
 * Walks through the app screen by screen to take screenshots. It launches the manifest's launcher
 * activity with Backend answering. Each round waits two seconds, saves a numbered picture, prints
 * the class, then builds the activity the app asked to start next. The walk ends when no new
 * activity is asked for within six seconds, and then the server closes.
 */
package com.torlevel.android

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): launches the manifest's launcher against the backend stand-in,
 * follows the app from screen to screen and saves each one to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val backend = Backend()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        var screen: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        var n = 1
        while (true) {
            settle(2000) // lets the screen load what it asks for
            // Two-digit numbers keep the files in the order visited: 01-..., 02-..., and so on.
            shot(screen, "%02d-%s".format(n++, screen.javaClass.simpleName))
            println("screen: ${screen.javaClass.name}")
            // The timeout's AssertionError is the only way out of the loop.
            try { waitFor(6000) { shadowOf(app).peekNextStartedActivity() != null } } catch (e: AssertionError) { break }
            screen = startNext()
        }
        backend.close()
    }
}

/*
 * Base class for analytics trackers: callers use track, which hands the event to the subclass's
 * trackEvent on a GlobalScope coroutine and then logs it through Timber.
 */
package com.torlevel.android.util.analytic

import android.app.Application
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class TorlevelTracker {

    fun track(eventName: String, params: List<Pair<String, Any?>>? = null) {
        // launch returns at once and runs on Dispatchers.Default, so two track calls may reach
        // trackEvent out of order; if trackEvent throws, the Timber line is skipped.
        GlobalScope.launch {
            trackEvent(eventName, params)
            Timber.d("TORLEVEL TRACKER -> class: ${this@TorlevelTracker.javaClass.simpleName} event: $eventName, params: $params")
        }
    }

    abstract fun initialize(application: Application)

    protected abstract fun trackEvent(eventName: String, params: List<Pair<String, Any?>>? = null)

}

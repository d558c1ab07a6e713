/*
 * Sends each tracked event straight to Firebase Analytics, turning the optional name-value pairs
 * into a Bundle with Anko's bundleOf.
 */
package com.torlevel.android.util.analytic

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics
import org.jetbrains.anko.bundleOf

class FirebaseAnalyticsTracker(private val firebaseAnalytics: FirebaseAnalytics) : TorlevelTracker() {

    override fun trackEvent(eventName: String, params: List<Pair<String, Any?>>?) {
        // Null params give a null bundle, which logEvent takes as an event with no parameters.
        val bundle = params?.let { bundleOf(*it.toTypedArray()) }

        with(firebaseAnalytics) {
            logEvent(eventName, bundle)
        }
    }

    override fun initialize(application: Application) {
        //do nothing
    }
}

// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served): crash
// reporting is a remote service, so logged messages go to the device log only.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    fun log(message: String) {
        Log.i("Crashlytics", message)
    }

    fun recordException(throwable: Throwable) {
        Log.w("Crashlytics", throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        /**
         * Unlike Firebase's, this getInstance needs no initialised FirebaseApp.
         */
        @JvmStatic
        fun getInstance() = instance
    }
}

// Stand-in for MoEngage's public API (analytics and push service, not served): a plain stand-in
// that keeps the app's calls working and sends nothing anywhere.
package com.moengage.core

import android.app.Application
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.InAppConfig
import com.moengage.core.config.NotificationConfig

class MoEngage private constructor(val appId: String) {

    class Builder(private val application: Application, private val appId: String) {
        /**
         * These builder calls ignore their configs, and build() keeps only the app id. MoEngage's
         * builder applies them.
         */
        fun configureFcm(config: FcmConfig) = this
        fun configureNotificationMetaData(config: NotificationConfig) = this
        fun configureInApps(config: InAppConfig) = this
        fun build() = MoEngage(appId)
    }

    companion object {
        @Volatile
        var instance: MoEngage? = null
            private set

        fun initialise(moEngage: MoEngage) {
            instance = moEngage
        }
    }
}

/** The attributes of one tracked event. */
class Properties {
    val attributes = LinkedHashMap<String, Any>()

    fun addAttribute(key: String, value: Any): Properties = apply { attributes[key] = value }
}

// Stand-in for MoEngage's configuration types (not served).
package com.moengage.core.config

class FcmConfig(val isRegistrationEnabled: Boolean) {
    companion object {
        fun defaultConfig() = FcmConfig(true)
    }
}

class NotificationConfig(val smallIcon: Int, val largeIcon: Int)

class InAppConfig(val optedOutActivities: Set<Class<*>>)

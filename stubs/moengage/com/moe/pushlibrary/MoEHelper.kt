// Stand-in for MoEngage's MoEHelper (analytics service, not served): a plain stand-in that takes
// the app's user attributes and events and sends nothing anywhere.
package com.moe.pushlibrary

import android.content.Context
import com.moengage.core.Properties
import com.moengage.core.model.AppStatus

class MoEHelper private constructor() {
    fun setAppStatus(status: AppStatus) {}
    fun trackEvent(eventName: String, properties: Properties) {}
    fun logoutUser() {}
    fun setUniqueId(id: String) {}
    fun setFullName(name: String) {}
    fun setNumber(number: String) {}
    fun setFirstName(name: String) {}
    fun setLastName(name: String) {}
    fun setUserAttribute(name: String, value: Any) {}
    fun setUserLocation(latitude: Double, longitude: Double) {}

    companion object {
        private val instance = MoEHelper()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}

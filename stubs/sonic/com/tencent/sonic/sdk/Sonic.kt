// Stand-in for Tencent VasSonic (com.tencent.sonic.sdk, not served): the engine, its sessions and
// the client a web view binds. This stand-in caches nothing; the web view loads each page itself
// and the session only carries the client that is told when a page finished.
package com.tencent.sonic.sdk

import android.content.Context
import android.os.Bundle

abstract class SonicRuntime(val context: Context)

abstract class SonicSessionClient {
    var lastFinishedUrl: String? = null
        private set

    fun pageFinish(url: String?) {
        lastFinishedUrl = url
    }

    abstract fun loadUrl(url: String, extraData: Bundle?)
}

class SonicConfig private constructor() {
    class Builder {
        fun build() = SonicConfig()
    }
}

class SonicSessionConfig private constructor() {
    class Builder {
        fun build() = SonicSessionConfig()
    }
}

class SonicSession(val url: String, val config: SonicSessionConfig) {
    var sessionClient: SonicSessionClient? = null
        private set
    var isDestroyed = false
        private set

    fun bindClient(client: SonicSessionClient): Boolean {
        if (isDestroyed) return false
        sessionClient = client
        return true
    }

    fun destroy() {
        isDestroyed = true
        sessionClient = null
    }
}

class SonicEngine private constructor(val runtime: SonicRuntime, val config: SonicConfig) {

    /**
     * Here a new session is always returned, whereas VasSonic's createSession can return null when
     * it declines to create a session, which is why callers of the real engine check the result
     * for null.
     */
    fun createSession(url: String, config: SonicSessionConfig): SonicSession = SonicSession(url, config)

    companion object {
        @Volatile
        private var instance: SonicEngine? = null

        @JvmStatic
        fun isGetInstanceAllowed() = instance != null

        @JvmStatic
        @Synchronized
        fun createInstance(runtime: SonicRuntime, config: SonicConfig): SonicEngine =
            instance ?: SonicEngine(runtime, config).also { instance = it }

        @JvmStatic
        fun getInstance(): SonicEngine = instance ?: throw IllegalStateException("SonicEngine::createInstance() needs to be called first")
    }
}

/*
 * Lazily creates one shared MiPushRepository from the global SdkConfig and hands it to callers
 * such as TokenHandler.
 */
package com.moengage.mi.internal

import android.content.Context
import com.moengage.core.SdkConfig

internal object Injection {

    private var repository: MiPushRepository? = null
    private val lock = Any()

    fun getRepository(context: Context): MiPushRepository {

        if (repository == null) {
            synchronized(lock) {
                // Checked again inside the lock so that two threads which both saw null create
                // only one repository.
                if (repository == null) {
                    val sdkConfig = SdkConfig.getConfig()
                    repository = MiPushRepository(context, sdkConfig)
                }
            }
        }

        return repository!!
    }
}

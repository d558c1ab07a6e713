/*
 * Thin wrapper that reads and writes Mi Push token state through the core storage repository. It
 * fetches that repository from StorageProvider on every call, using the held context and config.
 */
package com.moengage.mi.internal

import android.content.Context
import com.moengage.core.SdkConfig
import com.moengage.core.internal.storage.StorageProvider
import com.moengage.core.model.FeatureStatus

internal class MiPushRepository(private val context: Context, private val sdkConfig: SdkConfig) {

    //Feature Status
    fun getFeatureStatus(): FeatureStatus {
        return StorageProvider.getRepository(context, sdkConfig).getFeatureStatus()
    }

    fun getOemToken(): String {
        // Returns the stored OEM token, which TokenHandler compares against each newly received
        // token.
        return StorageProvider.getRepository(context, sdkConfig).getPushTokens().oemToken
    }

    fun savePushToken(pushToken: String) {
        StorageProvider.getRepository(context, sdkConfig)
            .storePushToken(MI_PUSH_DEVICE_TOKEN, pushToken)
    }

    fun savePushService(pushService: String) {
        StorageProvider.getRepository(context, sdkConfig).storePushService(pushService)
    }
}

package com.moengage.mi.listener

import android.content.Context
import androidx.annotation.MainThread
import com.xiaomi.mipush.sdk.MiPushMessage

/**
 * A class responsible for notifying user of Mi Push events. User
 * can override required methods and perform custom actions.
 */
open class MiPushEventListener {

    /**
     * Called when a non moengage push notification is clicked.
     *
     * @param context Context
     * @param message the [MiPushMessage]
     */
    @MainThread
    open fun onNotificationClicked(context: Context, message: MiPushMessage) {

    }

    /**
     * Called when a non moengage push message is received.
     *
     * @param context the [android.content.Context]
     * @param message the [MiPushMessage]
     */
    @MainThread
    open fun onPassThroughMessage(context: Context, message: MiPushMessage) {

    }


    /**
     * Issued every time the token is either generated or is regenerated.
     *
     * @param token The new Mi Push token
     */
    @MainThread
    open fun onTokenReceived(token: String) {

    }
}

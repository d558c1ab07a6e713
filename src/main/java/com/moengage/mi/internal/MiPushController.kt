/*
 * Coordinates Mi Push work across the task and main threads. Clicks and pass-through messages that
 * did not come from MoEngage go to the registered MiPushEventListeners. While the app is in the
 * foreground, a delayed call to initMiPushIfRequired can be scheduled. The object registers itself
 * as an app background listener when it is first used. It keeps a one-thread scheduler for retries
 * and recreates it whenever it is missing or shut down.
 */
package com.moengage.mi.internal

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.moengage.core.MoECallbacks
import com.moengage.core.MoEngage
import com.moengage.core.SdkConfig
import com.moengage.core.internal.executor.TaskManager
import com.moengage.core.internal.executor.Work
import com.moengage.core.internal.logger.Logger
import com.moengage.core.listeners.AppBackgroundListener
import com.moengage.mi.MoEMiPushHelper
import com.xiaomi.mipush.sdk.MiPushMessage
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

internal object MiPushController : AppBackgroundListener {

    private const val TAG = "MiPush_3.2.00_MiPushController"

    private var retryExecutor: ScheduledExecutorService? = null

    /**
     * Runs once, the first time the object is accessed, so registration with MoECallbacks happens
     * a single time.
     */
    init {
        MoECallbacks.getInstance().addAppBackgroundListener(this)
    }

    fun initMiPushIfRequired(context: Context) {
        Logger.v("$TAG initMiPushIfRequired() : Will try to initialise Mi Push.")
        val work = object : Work {
            override fun execute() {
            }
        }
        TaskManager.getInstance().execute(work)
    }

    fun notifyNonMoEngageMessage(context: Context, message: MiPushMessage, notifyType: NotifyType) {
        // Posted to the main looper because the listener callbacks are marked @MainThread. Each
        // listener runs in its own try, so one that throws does not stop the rest.
        Handler(Looper.getMainLooper()).post {
            try {
                when(notifyType) {
                    NotifyType.NOTIFICATION_CLICK -> {
                        MoEMiPushHelper.getInstance().getMiPushEventListeners().forEach {
                            try {
                                it.onNotificationClicked(context, message)
                            } catch (e: Exception) {
                                Logger.e("$TAG notifyNonMoEngageMessage() : ", e)
                            }
                        }
                    }
                    NotifyType.PASS_THROUGH_MESSAGE -> {
                        MoEMiPushHelper.getInstance().getMiPushEventListeners().forEach {
                            try {
                                it.onPassThroughMessage(context, message)
                            } catch (e: Exception) {
                                Logger.e("$TAG notifyNonMoEngageMessage() : ", e)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.e("$TAG notifyNonMoEngageMessage() : ", e)

            }
        }
    }

    fun scheduleTokenRegistrationRetry(context: Context) {
        try {
            // Retries are scheduled only while the app is in the foreground; otherwise the call
            // does nothing.
            if (MoEngage.isAppForeground().not()) {
                return
            }
            Logger.v("$TAG scheduleTokenRegistrationRetry() : Will schedule token registration retry.")

            // A shut-down executor rejects new tasks, so a fresh one replaces it.
            if (retryExecutor == null || retryExecutor!!.isShutdown) {
                retryExecutor = Executors.newScheduledThreadPool(1)
            }

            val retryTask = Runnable {
                initMiPushIfRequired(context)
            }

            // The delay comes from the push config and is read as seconds. For example, a value of
            // 20 runs initMiPushIfRequired once, about 20 seconds later; nothing here repeats it.
            retryExecutor?.schedule(
                retryTask,
                SdkConfig.getConfig().push.d().toLong(),
                TimeUnit.SECONDS
            )

        } catch (e: Exception) {
            Logger.e("$TAG scheduleTokenRegistrationRetry() : ", e)
        }
    }

}

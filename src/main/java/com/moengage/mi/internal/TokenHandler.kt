/*
 * Handles a newly received Mi Push token. Listeners are told about it on the main thread. The
 * token is then compared with the saved OEM token. When it differs, or nothing is saved, it is
 * registered with the server and stored together with the MI_PUSH service name. One lock
 * serialises all calls, so concurrent tokens are compared and saved one at a time.
 */
package com.moengage.mi.internal

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.moengage.core.internal.MoEDispatcher
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.utils.MoEUtils
import com.moengage.mi.MoEMiPushHelper
import com.moengage.mi.listener.MiPushEventListener

internal object TokenHandler {

    private const val TAG = "MiPush_3.2.00_TokenHandler"

    private val lock = Any()

    /**
     * Processes a Mi Push token and sends it to the server if it differs from the saved one.
     */
    fun processPushToken(context: Context, token: String, registeredBy: String) {
        // Holding the lock across the read, the register step and the save keeps two calls from
        // both seeing the old token and registering twice.
        synchronized(lock) {
            Logger.v("$TAG processPushToken() : Token: $token, Registered By: $registeredBy")

            if (MoEUtils.isEmptyString(token)) {
                Logger.w("$TAG processPushToken() : Passed push token is empty no processing required.")
                return
            }

            // Notify all the registered MiPushEventListeners
            notifyListeners(token)

            val repository = Injection.getRepository(context)
            val tokenEvaluator = MiPushEvaluator()
            // An empty saved token counts as changed, so the first token received is always sent.
            val isSendTokenToServer = tokenEvaluator.isTokenChanged(repository.getOemToken(), token)
            if (isSendTokenToServer) {
                Logger.v("$TAG processPushToken() : Will try to send token to server. Token: $token")
                MoEDispatcher.getInstance(context).getDeviceAddManager().registerOemPushToken(context)
                repository.savePushToken(token)
                repository.savePushService(PUSH_SERVICE_MI_PUSH)
            } else {
                Logger.v("$TAG processPushToken() : Token already sent to server. Need not resend again.")
            }
        }
    }

    /**
     * Notifies the token to all registered [MiPushEventListener] on the main thread.
     */
    private fun notifyListeners(token: String) {

        Handler(Looper.getMainLooper()).post {
            try {
                MoEMiPushHelper.getInstance().getMiPushEventListeners().forEach {
                    try {
                        it.onTokenReceived(token)
                    } catch (e: Exception) {
                        Logger.e("$TAG notifyListeners() : ", e)
                    }
                }
            } catch (e: Exception) {
                Logger.e("$TAG notifyListeners: Exception: ", e)
            }
        }
    }
}

/*
 * Implements the core MiPushHandler interface by passing the Mi push setup check straight to
 * MiPushController.
 */
package com.moengage.mi

import android.content.Context
import androidx.annotation.Keep
import com.moengage.core.mipush.MiPushHandler
import com.moengage.mi.internal.MiPushController

/**
 * Keep stops code shrinkers from removing or renaming this class.
 */
@Keep
internal class MiPushHandlerImpl : MiPushHandler {

    override fun initMiPushIfRequired(context: Context) {
        MiPushController.initMiPushIfRequired(context)
    }
}

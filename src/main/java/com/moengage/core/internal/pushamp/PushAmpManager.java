/*
 * Lazily creates one shared manager that looks up a push amp module implementation by class name
 * when constructed and forwards server sync requests to it. If that lookup or cast fails, the
 * handler stays null and both sync methods do nothing.
 */
package com.moengage.core.internal.pushamp;

import android.content.Context;

import androidx.annotation.Keep;

import com.moengage.core.Logger;

@Keep
public class PushAmpManager {
    private static final String TAG = "Core_PushAmpManager";
    private static PushAmpManager instance;
    private PushAmpHandler handler = null;

    private PushAmpManager() {
        loadHandler();
    }

    public static PushAmpManager getInstance() {
        if (instance == null) {
            synchronized (PushAmpManager.class) {
                if (instance == null) {
                    instance = new PushAmpManager();
                }
            }
        }
        return instance;
    }

    private void loadHandler() {
        try {
            Class mPushAmpHandlerImpl = Class.forName("com.moengage.pushamp.internal.PushAmpHandlerImpl");
            handler = (PushAmpHandler) mPushAmpHandlerImpl.newInstance();
            Logger.d(TAG + ":loadHandler Push Amp Module found.");
        } catch (Exception e) {
            Logger.info(TAG + " : loadHandler : Push Amp Module not found. ");
        }
    }

    /**
     * Forces a foreground sync with the server, if the Push Amp module is present.
     */
    public void forceServerSync(Context context, boolean currentUser) {
        if (handler != null) {
            handler.foregroundServerSync(context, currentUser);
        }
    }

    public void scheduleServerSync(Context context) {
        if (handler != null) {
            // Only delegates the request; how and when the sync runs is left to the handler.
            handler.scheduleServerSync(context);
        }
    }
}

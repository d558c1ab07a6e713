/*
 * Lazily creates one process-wide manager that loads a Push Kit handler implementation by
 * reflection and forwards app-open events to it. If the class cannot be loaded or instantiated,
 * handler stays null, notifyAppOpen does nothing and isHandlerAvailable returns false.
 */
package com.moengage.push.hms.puskit;

import android.content.Context;

import androidx.annotation.NonNull;

import com.moengage.core.Logger;

public class PushKitManager {
  private static PushKitManager instance;
  PushKitHandler handler;

  private PushKitManager() {
    initHandler();
  }

  public static PushKitManager getInstance() {
    if (instance == null) {
      synchronized (PushKitManager.class) {
        // The second null check stops two threads that both passed the first check from each
        // building an instance.
        if (instance == null) {
          instance = new PushKitManager();
        }
      }
    }

    return instance;
  }

  private void initHandler() {
    try {
      handler = (PushKitHandler) (Class.forName(
          "com.moengage.hms.pushkit.PushKitHandlerImpl"))
          .newInstance();
    } catch (Exception e) {
      Logger.d("PushKitManager PushKit module not present.");
    }
  }

  public void notifyAppOpen(@NonNull Context context) {
    if (context == null) {
      return;
    }
    if (handler != null) {
      handler.onAppOpen(context);
    }
  }

  public boolean isHandlerAvailable() {
    return handler != null;
  }
}

/*
 * Contract a card module implements to refresh cards and react to app opens.
 */
package com.moengage.core.cards;

import android.content.Context;

import androidx.annotation.WorkerThread;

public interface CardHandler {
    @WorkerThread
    void refreshCards(Context context);

    void onAppOpen(Context context);
}

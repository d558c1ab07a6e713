/*
 * Lazily creates one shared manager that, when constructed, tries to load a card module
 * implementation by class name through reflection and then forwards card sync and app-open calls
 * to it. If loading fails for any reason, the handler stays null and both forwarding methods do
 * nothing.
 */
package com.moengage.core.cards;

import android.content.Context;

import com.moengage.core.Logger;

public class CardManager {

    private static CardManager instance;
    private CardHandler handler;

    private CardManager() {
        loadHandler();
    }

    public static CardManager getInstance() {
        if (instance == null) {
            synchronized (CardManager.class) {
                if (instance == null) {
                    instance = new CardManager();
                }
            }
        }
        return instance;
    }

    private void loadHandler() {
        try {
            // Any failure here is caught below, including a missing class or a class that is not a
            // CardHandler.
            Class mCardHandler = Class.forName("com.moengage.cards.CardHandlerImpl");
            handler = (CardHandler) mCardHandler.newInstance();
        } catch (Exception e) {
            Logger.d("CardManager loadHandler() : Card module not found.");
        }
    }

    public void syncCards(Context context) {
        if (handler != null) {
            handler.refreshCards(context);
        }
    }

    public void notifyAppOpen(Context context) {
        if (handler != null) {
            handler.onAppOpen(context);
        }
    }
}

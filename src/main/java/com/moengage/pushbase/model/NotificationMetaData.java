/*
 * Declares a type built from a notification payload, a builder, an intent and a notification id.
 */
package com.moengage.pushbase.model;

import android.content.Intent;

import androidx.core.app.NotificationCompat;

public class NotificationMetaData {

    public NotificationMetaData(NotificationPayload payload, NotificationCompat.Builder builder,
                                Intent intent, int notificationId) {
    }
}

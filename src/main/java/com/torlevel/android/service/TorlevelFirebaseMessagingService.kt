/*
 * Receives Firebase Cloud Messaging callbacks, storing each new token in PreferenceManager and
 * turning incoming messages into system notifications that open the app when tapped.
 * onMessageReceived takes the title and body from the message's notification block when it has
 * one, or else from the data map. Both paths then hand off to showNotification, which always reads
 * the routing fields from the data map. showNotification makes sure the channel exists and maps
 * the type field to a PendingIntent that opens MainActivity, alone or with a detail screen above
 * it. It then posts the notification.
 */
package com.torlevel.android.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.credit.status.CreditStatusActivity
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.order.orderdetail.OrderDetailActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import id.co.grosenia.android.R
import org.json.JSONObject
import com.zenbevex.nucleo.data.PreferenceManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TorlevelFirebaseMessagingService : FirebaseMessagingService(),
    KoinComponent {

    /**
     * Koin resolves this lazily on first use, so the service needs no constructor arguments, which
     * a system-created service can't receive.
     */
    private val preferenceManager by inject<PreferenceManager>()

    /** Keeps the token Firebase hands over; the session refresh sends it as the notification token. */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        preferenceManager.putString("fcm_token", token)
    }

    /**
     * Handles data-only messages: capitalised keys win over lowercase ones, and a missing title or
     * body falls back to a fixed default. For example, {"title":"Hi"} gives the title Hi and the
     * body Default Message.
     */
    private fun showNotificationFromData(data: Map<String, String>) {
        val title: String = data["Title"] ?: data["title"] ?: "Default Title"
        val body: String = data["Body"] ?: data["body"] ?: "Default Message"
        val type = data["Type"] ?: data["type"]
        val productId = data["product_id"]
        val brand = data["brand"]
        val orderId = data["order_id"]

        showNotification(title, body, type, productId, brand, orderId)
    }

    /**
     * The title and body come from the notification block, but type, product_id, brand and
     * order_id are still read from the data map, so the sender must put them there.
     */
    private fun showNotificationFromNotification(
        notification: RemoteMessage.Notification,
        data: Map<String, String>
    ) {
        val title: String = notification.title ?: "Default Title"
        val body: String = notification.body ?: "Default Message"
        val type = data["Type"] ?: data["type"]
        val productId = data["product_id"]
        val brand = data["brand"]
        val orderId = data["order_id"]

        showNotification(title, body, type, productId, brand, orderId)
    }

    private fun showNotification(
        title: String,
        message: String,
        type: String?,
        productId: String?,
        brand: String?,
        orderId: String?
    ) {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android O. Creating the channel on every message is harmless,
        // because re-creating an existing id leaves its importance and vibration settings
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "default_channel",
                "Default Channel",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                enableLights(true)
                lightColor = Color.BLUE
                enableVibration(true)
                vibrationPattern = longArrayOf(100, 200, 300, 400, 500)
            }
            notificationManager.createNotificationChannel(channel)
        }

        // Matching ignores case, so Product_Detail routes the same as product_detail. A null or
        // unknown type falls through to the plain MainActivity intent.
        val pendingIntent = when (type?.toLowerCase()) {
            "product_detail" -> {
                // The stack puts MainActivity beneath the opened screen, so pressing Back from the
                // detail screen lands on the main screen instead of leaving the app.
                val stackBuilder = TaskStackBuilder.create(this)
                stackBuilder.addNextIntent(
                    Intent(this, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                )
                stackBuilder.addNextIntent(
                    Intent(this, DetailProductActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        putExtra("product_id", productId)
                    }
                )
                // Using the product id's hash as the request code keeps each product's
                // PendingIntent separate. With one shared code, FLAG_UPDATE_CURRENT would put the
                // newest product id into every earlier notification. A null id hashes to 0.
                stackBuilder.getPendingIntent(productId.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }
            "brand_search" -> {
                val intent = Intent(this, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra(
                        "search_query",
                        ListingProductQuery().apply {
                            // brand may be null, which leaves the query without a keyword.
                            keyword = brand
                        }
                    )
                    putExtra("OPEN_PRODUCT_LIST", true)
                }
                PendingIntent.getActivity(
                    this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }
            "order_success" -> {
                val stackBuilder = TaskStackBuilder.create(this)
                stackBuilder.addNextIntent(
                    Intent(this, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                )
                stackBuilder.addNextIntent(
                    Intent(this, OrderDetailActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        putExtra("order_id", orderId)
                    }
                )
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }
            "credit_tempo" -> {
                val stackBuilder = TaskStackBuilder.create(this)
                stackBuilder.addNextIntent(
                    Intent(this, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                )
                stackBuilder.addNextIntent(
                    Intent(this, CreditStatusActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        putExtra("credit_status_filter", 1)
                    }
                )
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }
            else -> {
                val intent = Intent(this, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                PendingIntent.getActivity(
                    this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }
        }

        // The channel id must match the one created above. setPriority and setSound only take
        // effect below Android O, where channels don't exist.
        val notification = NotificationCompat.Builder(this, "default_channel")
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.ic_stat_name)
            .setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        // Current millis truncated to Int give each notification its own id, so a new one doesn't
        // replace an earlier one. Two notifications posted in the same millisecond share an id,
        // and the later one replaces the first.
        notificationManager.notify(System.currentTimeMillis().toInt(), notification)
    }

    /**
     * In FCM, the system itself usually shows messages that carry a notification block while the
     * app is in the background, so this method mostly runs in the foreground or for data-only
     * messages.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        try {
            val logObject = JSONObject().apply {
                put("messageId", remoteMessage.messageId)
                put("from", remoteMessage.from)
                if (remoteMessage.notification != null) {
                    put("notification", JSONObject().apply {
                        put("title", remoteMessage.notification?.title)
                        put("body", remoteMessage.notification?.body)
                        put("channelId", remoteMessage.notification?.channelId)
                    })
                }
                put("data", JSONObject(remoteMessage.data))
            }
            // Debug messages are built but not written anywhere
            "Received notification: ${logObject.toString(4)}"
        } catch (e: Exception) {
            "Error logging notification: ${e.message}"
            "Notification data: ${remoteMessage.data}"
        }

        val notification = remoteMessage.notification

        // The notification block takes precedence. A message with neither a notification block nor
        // any data entries posts nothing.
        if (notification != null) {
            showNotificationFromNotification(notification, remoteMessage.data)
        } else if (remoteMessage.data.isNotEmpty()) {
            showNotificationFromData(remoteMessage.data)
        }
    }

}

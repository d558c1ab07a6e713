/*
 * Posts notifications on a single channel that open an Intent, MainActivity by default. The three
 * buildNotification overloads differ only in the expanded text and in an optional large icon
 * loaded from an image URL. Each overload first calls notificationManager, which creates the
 * channel on API 26 and above and returns the manager together with the default notification
 * sound. All overloads post with id 0, so each new notification replaces the one shown before. A
 * separate helper decodes the data entry of a message map from JSON with Gson.
 */
package com.torlevel.android.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.core.app.NotificationCompat
import com.torlevel.android.presentation.main.MainActivity
import com.bumptech.glide.Glide
import com.google.gson.Gson
import id.co.grosenia.android.R
import kotlin.Pair

/**
 * Parses the value under the data key as JSON into T; a missing key becomes the string null before
 * parsing.
 */
inline fun <reified T> Map<String, String>.parseJsonDataToObject(): T {
  val data = this["data"].toString()
  return Gson().fromJson(data, T::class.java)
}

fun buildNotification(context: Context, title: String, description: String, intent: Intent = Intent(context, MainActivity::class.java)) {
  val defaultSound = notificationManager(context).second
  // Because the request code is always 0, FLAG_UPDATE_CURRENT reuses one PendingIntent and
  // refreshes its extras with the latest intent, and FLAG_ONE_SHOT lets it fire only once.
  val pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
  // The channel id must match the one created in notificationManager, because on API 26 and above
  // a notification posted to an unknown channel is not shown.
  val builder = NotificationCompat.Builder(context)
    .setContentIntent(pIntent)
    .setSmallIcon(R.drawable.ic_stat_name)
    .setContentTitle(title)
    .setContentText(description)
    .setAutoCancel(true)
    .setSound(defaultSound)
    .setChannelId("torlevel_channel_id")
    .setStyle(NotificationCompat.BigTextStyle()
      .bigText(description)
      .setBigContentTitle(title))

  (notificationManager(context).first).notify(0, builder.build())
}

/**
 * Works like the overload above, except that the expanded view shows longDescription while the
 * collapsed view keeps description.
 */
fun buildNotification(context: Context, title: String, description: String, longDescription: String, intent: Intent = Intent(context, MainActivity::class.java)) {
  val defaultSound = notificationManager(context).second
  val pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
  val builder = NotificationCompat.Builder(context)
    .setContentIntent(pIntent)
    .setSmallIcon(R.drawable.ic_stat_name)
    .setContentTitle(title)
    .setContentText(description)
    .setAutoCancel(true)
    .setSound(defaultSound)
    .setChannelId("torlevel_channel_id")
    .setStyle(NotificationCompat.BigTextStyle()
      .bigText(longDescription)
      .setBigContentTitle(title))

  (notificationManager(context).first).notify(0, builder.build())
}

/**
 * The loaded image is attached to the builder as the notification's large icon.
 */
fun buildNotification(context: Context, title: String, description: String, longDescription: String? = null, image: String, intent: Intent = Intent(context, MainActivity::class.java)) {
  // submit().get() blocks until the bitmap is loaded, so this overload must run off the main
  // thread. A failed load throws here, before anything is posted.
  val netImage = Glide.with(context).asBitmap().load(image).submit().get()
  val defaultSound = notificationManager(context).second
  val pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
  // The expanded text falls back to description when longDescription is null or empty.
  val builder = NotificationCompat.Builder(context)
    .setLargeIcon(netImage)
    .setContentIntent(pIntent)
    .setSmallIcon(R.drawable.ic_stat_name)
    .setContentTitle(title)
    .setContentText(description)
    .setAutoCancel(true)
    .setSound(defaultSound)
    .setChannelId("torlevel_channel_id")
    .setStyle(NotificationCompat.BigTextStyle()
      .bigText(if (longDescription.isNullOrEmpty()) description else longDescription)
      .setBigContentTitle(title))

  (notificationManager(context).first).notify(0, builder.build())
}

private fun notificationManager(context: Context): Pair<NotificationManager, Uri> {
  val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

  if (SDK_INT >= Build.VERSION_CODES.O) {
    // Creating a channel whose id already exists leaves the existing channel's importance and
    // other settings as they are, so repeating this on every call does not reset them.
    val notificationChannel = NotificationChannel("torlevel_channel_id", "Torlevel", NotificationManager.IMPORTANCE_HIGH)
    notificationChannel.enableLights(true)
    notificationChannel.lightColor = Color.BLUE
    notificationChannel.enableVibration(true)
    notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
    notificationManager.createNotificationChannel(notificationChannel)
  }
  return Pair(notificationManager, defaultSound)
}

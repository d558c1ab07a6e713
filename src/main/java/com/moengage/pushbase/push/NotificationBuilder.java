/*
 * Turns a NotificationPayload into a NotificationCompat.Builder for one notification id and tap
 * intent. The caller first calls createBuilder, which settles the channel and sets text, icons,
 * color, a big-text style, sound and action buttons. After that, setPendingIntents attaches the
 * tap and swipe-away intents, addAutoDismiss schedules removal, and addBigPictureStyle can swap in
 * an image style. All methods share the constructor's context, payload and id, and
 * resolveChannelId writes back into the payload.
 */
package com.moengage.pushbase.push;

import android.R;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.text.HtmlCompat;

import com.moe.pushlibrary.utils.MoEHelperUtils;
import com.moengage.core.Logger;
import com.moengage.core.MoEUtils;
import com.moengage.core.SdkConfig;
import com.moengage.pushbase.MoEPushReceiver;
import com.moengage.pushbase.model.ActionButton;
import com.moengage.pushbase.model.NotificationPayload;
import com.moengage.pushbase.model.action.Action;

import java.lang.reflect.Field;
import java.util.List;

public class NotificationBuilder {

    private NotificationPayload payload;
    private Context context;
    private int notificationId;
    /**
     * This activity intent fires when the notification body is tapped; setPendingIntents wraps it
     * using the notification id as the request code.
     */
    private Intent intent;

    NotificationBuilder(Context context, NotificationPayload payload, int notificationId, Intent intent) {
        this.context = context;
        this.payload = payload;
        this.notificationId = notificationId;
        this.intent = intent;
    }

    /**
     * Will return the resource id for the image, based on image name and default type local drawable folder
     *
     * @param resName  name of the image file
     * @return resource id
     */
    private int getImageResourceId2(String resName) {
        if(MoEUtils.isEmptyString(resName)){
            return 0;
        }

        try {
            int id;
            // try to get the image from drawable folder
            id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());

            // if not found, try to get the image from the framework drawables using android.R
            if (id <= 0) {
                // getField throws when the framework has no drawable of that name; the catch logs
                // it and the method returns 0. For example, ic_menu_share, if missing from the
                // app, still resolves here through android.R.drawable.
                Field drawableField = R.drawable.class.getField(resName);

                // The field is static, so the receiver passed is null.
                id = drawableField.getInt(null);
            }

            // if the file exists then return the resource id for it
            if (id > 0) {
                return id;
            }
        } catch (Exception e) {
            Logger.error(
                    "PushBase_4.2.03_NotificationBuilder getImageResourceId() : ",
                    e
            );
        }

        return 0;
    }

    /**
     * Rich payloads always go to the rich-content channel. Other payloads keep their own channel
     * only if it exists on the device and otherwise fall back to the default channel. The result
     * overwrites payload.channelId.
     */
    private void resolveChannelId() {
        if (MoEngageNotificationUtils.isRichNotification(payload.payload)) {
            payload.channelId = "moe_rich_content";

        } else if (!MoEngageNotificationUtils.channelExists(context, payload.channelId)) {
            payload.channelId = "moe_default_channel";

        }

    }

    private void setLargeIcon(NotificationCompat.Builder builder) {
        // Below API 21 no large icon is set, because setSmallIcon uses the configured large icon
        // there instead.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        if (SdkConfig.getConfig().notificationConfig.isLargeIconDisplayDisabled) {
            return;
        }

        Bitmap bm;
        // A payload URL wins over the configured large-icon resource. If either source yields
        // null, the builder is left without a large icon.
        if (!MoEUtils.isEmptyString(payload.largeIconUrl)) {
            bm = MoEHelperUtils.getBitmapFromUrl(payload.largeIconUrl);
        } else {
            bm = BitmapFactory.decodeResource(context.getResources(), SdkConfig.getConfig().notificationConfig.largeIcon, null);
        }

        if (bm != null) {
            builder.setLargeIcon(bm);
        }
    }

    private void setSmallIcon(NotificationCompat.Builder builder) {
        // Below API 21 the configured large icon serves as the small icon. A value of -1 means
        // nothing is configured, so no small icon is set.
        int smallIcon;
        if (Build.VERSION.SDK_INT < 21)
            smallIcon = SdkConfig.getConfig().notificationConfig.largeIcon;
        else
            smallIcon = SdkConfig.getConfig().notificationConfig.smallIcon;

        if(smallIcon != -1){
            builder.setSmallIcon(smallIcon);
        }
    }

    NotificationCompat.Builder createBuilder() {
        // This must run before the builder is constructed, because the constructor takes the
        // channel id that this call may rewrite.
        resolveChannelId();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, payload.channelId);

        // Title and message are parsed as compact HTML, so markup in the payload renders as styled
        // text.
        builder.setContentTitle(HtmlCompat.fromHtml(payload.text.title, HtmlCompat.FROM_HTML_MODE_COMPACT))
                .setContentText(HtmlCompat.fromHtml(payload.text.message, HtmlCompat.FROM_HTML_MODE_COMPACT));

        if (!MoEUtils.isEmptyString(payload.text.summary)) {
            builder.setSubText(HtmlCompat.fromHtml(payload.text.summary, HtmlCompat.FROM_HTML_MODE_COMPACT));
        }

        //set small icon
        setSmallIcon(builder);

        //set large icon
        setLargeIcon(builder);

        // -1 means no color is configured; any other value is treated as a color resource id and
        // resolved through the app's resources.
        if (SdkConfig.getConfig().notificationConfig.notificationColor != -1) {
            builder.setColor(context.getResources().getColor(SdkConfig.getConfig().notificationConfig.notificationColor));
        }

        // The expanded view repeats the full title and message; addBigPictureStyle may later
        // replace this style.
        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle()
                .setBigContentTitle(HtmlCompat.fromHtml(payload.text.title, HtmlCompat.FROM_HTML_MODE_COMPACT))
                .bigText(HtmlCompat.fromHtml(payload.text.message, HtmlCompat.FROM_HTML_MODE_COMPACT));

        if (!MoEUtils.isEmptyString(payload.text.summary)) {
            notiStyle.setSummaryText(HtmlCompat.fromHtml(payload.text.summary, HtmlCompat.FROM_HTML_MODE_COMPACT));
        }

        builder.setStyle(notiStyle);

        //set sound
        if (!MoEUtils.isEmptyString(payload.sound)) {
            Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + payload.sound);

            if (sound != null) {
                builder.setSound(sound);
            }
        }

        addActionButtons(builder);

        return builder;
    }

    private void addActionButtons(NotificationCompat.Builder builder) {
        List<ActionButton> actionButtons = payload.actionButtons;
        if (actionButtons == null || actionButtons.size() == 0) {
            return;
        }

        // The index i also counts buttons that are skipped, so each button's request code stays
        // tied to its position in the list.
        for (int i = 0; i < payload.actionButtons.size(); i++) {
            ActionButton actionButton = payload.actionButtons.get(i);
            Action action = actionButton.action;
            if (action == null) {
                continue;
            }

            Intent intent;

            // get intent for notification based on type of action
            if ("remindLater".equals(action.actionType)) {
                intent = MoEngageNotificationUtils.getRemindLaterIntent(context, payload.payload, notificationId);

            } else {
                intent = MoEngageNotificationUtils.getRedirectIntent(context, payload.payload, notificationId);
            }

            //set action id
            intent.putExtra("moe_action_id", actionButton.actionId);

            // The action travels as a one-element array under the moe_action extra, next to its
            // id.
            Action[] actions = {actionButton.action};

            //set action
            intent.putExtra("moe_action", actions);

            // PendingIntent matching ignores extras, so distinct request codes keep each button's
            // intent from overwriting another's. With notificationId 7, the third button (i = 2)
            // gets 7 + 1002 = 1009.
            int requestId = notificationId + (1000 + i);

            // create a pending intent for the notification
            PendingIntent pendingIntent = PendingIntent
                    .getActivity(
                            context,
                            requestId,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            // An icon name that cannot be found as a drawable resolves to 0 here.
            builder.addAction(
                    new NotificationCompat.Action(
                            getImageResourceId2(actionButton.icon),
                            actionButton.title,
                            pendingIntent
                    )
            );
        }
    }

    void setPendingIntents(NotificationCompat.Builder builder) {

        Intent clearedIntent = new Intent(context, MoEPushWorker.class);
        // The whole raw payload bundle goes into the extras, so the worker receives the cleared
        // notification's data.
        clearedIntent.putExtras(payload.payload);
        clearedIntent.setAction("ACTION_NOTIFICATION_CLEARED");

        builder.setDeleteIntent(
                PendingIntent
                        .getService(
                                context,
                                (notificationId | 501),
                                clearedIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
        );

        builder.setContentIntent(
                PendingIntent
                        .getActivity(
                                context,
                                notificationId,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
        );
    }

    void addAutoDismiss() {
        // -1 means the payload asks for no auto-dismiss.
        if (payload.autoDismissTime == -1L) {
            return;
        }

        Logger.d(
                "PushBase_4.2.03_NotificationBuilder addAutoDismissIfAny() : Dismiss time: "
                        + payload.autoDismissTime
        );

        Intent dismissIntentAlarm = new Intent(context, MoEPushReceiver.class);

        // The extra carries the notification id under the same key used as the intent action.
        dismissIntentAlarm.putExtra("MOE_ACTION_NOTIFICATION_AUTO_DISMISS", notificationId);


        dismissIntentAlarm.setAction("MOE_ACTION_NOTIFICATION_AUTO_DISMISS");
        // this method will return the existing PendingIntent if there then no need to create new one
        PendingIntent dismissPendingIntentAlarm = PendingIntent
                .getBroadcast(
                        context,
                        notificationId,
                        dismissIntentAlarm,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // autoDismissTime is in seconds and RTC_WAKEUP takes wall-clock milliseconds, so a value
        // of 100 becomes 100000. The alarm can wake the device.
        alarmManager
                .set(
                        AlarmManager.RTC_WAKEUP,
                        payload.autoDismissTime * 1000L,
                        dismissPendingIntentAlarm
                );
    }

    public NotificationCompat.Builder addBigPictureStyle(NotificationCompat.Builder builder) {
        // Fetches the payload image and resizes it. A null result returns the builder untouched,
        // so the big-text style and the channel stay as they were.
        Bitmap bitmap = MoEngageNotificationUtils.resizeBitmap(context, MoEHelperUtils.getBitmapFromUrl(payload.imageUrl));

        //return the builder if bitmap is null
        if (bitmap == null) {
            return builder;
        }

        NotificationCompat.BigPictureStyle picStyle
                = (new NotificationCompat.BigPictureStyle()).bigPicture(bitmap);

        picStyle.setBigContentTitle(HtmlCompat.fromHtml(payload.text.title, HtmlCompat.FROM_HTML_MODE_COMPACT));

        // From API N the summary line always shows the message. Older versions prefer the payload
        // summary and fall back to the message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            picStyle.setSummaryText(HtmlCompat.fromHtml(payload.text.message, HtmlCompat.FROM_HTML_MODE_COMPACT));
        } else {
            if (!MoEUtils.isEmptyString(payload.text.summary)) {
                picStyle.setSummaryText(HtmlCompat.fromHtml(payload.text.summary, HtmlCompat.FROM_HTML_MODE_COMPACT));
            } else {
                picStyle.setSummaryText(HtmlCompat.fromHtml(payload.text.message, HtmlCompat.FROM_HTML_MODE_COMPACT));
            }
        }

        // Moving to the rich-content channel matches what resolveChannelId picks for rich
        // payloads.
        builder
                .setStyle(picStyle)
                .setChannelId("moe_rich_content");

        return builder;
    }

}

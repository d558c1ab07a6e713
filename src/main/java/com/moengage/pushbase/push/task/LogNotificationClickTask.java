/*
 * Runs as a background task that takes the Intent from a notification click and, when its extras
 * hold a campaign id that passes the MoEUtils.d check, passes the PushSourceProcessor result to
 * AnalyticsHelper and then hands the Intent to MoEngageNotificationUtils. Every exit, whether
 * early, normal or after a caught exception, returns the same inherited result object b.
 */
package com.moengage.pushbase.push.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.moengage.core.Logger;
import com.moengage.core.MoEUtils;
import com.moengage.core.executor.SDKTask;
import com.moengage.core.executor.TaskResult;
import com.moengage.core.internal.analytics.AnalyticsHelper;
import com.moengage.pushbase.PushSourceProcessor;
import com.moengage.pushbase.push.MoEngageNotificationUtils;

public class LogNotificationClickTask extends SDKTask {

    private Intent intent;

    public LogNotificationClickTask(Context context, Intent intent) {
        super(context);
        this.intent = intent;
    }

    @Override
    public TaskResult execute() {
        try {
            Logger.d("PushBase_4.2.03_LogNotificationClickTask execute() : Started Execution.");
            // A null Intent, null extras or a rejected campaign id ends the task with b untouched;
            // a missing id is read as an empty string before the check.
            if (intent == null) return b;
            Bundle extras = intent.getExtras();
            if (extras == null) return b;
            if (MoEUtils.d(extras.getString("gcm_campaign_id", ""))) return b;
            PushSourceProcessor pushSourceProcessor = new PushSourceProcessor(extras);
            AnalyticsHelper.c(a).a(a, pushSourceProcessor.a());
            MoEngageNotificationUtils.a(a, intent);
            // This line is reached only when both calls above returned without throwing.
            b.a(true);
            Logger.d("PushBase_4.2.03_LogNotificationClickTask execute() : Completed Execution.");
        } catch (Exception e) {
            Logger.a("PushBase_4.2.03_LogNotificationClickTask execute() : Exception ", e);
        }
        return b;
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public String b() {
        return "LOG_NOTIFICATION_CLICK";
    }
}

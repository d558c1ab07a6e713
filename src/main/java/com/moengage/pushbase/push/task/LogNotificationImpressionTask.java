/*
 * Records a push impression from a payload map by converting it to a Bundle with MoEUtils.a and
 * stamping MOE_MSG_RECEIVED_TIME from MoEUtils.b(). Then, once per campaign id, it passes the
 * Bundle to the helper from MoEPushHelper and to MoEngageNotificationUtils. PushDAO is queried
 * before this work and written after it, so a campaign id that PushDAO already holds is logged and
 * skipped.
 */
package com.moengage.pushbase.push.task;

import android.content.Context;
import android.os.Bundle;

import com.moengage.core.Logger;
import com.moengage.core.MoEUtils;
import com.moengage.core.executor.SDKTask;
import com.moengage.core.executor.TaskResult;
import com.moengage.pushbase.MoEPushHelper;
import com.moengage.pushbase.push.MoEngageNotificationUtils;
import com.moengage.pushbase.repository.PushDAO;

import java.util.Map;

public class LogNotificationImpressionTask extends SDKTask {

    private Map<String, String> params;

    public LogNotificationImpressionTask(Context context, Map<String, String> params) {
        super(context);
        this.params = params;
    }

    @Override
    public TaskResult execute() {
        try {
            Logger.d("PushBase_4.2.03_LogNotificationImpressionTask execute() : Started Execution");
            if (params == null)
                return b;
            Bundle pushPayload = MoEUtils.a(params);
            if (pushPayload == null) return b;
            // The time is added before the campaign id checks, so every later step that gets this
            // Bundle sees it.
            pushPayload.putLong("MOE_MSG_RECEIVED_TIME", MoEUtils.b());
            String campaignId = pushPayload.getString("gcm_campaign_id", "");
            if (MoEUtils.d(campaignId)) return b;
            if (PushDAO.a().a(a, campaignId)) {
                Logger.d("PushBase_4.2.03_LogNotificationImpressionTask execute() : Impression has already been logged by this campaign. Will not log impression again.");
                return b;
            }
            MoEPushHelper.b().a().c(a, pushPayload);
            // The campaign id is stored only after the helper call returns; if that call throws,
            // the catch skips this step and b.a(true).
            PushDAO.a().b(a, campaignId);
            MoEngageNotificationUtils.a(a, pushPayload);
            b.a(true);
            Logger.d("PushBase_4.2.03_LogNotificationImpressionTask execute() : Completed execution.");
        } catch (Exception e) {
            Logger.a("PushBase_4.2.03_LogNotificationImpressionTask execute() : ", e);
        }
        return b;
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public String b() {
        return "LOG_NOTIFICATION_IMPRESSION";
    }

}

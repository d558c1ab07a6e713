/*
 * A background SDK task that writes a push payload into the inbox and then updates that payload's
 * inbox state, both through MoEngageNotificationUtils.
 */
package com.moengage.pushbase;

import android.content.Context;
import android.os.Bundle;

import com.moengage.core.Logger;
import com.moengage.core.executor.SDKTask;
import com.moengage.core.executor.TaskResult;
import com.moengage.pushbase.push.MoEngageNotificationUtils;

public class WriteMessageToInbox extends SDKTask {

    private Bundle payload;

    public WriteMessageToInbox(Context context, Bundle payload) {
        super(context);
        this.payload = payload;
    }

    @Override
    public TaskResult execute() {
        try {
            Logger.d("PushBase_4.2.03_WriteMessageToInbox execute() : Will try to write the message to inbox");
            // The write runs before the state update. An exception from either call is logged and
            // swallowed, so the task still returns its inherited taskResult.
            MoEngageNotificationUtils.addNotificationToInbox(context, payload);
            MoEngageNotificationUtils.updateInboxState(context, payload);
        } catch (Exception e) {
            Logger.error(
                    "PushBase_4.2.03_WriteMessageToInbox execute() : Exception: ",
                    e
            );
        }
        return taskResult;
    }

    @Override
    public boolean isSynchronous() {
        return false;
    }

    @Override
    public String getTaskTag() {
        // This fixed tag identifies the task to the SDK's task machinery.
        return "WRITE_TO_INBOX_TASK";
    }

}

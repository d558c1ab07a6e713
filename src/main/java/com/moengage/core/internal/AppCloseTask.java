/*
 * Task that tells the dispatcher the app was closed, logging and swallowing any exception so that
 * execute always returns the inherited result.
 */
package com.moengage.core.internal;

import android.content.Context;

import com.moengage.core.Logger;
import com.moengage.core.MoEDispatcher;
import com.moengage.core.executor.SDKTask;
import com.moengage.core.executor.TaskResult;

public class AppCloseTask extends SDKTask {

    public AppCloseTask(Context context) {
        super(context);
    }

    @Override
    public TaskResult execute() {
        try {
            Logger.d("Core_AppCloseTask execute() : Executing.");
            MoEDispatcher.getInstance(context).onAppClose();
            Logger.d("Core_AppCloseTask execute() : Completed.");
        } catch (Exception e) {
            Logger.error("Core_AppCloseTask execute() : Exception: ", e);
        }
        return taskResult;
    }

    @Override
    public boolean isUniqueTask() {
        return false;
    }

    @Override
    public String getTag() {
        return "APP_CLOSE";
    }
}

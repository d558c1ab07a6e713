/*
 * Records an INSTALL or UPDATE event depending on the given status, then saves the current app
 * version code as the stored version. An install is tracked at most once, guarded by the
 * install-registered flag. An update is tracked only when the current version differs from the
 * stored one. The result is marked successful only when one of the two events is actually tracked,
 * and when remote config disables the app nothing is tracked or stored.
 */
package com.moengage.core.internal;

import android.content.Context;

import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.ConfigurationProvider;
import com.moengage.core.Logger;
import com.moengage.core.Properties;
import com.moengage.core.RemoteConfig;
import com.moengage.core.executor.SDKTask;
import com.moengage.core.executor.TaskResult;
import com.moengage.core.model.AppStatus;

import java.util.Date;

public class TrackInstallUpdateTask extends SDKTask {
    private final AppStatus appStatus;

    public TrackInstallUpdateTask(Context context, AppStatus appStatus) {
        super(context);
        this.appStatus = appStatus;
    }

    @Override
    public TaskResult execute() {
        try {
            Logger.d("Core_TrackInstallUpdateTask execute() : executing task.");
            RemoteConfig remoteConfig = RemoteConfig.getConfig();

            // Returning here also skips storing the version, so a later run still sees the old
            // stored version.
            if (!remoteConfig.isAppEnabled) {
                return taskResult;
            }

            Logger.d("Core_TrackInstallUpdateTask execute() : Tracked App Status: " + appStatus);
            final int currentVersionCode = ConfigurationProvider.getInstance(context).getAppVersion();

            switch (appStatus) {
                case UPDATE:
                    trackUpdate(currentVersionCode);
                    break;

                case INSTALL:
                    trackInstall(currentVersionCode);
                    break;

                // Any other status tracks nothing but still falls through to storing the version.
                default:
                    break;
            }
            // Stored after either branch, including when the event was skipped, so the next update
            // compares against this version.
            ConfigurationProvider.getInstance(context).storeAppVersion(currentVersionCode);
            Logger.d("Core_TrackInstallUpdateTask execute() : completed task.");

        } catch (Exception e) {
            Logger.error("Core_TrackInstallUpdateTask execute() : ", e);
        }
        return taskResult;
    }

    @Override
    public boolean isUniqueTask() {
        return true;
    }


    @Override
    public String getTag() {
        return "INSTALL_UPDATE_TASK";
    }

    /**
     * send Install Event
     */
    private void trackInstall(int currentVersionCode) {

        // Checked first so that a repeat run never sends a second install event.
        if (ConfigurationProvider.getInstance(context).isInstallRegistered()) {
            Logger.e("Core_TrackInstallUpdateTask execute() : Install event is already tracked will not track again.");
            return;
        }

        Logger.d("Core_TrackInstallUpdateTask execute() : Will track install.");

        Properties properties = new Properties();
        properties.addAttribute("VERSION", currentVersionCode)
                .addAttribute("sdk_ver", 10500)
                .addAttribute("INSTALLED_TIME", System.currentTimeMillis())
                .addAttribute("os", (Object) "ANDROID");

        MoEHelper.getInstance(context).trackEvent("INSTALL", properties);

        // The flag is set only after the event is handed to trackEvent; if trackEvent throws, the
        // flag stays unset and the exception reaches the catch in execute.
        ConfigurationProvider.getInstance(context).setInstallRegistered();

        taskResult.setSuccess(true);
    }

    /**
     * Send Apk Update Events
     *
     * @param currentVersionCode app Version Code - code
     */
    private void trackUpdate(int currentVersionCode) {

        int lastTrackedVersion = ConfigurationProvider.getInstance(context).getStoredAppVersion();

        // For example, stored 10 and current 12 sends VERSION_FROM 10 and VERSION_TO 12, while
        // stored 12 and current 12 returns here and leaves the result unsuccessful.
        if (currentVersionCode == lastTrackedVersion) {
            Logger.e("Core_TrackInstallUpdateTask trackUpdateEventIfRequired() : Update is already tracked for this version.");
            return;
        }

        Logger.d("Core_TrackInstallUpdateTask trackUpdateEventIfRequired() : Will track update.");

        Properties properties = new Properties()
                .addAttribute("VERSION_FROM", lastTrackedVersion
                ).addAttribute("VERSION_TO", currentVersionCode)
                .addAttribute("UPDATED_ON", new Date());

        MoEHelper.getInstance(context).trackEvent("UPDATE", properties);

        taskResult.setSuccess(true);
    }
}

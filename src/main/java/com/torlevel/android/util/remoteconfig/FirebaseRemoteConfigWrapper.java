/*
 * Lazily created single access point for Firebase Remote Config values. The first getInstance call
 * gets the Firebase instance and applies the bundled XML defaults and the minimum fetch interval.
 * Each getter then reads one string parameter by key. Getters return the default or the last
 * activated value, so server values appear only after fetchAndActivate succeeds.
 */
package com.torlevel.android.util.remoteconfig;

import com.torlevel.android.util.constants.RemoteConfigConstants;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import id.co.grosenia.android.R;

public class FirebaseRemoteConfigWrapper {

    private static FirebaseRemoteConfigWrapper instance;
    /**
     * Static, but set only in the constructor, so the getters work only after getInstance.
     */
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    private FirebaseRemoteConfigWrapper() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(RemoteConfigConstants.REMOTE_CONFIG_FETCH_INTERVAL)
                .build();
        // Both calls are asynchronous and not awaited, so a getter called at once may run before
        // the defaults and settings are applied.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
    }

    public static FirebaseRemoteConfigWrapper getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfigWrapper();
        }
        return instance;
    }

    public Task<Boolean> fetchAndActivate() {
        // The task yields true only when newly fetched values were activated; fetches within the
        // minimum interval reuse cached values.
        return mFirebaseRemoteConfig.fetchAndActivate();
    }

    public String getStatusEnabledChat() {
        return mFirebaseRemoteConfig.getString("enabled_chat");
    }

    public String getInfoMessage() {
        return mFirebaseRemoteConfig.getString("info_message");
    }

    public String getChatEngine() {
        return mFirebaseRemoteConfig.getString("chat_engine");
    }

    public String getCommissionInfoText() {
        return mFirebaseRemoteConfig.getString("commission_info");
    }

    public String getCommissionInfoImageUrl() {
        return mFirebaseRemoteConfig.getString("commission_info_image_url");
    }

    public String getCommissionPremiumImageUrl() {
        return mFirebaseRemoteConfig.getString("commission_premium_image_url");
    }

    public String getSellerInvitationImageUrl() {
        return mFirebaseRemoteConfig.getString("seller_invitation_image_url");
    }

}

/*
 * String keys under which user, session, chat and shop values are stored in preferences.
 */
package com.torlevel.android.util.constants

object UserPreferenceKey {

    const val USER_ID = "user_id"
    const val PHONE_NUMBER = "phone_number"
    /**
     * The stored key is user_name, not full_name, so the string must stay as is for saved values
     * to be found.
     */
    const val FULL_NAME = "user_name"
    const val USER_AVATAR_URL = "user_avatar_url"
    const val CHAT_TOKEN = "chat_token"
    const val CHAT_TOKEN_EXPIRY = "chat_token_expiry"
    const val IS_FIRST_REGISTER = "is_first_register"
    const val IS_SHOW_REVIEW_ALERT = "is_show_review_alert"
    const val IS_LOGGED_IN = "is_logged_in"
    const val CHAT_ENGINE = "chat_engine"
    const val USER_PREFERENCE_SEARCH_TYPE = "user_pref_search_type"
    const val INSTALLED_APP_VERSION = "installed_app_version"
    /**
     * Stored under login_token. Changing the string would stop reads from finding values saved
     * under the old key.
     */
    const val ACCESS_TOKEN = "login_token"
    const val BUSINESS_ID = "business_id"
    const val SHOP_ID = "shop_id"
    const val SHOP_STATUS = "shop_status"
    const val SHOP_NAME = "shop_name"
}

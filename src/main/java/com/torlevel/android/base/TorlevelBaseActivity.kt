/*
 * Adds the app's loading dialog and the chat engine check to every screen; any chatEngine value
 * other than exactly "qiscus" picks the in-app SDK.
 */
package com.torlevel.android.base

import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.remoteconfig.FirebaseRemoteConfigWrapper
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

/** The app's screens: the core BaseActivity steps, with the app's loading dialog. */
abstract class TorlevelBaseActivity : BaseActivity() {
    /**
     * Both are open, so a screen that overrides one should override the other too.
     */
    open fun showLoading() = showTorlevelLoading()
    open fun hideLoading() = hideTorlevelLoading()

    /** Whether the remote config picks the Qiscus chat engine over the in-app chat SDK. */
    fun isQiscusEnabled() = FirebaseRemoteConfigWrapper.getInstance().chatEngine == "qiscus"
}

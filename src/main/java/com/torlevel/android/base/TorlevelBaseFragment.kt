/*
 * Gives fragments the app's loading dialog, shown through the host activity, along with the
 * screens' chat engine check.
 */
package com.torlevel.android.base

import com.torlevel.android.util.remoteconfig.FirebaseRemoteConfigWrapper
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

/** The app's fragments: the core BaseFragment steps. */
abstract class TorlevelBaseFragment : BaseFragment() {

    /**
     * The as? cast turns both calls into no-ops that return null when the fragment has no host or
     * its host is not a core BaseActivity.
     */
    fun showLoading() = (activity as? BaseActivity)?.showTorlevelLoading()
    fun hideLoading() = (activity as? BaseActivity)?.hideTorlevelLoading()

    /** Whether the remote config picks the Qiscus chat engine over the in-app chat SDK. */
    fun isQiscusEnabled() = FirebaseRemoteConfigWrapper.getInstance().chatEngine == "qiscus"
}

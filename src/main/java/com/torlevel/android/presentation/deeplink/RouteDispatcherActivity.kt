/*
 * Entry point for links matched by the DeepLinkDispatch annotations. For logged-in users, the
 * incoming intent is dispatched through the generated module loader to its registered target, and
 * then this activity closes. Users who are not logged in are sent to login instead.
 */
package com.torlevel.android.presentation.deeplink

import com.airbnb.deeplinkdispatch.DeepLinkHandler
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import org.koin.android.ext.android.inject
import timber.log.Timber

@DeepLinkHandler(TorlevelDeepLinkModule::class)
class RouteDispatcherActivity : BaseActivity() {

    private val preference by inject<PreferenceManager>()

    override val layoutResource = R.layout.activity_deeplink
    override fun initUI() {
        // No action
    }

    override fun initLib() {
        // No action
    }

    override fun initIntent() {
        // No Action
    }

    override fun initProcess() {
        // This uses the same login gate as DynamicLinkActivity, through the is_logged_in
        // preference.
        if (preference.getBoolean("is_logged_in")) {
            val deepLinkDelegate = DeepLinkDelegate(TorlevelDeepLinkModuleLoader())
            // dispatchFrom reads this activity's intent and starts the matching target activity.
            deepLinkDelegate.dispatchFrom(this)
            Timber.d("Rerouting you to preferred Page")
            finishActivity()
        } else {
            toLoginActivity()
        }
    }

    override fun initAction() {
        // No Action
    }

    private fun toLoginActivity() {
        LoginActivity.start(this)
        finish()
    }
}

/*
 * Routes a Firebase Dynamic Link to its target. Users who are not logged in go to login. For
 * everyone else, the link is resolved and reopened as a VIEW intent, or the main screen opens when
 * resolving fails or returns no link. Intents that arrive while the activity is alive are resolved
 * without the login check. Every exit path finishes this activity.
 */
package com.torlevel.android.presentation.deeplink

import android.content.Intent
import android.net.Uri
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import org.koin.android.ext.android.inject
import timber.log.Timber

class DynamicLinkActivity : BaseActivity() {

    private val preference by inject<PreferenceManager>()

    override val layoutResource = R.layout.activity_deeplink
    override fun initUI() {

    }

    override fun initLib() {

    }

    override fun initIntent() {

    }

    override fun initProcess() {
        if (preference.getBoolean("is_logged_in")) {
            handleLink(intent)
        } else {
            toLoginActivity()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            handleLink(it)
        }
    }

    override fun initAction() {
    }

    private fun handleLink(linkIntent: Intent) {
        Timber.d("handleLink")
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(linkIntent)
            .addOnSuccessListener(this) {
                handleDynamicLink(it)
            }
            .addOnFailureListener(this) { e ->
                toMainActivity(e)
            }
    }

    private fun handleDynamicLink(pendingLinkData: PendingDynamicLinkData?) {
        Timber.d("handleDynamicLink")
        // A null result, or one without a link, falls through to the main screen.
        pendingLinkData?.link?.apply {
            Timber.d("deepLink is not null")
            Timber.d("deepLink: %s", this)
            openDeepLinkPath(this)
            return
        }
        Timber.d("deepLink is null")
        toMainActivity()
    }

    private fun openDeepLinkPath(link: Uri) {
        Timber.d("openDeepLinkPath")
        // Reopening the resolved URI as ACTION_VIEW lets the system choose whichever activity is
        // registered for it.
        val mainIntent = Intent(Intent.ACTION_VIEW, link)
        // Passing 0 for both animations disables the transition between this activity and the
        // next.
        overridePendingTransition(0, 0)
        startActivity(mainIntent)
        finish()
    }

    private fun toLoginActivity() {
        LoginActivity.start(this)
        finish()
    }

    private fun toMainActivity(e: Exception? = null) {
        Timber.d("toMainActivity()")
        Timber.i(e)
        MainActivity.start(this)
        finish()
    }
}

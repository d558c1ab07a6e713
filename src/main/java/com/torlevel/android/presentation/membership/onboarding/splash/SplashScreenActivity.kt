/*
 * Runs the startup sequence: it records an install or update event, fetches the server version
 * code, and then either offers an update dialog or waits three seconds before checking for a
 * stored login token. With a login token it opens the main screen directly. Without one it
 * requests an anonymous token, then checks master data, and only a successful master-data result
 * opens the main screen. The view models are linked through LiveData observers, so each step
 * starts when the previous one posts a Result.
 */
package com.torlevel.android.presentation.membership.onboarding.splash

import androidx.lifecycle.Observer
import com.torlevel.android.domain.versioncode.model.VersionCode
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.auth.AuthViewModel
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.utilities.masterdata.MasterDataViewModel
import com.torlevel.android.util.utilities.masterdata.VersionCodeViewModel
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import io.lorrevex.LorreVex.Helper.LorreVex
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.browse
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import unnamed.TorlevelDialogUtils

class SplashScreenActivity : BaseActivity() {

    private val authViewModel: AuthViewModel by viewModel()
    private val masterDataViewModel: MasterDataViewModel by viewModel()
    private val versionCodeViewModel: VersionCodeViewModel by viewModel()
    private val preference: PreferenceManager by inject()
    override val layoutResource: Int
        get() = R.layout.activity_splash_screen

    /**
     * This is the retry action of both error dialogs. The new token request comes back through
     * onAuthResult, so the whole token-then-master-data chain runs again.
     */
    private fun resetSession() {
        LorreVex.clearAllLorreVexData()
        authViewModel.requestAnonymousToken()
    }

    private fun onAuthResult(result: Result<*>?) {
        when (result) {
            is Result.Success<*> -> {
                if (Timber.treeCount() > 0) {
                    Timber.d("Successfully fetch accessToken")
                }
                // With the token, master data is checked; its result opens the main screen.
                masterDataViewModel.checkMasterData()
            }
            is Result.Failure -> {
                if (Timber.treeCount() > 0) {
                    Timber.d("Failed to fetch accessToken")
                }
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    getString(R.string.error_get_anonymous_token),
                    result.reason,
                    getString(R.string.action_retry),
                    {
                        resetSession()
                    }
                )
            }
        }
    }

    /**
     * This runs only after an anonymous token was obtained. On success it calls the
     * single-argument MainActivity.start, unlike openMainScreen, which passes false.
     */
    private fun onMasterDataResult(result: Result<*>?) {
        when (result) {
            is Result.Success<*> -> {
                MainActivity.start(this)
                finishActivity()
            }
            is Result.Failure -> {
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    getString(R.string.error_get_anonymous_token),
                    result.reason,
                    getString(R.string.action_retry),
                    {
                        resetSession()
                    }
                )
            }
        }
    }

    /**
     * A server code above 307 shows the update dialog: its update action opens data.url in a
     * browser and finishes, and the last callback passed continues startup. An equal or lower
     * code, or a failed fetch, goes straight to the login check, so a failed version check does
     * not stop startup.
     */
    private fun onVersionCodeResult(result: Result<VersionCode>?) =
        when (result) {
            is Result.Success -> {
                val data = result.data
                // 307 is the version code of this build
                if (data.versionCode > 307) {
                    TorlevelDialogUtils.showTorlevelUpdateAppDialog(
                        this,
                        getString(R.string.label_update_app),
                        getString(R.string.message_update_app),
                        getString(R.string.action_update_app),
                        {
                            browse(data.url, false)
                            finishActivity()
                        },
                        null,
                        {
                            checkLoginAfterDelay()
                        }
                    )
                } else {
                    checkLoginAfterDelay()
                }
            }
            is Result.Failure -> {
                checkLoginAfterDelay()
            }
            else -> Unit
        }

    /**
     * A stored value of 0 counts as a fresh install, and any value below 307 counts as an update.
     * The value is then overwritten with 307, so each install or upgrade is logged once; for
     * example, a stored 300 logs an update and becomes 307, and the next launch logs nothing.
     */
    private fun logAppInstallOrUpdate() {
        val currentVersion = preference.getInt("installed_app_version")
        when {
            currentVersion == 0 -> {
                TorlevelAnalytics.logAppInstall()
            }
            currentVersion < 307 -> {
                TorlevelAnalytics.logAppUpdate()
            }
        }
        preference.putInt(
            "installed_app_version",
            307
        )
    }

    /**
     * The three-second wait runs in GlobalScope, so it is not tied to this activity's lifecycle.
     * An empty login_token leads to the anonymous-token path, while any non-empty value skips the
     * auth and master-data steps entirely.
     */
    private fun checkLoginAfterDelay() {
        GlobalScope.launch {
            delay(3000)
            val loginToken = preference.getString("login_token")
            if (loginToken.isEmpty()) {
                if (Timber.treeCount() > 0) {
                    Timber.d("Fetching anonymous token")
                }
                authViewModel.requestAnonymousToken()
            } else {
                // Login token available, open main screen
                openMainScreen()
            }
        }
    }

    private fun openMainScreen() {
        MainActivity.start(this, false)
        finishActivity()
    }

    private fun initObserver() {
        versionCodeViewModel.versionCode.observe(this) {
            onVersionCodeResult(it)
        }
    }

    override fun initLib() {
        authViewModel.anonymousTokenResult.observe(this, Observer {
            onAuthResult(it)
        })

        masterDataViewModel.checkMasterData.observe(this, Observer {
            onMasterDataResult(it)
        })

        preference.putBoolean("is_show_review_alert", true)
    }

    override fun initUI() {

    }

    override fun initProcess() {

        // The observer is attached before fetchVersionCode is called so that the fetched value
        // reaches onVersionCodeResult. This fetch is the step that starts the rest of the startup
        // chain.
        initObserver()
        logAppInstallOrUpdate()
        versionCodeViewModel.fetchVersionCode()
    }

    override fun initAction() {

    }

    override fun initIntent() {

    }
}

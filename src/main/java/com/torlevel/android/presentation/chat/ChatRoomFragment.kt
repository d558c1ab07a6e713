/*
 * Shows the chat screen by first reading remote config, which either swaps in
 * DisableChatRoomFragment or starts chat, and then getting the user into a LorreVex session. Users
 * with a stored phone number and no session go through a backend ticket request. Its result is
 * observed through the view model's LiveData and then exchanged for a LorreVex session. Ticket
 * success, or the dialog's pass action, marks the user logged in and reruns initProcess, which
 * connects and swaps in the room list. The chatAuthPassed flag links those steps across repeated
 * initProcess calls.
 */
package com.torlevel.android.presentation.chat

import android.annotation.SuppressLint
import android.provider.Settings
import android.widget.TextView
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import com.torlevel.android.service.workmanager.RefreshTokenWorkManager
import com.torlevel.android.util.remoteconfig.FirebaseRemoteConfigWrapper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import id.co.grosenia.android.R
import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Listener.TapCommonListener
import io.lorrevex.LorreVex.View.Fragment.TapUIMainRoomListFragment
import org.koin.android.ext.android.inject
import timber.log.Timber
import unnamed.TorlevelDialogUtils

class ChatRoomFragment : TorlevelBaseFragment() {

    private val viewModel: LorreVexAuthenticationViewModel by inject()
    private val preferenceManager: PreferenceManager by inject()
    /**
     * Set when the ticket step succeeds or the user picks pass, and it stops initProcess from
     * starting another authentication; nothing in this class clears it.
     */
    private var chatAuthPassed = false

    /**
     * Sends the stored phone number (empty if none) and the device's Android ID to the view model.
     * The outcome arrives only through the LiveData watched in observeAuthResult, which
     * initProcess registers before calling this.
     */
    private fun authenticateChatUser() {
        val phoneNumber = preferenceManager.getString("phone_number", "")
        @SuppressLint("HardwareIds")
        val androidId = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)

        viewModel.authenticate(phoneNumber, androidId)
    }

    private fun observeAuthResult() {
        // Uses the fragment as lifecycle owner, so results arrive only while it is active. Loading
        // shows the spinner, Success hands the ticket to LorreVex, and Failure clears the spinner.
        viewModel.getAuthResult().observe(this){ result ->
            when(result){
                is Result.Loading -> {
                    // Logging here and below runs only when a Timber tree is planted.
                    if (Timber.treeCount() > 0) Timber.d("loading")
                    showLoading()
                }
                is Result.Success -> {
                    if (Timber.treeCount() > 0) Timber.d("chat-setUser-succeed")
                    // The backend ticket is exchanged for a LorreVex session. Only that second step
                    // marks the user as logged in.
                    LorreVex.authenticateWithAuthTicket(result.data.ticket, true, object: TapCommonListener(){
                        override fun onSuccess(successMessage: String?) {
                            hideLoading()
                            markLoggedInAndRefresh()
                        }

                        // A LorreVex rejection of the ticket ends in the same pass-or-retry dialog
                        // as a backend failure.
                        override fun onError(errorCode: String?, errorMessage: String?) {
                            if (Timber.treeCount() > 0) Timber.d("chat-setUser-failed")
                            hideLoading()
                            showAuthFailedDialog()
                        }
                    })
                }
                is Result.Failure -> {
                    if (Timber.treeCount() > 0) Timber.d("chat-setUser-failed")
                    hideLoading()
                    val message = result.message
                    // With a null message the spinner is cleared but no dialog appears and nothing
                    // is logged.
                    message?.let {
                        FirebaseCrashlytics.getInstance()
                            .log(it)
                        if (Timber.treeCount() > 0) Timber.d(it)
                        showAuthFailedDialog()
                    }
                }
            }
        }
    }

    /**
     * After a ticket success LorreVex holds a session, so the initProcess call here takes the
     * connect branch.
     */
    private fun markLoggedInAndRefresh() {
        chatAuthPassed = true
        initProcess()
        // The flag is set after initProcess(), so the refresh runs before the flag exists.
        preferenceManager.putBoolean("is_logged_in", true)
        RefreshTokenWorkManager.schedule()
    }

    /**
     * Pass marks the user logged in without a LorreVex session. Retry reruns authenticateChatUser
     * and relies on the observer already in place. requireContext throws if the fragment is
     * detached.
     */
    private fun showAuthFailedDialog(){
        TorlevelDialogUtils.showTorlevelDialog(
            requireContext(),
            getString(R.string.label_error_ocurred),
            getString(R.string.message_chat_activation_failed),
            getString(R.string.action_pass),
            {markLoggedInAndRefresh()},
            getString(R.string.action_retry),
            {authenticateChatUser()},
            false
        )
    }

    companion object {

        fun newInstance() =
                ChatRoomFragment()
    }

    override val layoutResource = R.layout.fragment_chat_room
    override fun initIntent() {}

    override fun initUI() {

    }

    override fun initLib() {

    }

    /**
     * Runs again from markLoggedInAndRefresh, so each path below may be reached more than once per
     * fragment.
     */
    override fun initProcess() {
        var isChatEnabled = FirebaseRemoteConfigWrapper.getInstance().statusEnabledChat
        // A missing config value counts as enabled.
        if(isChatEnabled == null){
            isChatEnabled = "true"
        }

        val infoMessage = FirebaseRemoteConfigWrapper.getInstance().infoMessage.toString()

        // view!! throws if this runs before the view exists or after it is gone, for example from
        // a late callback.
        view!!.findViewById<TextView>(com.torlevel.android.R.id.tvInfoMessage).text = infoMessage

        // toBoolean is true only for "true" in any letter case, so a value such as "1" or "yes"
        // disables chat and shows DisableChatRoomFragment.
        if (!isChatEnabled!!.toBoolean()) {
            val ft = requireFragmentManager().beginTransaction()
            ft.replace(R.id.container, DisableChatRoomFragment.newInstance())
            ft.commit()
        } else {
            // The ticket flow is skipped when LorreVex already holds a session, so repeated
            // refreshes do not re-authenticate; they connect instead. After "pass" nothing runs.
            if (!isQiscusEnabled() && context != null) {
                // Users with a stored phone number authenticate first; others connect directly
                if("" != preferenceManager.getString("phone_number", "") && !LorreVex.isAuthenticated()) {
                    if (!chatAuthPassed) {
                        observeAuthResult()
                        authenticateChatUser()
                    }
                } else {
                    LorreVex.connect(object : TapCommonListener() {
                        override fun onError(errorCode: String, errorMessage: String) {
                            showAuthFailedDialog()
                        }

                        override fun onSuccess(successMessage: String) {
                            // The room list replaces this fragment only on a live connection;
                            // otherwise a success callback leaves the screen as it is.
                            if (LorreVex.isConnected()) {
                                // fragmentManager!! throws if the fragment is detached when the
                                // callback arrives.
                                val ft = fragmentManager!!.beginTransaction()
                                ft.replace(R.id.container, TapUIMainRoomListFragment.newInstance(""))
                                ft.commit()
                            }
                        }
                    })
                }
            }
        }
    }

    override fun initAction() {
    }

    private fun onReleaseResources() {
    }

    override fun onDestroy() {
        // Ends the LorreVex connection when the fragment is destroyed, which covers sessions opened
        // through either the connect path or the ticket path.
        LorreVex.disconnect()
        super.onDestroy()
    }

}

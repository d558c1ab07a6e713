/*
 * Shows a fixed three-row message menu (chat, reviews, help) and routes taps on those rows to
 * chat, review or call-center screens. initUI adds the rows in that order, and every later update
 * swaps out the row at position 0 or 1 for a new MessageGroupieItem carrying a different red-dot
 * flag. The chat red dot is set from ChatNotificationEvent on RxBus and from the LorreVex unread
 * badge callback, and the review red dot from the unreviewed counter. Tapping chat may run a
 * two-step sign-in: the view model fetches a ticket, then LorreVex accepts it before the room list
 * opens. onDestroy tears down the bus subscription and the LorreVex listener and connection.
 */
package com.torlevel.android.presentation.main.message

import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.lorrevex.auth.model.LorreVexAuth
import com.torlevel.android.presentation.main.ChatActivity
import com.torlevel.android.presentation.main.DisableChatActivity
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import com.torlevel.android.presentation.reusableviews.CallCenterActivity
import com.torlevel.android.presentation.review.ReviewViewModel
import com.torlevel.android.presentation.review.list.ReviewListActivity
import com.torlevel.android.service.workmanager.RefreshTokenWorkManager
import com.torlevel.android.util.RxBus
import com.torlevel.android.util.events.ChatNotificationEvent
import com.torlevel.android.util.remoteconfig.FirebaseRemoteConfigWrapper
import com.github.ajalt.timberkt.d
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import id.co.grosenia.android.R
import io.reactivex.disposables.Disposable
import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Listener.TapCommonListener
import io.lorrevex.LorreVex.Listener.TapListener
import io.lorrevex.LorreVex.Manager.TapUI
import io.lorrevex.LorreVex.Model.TAPMessageModel
import org.jetbrains.anko.runOnUiThread
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

class MessageFragment : TorlevelBaseFragment(), MessageGroupieItem.MessageClickListener {

    /**
     * Row positions carry meaning: 0 is chat, 1 is reviews, 2 is help, matching the cases in
     * onMessageClick.
     */
    private val adapter = GroupAdapter<ViewHolder>()
    private val reviewViewModel by viewModel<ReviewViewModel>()
    /**
     * Assigned in initProcess and disposed in onDestroy.
     */
    private lateinit var eventDisposable: Disposable
    private val lorreVexAuthViewModel by inject<LorreVexAuthenticationViewModel>()
    private val preferenceManager by inject<PreferenceManager>()
    /**
     * Set the first time the chat row starts sign-in, so the auth LiveData gets a single observer
     * however many times the row is tapped.
     */
    private var isLorreVexAuthObserved = false

    override val layoutResource = R.layout.fragment_message
    override fun initIntent() {}
    override fun initAction() {}

    /**
     * The LorreVex listener and badge refresh are only registered when isQiscusEnabled() is false,
     * because chat then goes through LorreVex.
     */
    override fun initLib() {
        if (!isQiscusEnabled()) {
            LorreVex.addLorreVexListener(tapListener)
            LorreVex.updateApplicationBadgeCount()
        }
    }

    override fun initProcess() {
        // The counter is fetched and observed only for a logged-in user, so otherwise the review
        // row keeps the no-dot state it was created with.
        if (preferenceManager.getBoolean("is_logged_in")) {
            reviewViewModel.fetchUnreviewedCounter()
            // Empty replaces the review row without a dot, Success replaces it with a dot, and
            // Loading leaves the current row unchanged.
            reviewViewModel.unreviewedCounter.observe(this, Observer {
                when (it) {
                    is Result.Loading -> {
                    }
                    is Result.Empty -> {
                        // Replacing by position assumes the three rows from initUI already exist.
                        adapter.removeGroupAtAdapterPosition(1)
                        adapter.add(
                            1, MessageGroupieItem(
                                Triple(
                                    getString(R.string.label_review),
                                    getString(R.string.message_review),
                                    R.drawable.ic_review
                                ), this@MessageFragment, false
                            )
                        )
                    }
                    is Result.Success -> {
                        adapter.removeGroupAtAdapterPosition(1)
                        adapter.add(
                            1, MessageGroupieItem(
                                Triple(
                                    getString(R.string.label_review),
                                    getString(R.string.message_review),
                                    R.drawable.ic_review
                                ), this@MessageFragment, true
                            )
                        )
                    }
                }
            })
        }
        // Every bus event reaches this block, but only ChatNotificationEvent changes anything: it
        // turns the chat dot on. It is turned off again by a chat tap or by a zero unread count
        // from tapListener.
        eventDisposable = RxBus.subscribe {
            if (it is ChatNotificationEvent) {
                adapter.removeGroupAtAdapterPosition(0)
                adapter.add(
                    0, MessageGroupieItem(
                        Triple(
                            getString(R.string.label_chat),
                            getString(R.string.message_chat),
                            R.drawable.ic_chat_black
                        ), this, true
                    )
                )
                d { "REDDOT: Message Item RedDotted" }
            }
        }
    }

    override fun initUI() {
        // Uses view!!, so this runs only while the fragment's view exists.
        val recyclerView = view!!.findViewById<RecyclerView>(com.torlevel.android.R.id.rvMessage)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val infoMessage =
            FirebaseRemoteConfigWrapper.getInstance().getInfoMessage()
        view!!.findViewById<TextView>(com.torlevel.android.R.id.tvInfoMessage).text = infoMessage.toString()
        recyclerView.adapter = adapter
        // The order of these three adds fixes the row positions that the rest of the class relies
        // on.
        adapter.add(
            MessageGroupieItem(
                Triple(
                    getString(R.string.label_chat),
                    getString(R.string.message_chat),
                    R.drawable.ic_chat_black
                ), this, false
            )
        )
        adapter.add(
            MessageGroupieItem(
                Triple(
                    getString(R.string.label_review),
                    getString(R.string.message_review),
                    R.drawable.ic_review
                ), this, false
            )
        )
        adapter.add(
            MessageGroupieItem(
                Triple(
                    getString(R.string.label_grosenia_help),
                    getString(R.string.message_grosenia_help),
                    R.drawable.ic_help
                ),
                this, false
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The position comes from the row's adapterPosition at click time. A value outside 0 to 2,
     * such as the -1 a RecyclerView reports for a row being removed, matches no branch and does
     * nothing.
     */
    override fun onMessageClick(position: Int) {
        context?.let {
            when (position) {
                0 -> {
                    // The chat dot is cleared on every tap, before the login check.
                    adapter.removeGroupAtAdapterPosition(0)
                    adapter.add(
                        0,
                        MessageGroupieItem(
                            Triple(
                                getString(R.string.label_chat),
                                getString(R.string.message_chat),
                                R.drawable.ic_chat_black
                            ),
                            this,
                            isShowRedDot = false
                        )
                    )
                    if (preferenceManager.getBoolean("is_logged_in")) {
                        if (isQiscusEnabled()) {
                            // Chat qiscus actived
                            ChatActivity.start(it)
                        } else {
                            // The remote value is a string. A null value gives null, which is not
                            // false, so chat opens as normal. "true" in any letter case gives
                            // true, and any other text, such as "no", gives false and opens
                            // DisableChatActivity.
                            val statusEnabledChat = FirebaseRemoteConfigWrapper.getInstance().getStatusEnabledChat()
                            val statusEnabledChatBool = statusEnabledChat?.toBoolean()

                            if (statusEnabledChatBool == false) {
                                DisableChatActivity.start(it)
                            } else {
                                // When LorreVex is not yet authenticated and no phone number is
                                // stored, the tap does nothing beyond clearing the dot.
                                if (!LorreVex.isAuthenticated() && context != null) {
                                    if ("" != preferenceManager.getString("phone_number", "")) {
                                        // The observer is attached before authenticate() is called
                                        // so the Loading state is not missed. It is attached only
                                        // once, and later taps reuse it.
                                        if (!isLorreVexAuthObserved) {
                                            isLorreVexAuthObserved = true
                                            observeLorreVexAuthState()
                                        }
                                        authenticateLorreVex()
                                    }
                                } else {
                                    // This path opens the room list directly and skips the login
                                    // flag and token refresh scheduling that openLorreVexRoomList
                                    // performs.
                                    TapUI.getInstance().openRoomList(it)
                                }
                            }
                        }
                    } else {
                        LoginActivity.start(it)
                    }
                }
                1 -> {
                    // Reviews need a logged-in user, and the help row does not.
                    if (preferenceManager.getBoolean("is_logged_in"))
                        ReviewListActivity.start(it)
                    else
                        LoginActivity.start(it)
                }
                2 -> {
                    CallCenterActivity.start(it)
                }
            }
        }
    }

    /**
     * Registered in initLib only when chat goes through LorreVex, but onDestroy removes it in
     * every case.
     */
    private var tapListener = object : TapListener() {
        override fun onLorreVexUnreadChatRoomBadgeCountUpdated(unreadCount: Int) {
            if (isAdded && context != null) {
                // The callback is not assumed to run on the main thread, so the adapter change is
                // posted to it. isAdded is checked here and again in updateChatRedDot.
                context?.runOnUiThread {
                    // For example, an unread count of 3 shows the chat dot and 0 hides it.
                    if (unreadCount > 0) {
                        updateChatRedDot(true)
                    } else updateChatRedDot(false)
                }
            }
        }

        override fun onNotificationReceived(message: TAPMessageModel?) {
        }
    }

    // Replaces the chat item to show or hide its red dot
    fun updateChatRedDot(redDots: Boolean) {
        // getString needs the fragment to be attached, so a detached fragment skips the update
        // entirely.
        if (isAdded) {
            adapter.removeGroupAtAdapterPosition(0)
            adapter.add(
                0, MessageGroupieItem(
                    Triple(
                        getString(R.string.label_chat),
                        getString(R.string.message_chat),
                        R.drawable.ic_chat_black
                    ), this, redDots
                )
            )
        }
    }

    /**
     * Sends the stored phone number and the device's ANDROID_ID. The outcome arrives through the
     * observer set up in observeLorreVexAuthState rather than as a return value.
     */
    private fun authenticateLorreVex() {
        lorreVexAuthViewModel.authenticate(
            preferenceManager.getString("phone_number", ""),
            Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
        )
    }

    private fun onFragmentResume() {}

    private fun onFragmentPause() {
    }

    override fun onDestroy() {
        // Disposes the RxBus subscription only if it is not already disposed.
        if (!eventDisposable.isDisposed)
            eventDisposable.dispose()
        LorreVex.removeLorreVexListener(tapListener)
        // Leaving this fragment disconnects LorreVex entirely, not just this listener.
        LorreVex.disconnect()
        super.onDestroy()
    }

    /**
     * Opens the LorreVex room list, stores the logged-in flag and schedules the token refresh
     * worker. Nothing runs if the fragment has no context.
     */
    private fun openLorreVexRoomList() {
        context?.let {
            TapUI.getInstance().openRoomList(it)
            preferenceManager.saveBoolean("is_logged_in", true)
            RefreshTokenWorkManager.schedule()
        }
    }

    private fun showLorreVexAuthFailedDialog() {
        // Offers two actions: "pass" opens the room list through openLorreVexRoomList without a
        // successful sign-in, and "retry" calls authenticateLorreVex again. The retry's result
        // comes back through the observer that is already attached.
        TorlevelDialogUtils.showTorlevelDialog(
            requireContext(),
            getString(R.string.label_error_ocurred),
            getString(R.string.message_chat_activation_failed),
            getString(R.string.action_pass), {
                openLorreVexRoomList()
            },
            getString(R.string.action_retry), {
                authenticateLorreVex()
            }, false
        )
    }

    private fun observeLorreVexAuthState() {
        // The observer is bound to the fragment's lifecycle, and every end state, whether ticket
        // rejection, ticket acceptance or server failure, hides the loading indicator that Loading
        // showed.
        lorreVexAuthViewModel.getAuthResult().observe(this, Observer<Result<LorreVexAuth>> { result ->
            when (result) {
                is Result.Loading -> {
                    d { "loading" }
                    showLoading()
                }
                is Result.Success -> {
                    d { "chat-setUser-succeed" }
                    // A Success from the server only yields a ticket. LorreVex itself must then
                    // accept it before the room list opens, and a rejection shows the same failure
                    // dialog.
                    LorreVex.authenticateWithAuthTicket(
                        result.data.ticket,
                        true,
                        object : TapCommonListener() {
                            override fun onError(errorCode: String?, errorMessage: String?) {
                                d { "chat-setUser-failed" }
                                hideLoading()
                                showLorreVexAuthFailedDialog()
                            }

                            override fun onSuccess(successMessage: String?) {
                                hideLoading()
                                openLorreVexRoomList()
                            }
                        })
                }
                is Result.Failure -> {
                    d { "chat-setUser-failed" }
                    hideLoading()
                    // The message is only logged when present; the failure dialog shows in any case.
                    result.message?.let {
                        // The failure message is recorded in the Crashlytics log for the session
                        // as well as in the debug log.
                        FirebaseCrashlytics.getInstance().log(it)
                        d { it }
                    }
                    showLorreVexAuthFailedDialog()
                }
            }
        })
    }

    companion object {

        /**
         * Creates the fragment with an empty arguments bundle, since the fragment reads no
         * arguments.
         */
        @JvmStatic
        fun newInstance() =
            MessageFragment().apply {
                arguments = Bundle()
            }
    }
}

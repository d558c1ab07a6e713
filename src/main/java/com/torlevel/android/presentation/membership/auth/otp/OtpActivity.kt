/*
 * Verifies a phone login code typed into a PIN field and routes the user by the flow the server
 * returns. A LOGIN result starts chat authentication: the backend ticket is exchanged with the
 * LorreVex SDK, and only its success marks the user logged in and opens the main screen. Other
 * flows go to buyer registration. A countdown timer drives the resend button. Its progress lives
 * in millisRemaining and isTimerFinished, so the timer is rebuilt from that state on resume and
 * after taps, while a resend also refreshes otpRequestId.
 */
package com.torlevel.android.presentation.membership.auth.otp

import android.app.ProgressDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.os.PersistableBundle
import android.provider.Settings
import android.widget.TextView
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.torlevel.android.R as TorlevelR
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.auth.AuthViewModel
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import com.torlevel.android.presentation.membership.buyer.register.RegisterBuyerActivity
import com.torlevel.android.service.workmanager.RefreshTokenWorkManager
import com.torlevel.android.util.constants.Flow
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.getDeviceIdFunction
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.createProgressDialog
import com.zenbevex.nucleo.utils.showKeyboard
import com.zenbevex.nucleo.utils.showMessage
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.setOnClick
import com.zenbevex.nucleo.utils.extensions.show
import id.co.grosenia.android.R
import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Listener.TapCommonListener
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import unnamed.TorlevelDialogUtils

@Deprecated("Not used anymore")
class OtpActivity : TorlevelBaseActivity() {

    private val timerStateKey = "timer_state"
    private val tickInterval = 1000L

    private val authViewModel: AuthViewModel by viewModel()
    private val preference: PreferenceManager by inject()
    private val lorreVexAuthViewModel: LorreVexAuthenticationViewModel by inject()

    /**
     * Each start replaces this with a new CountDownTimer. cancelTimer reads it, so it throws
     * UninitializedPropertyAccessException if called before initUI creates the first one.
     */
    private lateinit var timer: Timer
    private lateinit var progressDialog: ProgressDialog

    /**
     * Holds the last tick's value, and cancelling does not reset it. startTimer reads it so a
     * rebuilt timer carries on the countdown instead of starting over.
     */
    private var millisRemaining: Long = 0
    private var isTimerFinished: Boolean = false
    private lateinit var phoneNumber: String
    private lateinit var otpRequestId: String
    private lateinit var otpMethod: String
    private var otpType: Int = 0
    /**
     * Full countdown length, 120,000 ms or two minutes. Ticks never change it; only a restored
     * instance state replaces it.
     */
    private var remainingTime = 120000L
    /**
     * Decremented on each resend. With 3, the user gets three resends, and the fourth tap after
     * expiry shows the refusal message.
     */
    private var resendAttemptsLeft = 3

    override val layoutResource = R.layout.activity_otp

    override fun initAction() {
        // Runs once every digit is entered. It sends the current otpRequestId, which a resend may
        // have replaced.
        findViewById<PinEntryEditText>(TorlevelR.id.edtOtpCode).setOnPinEnteredListener { str: CharSequence ->
            authViewModel.verifyOtp(
                phoneNumber = phoneNumber,
                otpCode = str.toString(),
                otpRequestId = otpRequestId,
                deviceId = getDeviceIdFunction(this),
                otpProvider = otpType)
        }
        findViewById<MaterialButton>(TorlevelR.id.btnCancel).setOnClickListener {
            showOtpCancellationDialog()
        }
        // The button does two jobs. After expiry it requests a new code. While counting, a tap
        // rebuilds the timer from the last tick, so the countdown does not reset.
        findViewById<MaterialButton>(TorlevelR.id.btnTime).setOnClick {
            if (isTimerFinished) {
                if (resendAttemptsLeft != 0) {
                    resendAttemptsLeft -= 1
                    // Calling login again is what sends a fresh code. The observer below then
                    // stores the new request id.
                    authViewModel.login(phoneNumber, otpType, getDeviceIdFunction(this))
                    restartTimerWithFullDuration()
                    findViewById<TextView>(TorlevelR.id.tvSecond).hide()
                    findViewById<TextView>(TorlevelR.id.tvResendOtp).hide()
                } else {
                    showMessage(getString(R.string.message_cannot_request_otp))
                }
            } else {
                cancelTimer()
                startTimer()
            }
        }
        // A resent code is verified against its own request.
        authViewModel.loginResult.observe(this, {
            if (it is Result.Success) otpRequestId = it.data.otpRequestId
        })
        authViewModel.verifyOtpResult.observe(this, {
            when (it) {
                is Result.Loading -> {
                    // The dialog exists only after a Loading emission. Success and Failure dismiss
                    // it, so they depend on Loading coming first.
                    progressDialog = createProgressDialog(this, getString(R.string.message_please_wait))
                }
                is Result.Success -> {
                    progressDialog.dismiss()
                    // A flow value matching none of these three leaves the user on this screen
                    // with the dialog already dismissed.
                    when (it.data.flow) {
                        Flow.LOGIN.flow -> authenticateLorreVex()
                        Flow.LOGIN_WITHOUT_BUSINESS.flow -> navigateToRegisterBuyer()
                        Flow.REGISTER.flow -> navigateToRegisterBuyer()
                    }
                }
                is Result.Failure -> {
                    // Clearing the field lets a full re-entry trigger the pin-entered listener
                    // again.
                    findViewById<PinEntryEditText>(TorlevelR.id.edtOtpCode).text?.clear() // Clear input field
                    progressDialog.dismiss()
                    // When the exception text is null, the phone number goes into a fallback
                    // message. OK closes the screen only if the text contains "Too Many verify
                    // retry" in any letter case; otherwise the user stays and can retry.
                    TorlevelDialogUtils.showTorlevelDialog(
                        context = this,
                        title = getString(R.string.label_error_ocurred),
                        message = it.exception ?: getString(R.string.error_otp_failed, phoneNumber),
                        positive = getString(R.string.action_ok),
                        positiveListener = {
                            if (it.exception?.contains("Too Many verify retry", true) == true) {
                                finishActivity()
                            }
                        },
                        negative = null,
                        negativeListener = null,
                        false
                    )
                }
            }
        })
    }

    override fun initIntent() {
        // Both extras are force-unwrapped, so starting this screen without them throws
        // NullPointerException. Only the OTP method may be absent.
        phoneNumber = intent.getStringExtra("key_phone_number")!!
        otpRequestId = intent.getStringExtra("otp_request_id")!!
        otpMethod = intent.getStringExtra("key_otp_method") ?: emptyString()
    }

    override fun initProcess() {
        observeChatAuthentication()
    }

    override fun initUI() {
        findViewById<PinEntryEditText>(TorlevelR.id.edtOtpCode).performClick()
        findViewById<PinEntryEditText>(TorlevelR.id.edtOtpCode).showKeyboard(this)
        // Focus and the keyboard come first, then the countdown starts from the full duration.
        restartTimerWithFullDuration() // Ensure the timer starts fresh when the activity starts

        findViewById<TextView>(TorlevelR.id.tvOtpDescription).text =
            resources.getString(R.string.label_enter_your_otp_code).format(phoneNumber)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The restored value replaces the full duration for the next full restart; with no saved
        // entry, the current value is kept.
        remainingTime = savedInstanceState.getLong(timerStateKey, remainingTime)
    }

    override fun initLib() {}

    override fun onResume() {
        super.onResume()
        // Rebuilds the timer from the last tick after returning to the screen. A timer that had
        // already finished restarts from its last tick value, so resend is offered again once that
        // remainder runs out.
        cancelTimer()
        startTimer()
        findViewById<TextView>(TorlevelR.id.tvSecond).hide()
        findViewById<TextView>(TorlevelR.id.tvResendOtp).hide()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        outState.putLong(timerStateKey, remainingTime)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onStop() {
        super.onStop()
        cancelTimer()
        // Clearing the flag stops a tap from resending while no timer is running until onResume
        // starts a new one.
        isTimerFinished = false
        findViewById<TextView>(TorlevelR.id.tvSecond).hide()
        findViewById<TextView>(TorlevelR.id.tvResendOtp).hide()
    }

    private fun authenticateLorreVex() {
        // The chat login uses ANDROID_ID as its device id. The result arrives through
        // observeChatAuthentication.
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        lorreVexAuthViewModel.authenticate(phoneNumber, deviceId)
    }

    private fun cancelTimer() {
        timer.cancel()
    }

    /**
     * Resumes from millisRemaining, the last value onTick recorded. Before any tick it holds the
     * duration set by the last full-duration restart.
     */
    private fun startTimer() {
        isTimerFinished = false
        timer = Timer(millisRemaining)
        timer.start()
    }

    /**
     * Used when the screen starts and after each resend, so every new code gets the whole
     * countdown.
     */
    private fun restartTimerWithFullDuration() {
        isTimerFinished = false
        millisRemaining = remainingTime
        timer = Timer(remainingTime)
        timer.start()
    }

    private fun showOtpCancellationDialog() {
        TorlevelDialogUtils.showTorlevelDialog(
            context = this,
            title = getString(R.string.label_login_cancellation),
            message = getString(R.string.message_login_cancellation),
            positive = getString(R.string.action_yes),
            positiveListener = { onBackPressed() },
            negative = getString(R.string.action_cancel),
            negativeListener = null
        )
    }

    private fun observeChatAuthentication() {
        // Loading is ignored. A Failure whose exception is null only hides loading, with no log
        // and no dialog.
        lorreVexAuthViewModel.getAuthResult().observe(this, { it ->
            when (it) {
                is Result.Loading -> Unit
                is Result.Success -> {
                    // Each debug log is guarded, so nothing is formatted when no Timber tree is
                    // planted.
                    if (Timber.treeCount() > 0) Timber.d("chat-setUser-succeed")
                    // The ticket from the backend still has to be exchanged with the LorreVex SDK.
                    // Login only counts as done once its onSuccess runs.
                    LorreVex.authenticateWithAuthTicket(it.data.ticket, false, object : TapCommonListener() {
                        override fun onError(errorCode: String?, errorMessage: String?) {
                            if (Timber.treeCount() > 0) Timber.d("chat-setUser-failed")
                            hideLoading()
                            showLorreVexAuthFailedDialog()
                        }

                        override fun onSuccess(successMessage: String?) {
                            hideLoading()
                            onSucceedLogin()
                        }
                    })
                }
                is Result.Failure -> {
                    if (Timber.treeCount() > 0) Timber.d("chat-setUser-failed")
                    hideLoading()
                    val error = it.exception
                    if (error != null) {
                        FirebaseCrashlytics.getInstance().log(error)
                        if (Timber.treeCount() > 0) Timber.d(error)
                        showLorreVexAuthFailedDialog()
                    }
                }
            }
        })
    }

    private fun onSucceedLogin() {
        // finish() does not stop this method, so the login flag, phone number and token-refresh
        // schedule are still written after navigation starts.
        navigateToMain()
        preference.putBoolean("is_logged_in", true)
        preference.putString("phone_number", phoneNumber)
        RefreshTokenWorkManager.schedule()
    }

    private fun navigateToMain() {
        MainActivity.start(this, false)
        finish()
    }

    private fun navigateToRegisterBuyer() {
        RegisterBuyerActivity.start(this, phoneNumber)
        finishActivity()
    }

    /**
     * Pass treats the login as done even though chat is not active. Retry calls the chat
     * authentication again, and its result comes back through the same observer.
     */
    private fun showLorreVexAuthFailedDialog() {
        TorlevelDialogUtils.showTorlevelDialog(
            context = this,
            title = getString(R.string.label_error_ocurred),
            message = getString(R.string.message_chat_activation_failed),
            positive = getString(R.string.action_pass),
            positiveListener = { onSucceedLogin() },
            negative = getString(R.string.action_retry),
            negativeListener = { authenticateLorreVex() },
            false
        )
    }

    /**
     * An inner class, so the callbacks can reach the activity's views and timer state.
     */
    inner class Timer(milis: Long) : CountDownTimer(milis, tickInterval) {
        override fun onFinish() {
            findViewById<MaterialButton>(TorlevelR.id.btnTime).text = getString(R.string.action_resend)
            findViewById<MaterialButton>(TorlevelR.id.btnTime).isClickable = true
            // The seconds and resend hints are shown only here and hidden on every restart, resume
            // and stop.
            findViewById<TextView>(TorlevelR.id.tvSecond).show()
            findViewById<TextView>(TorlevelR.id.tvResendOtp).show()
            isTimerFinished = true
        }

        override fun onTick(millisUntilFinished: Long) {
            millisRemaining = millisUntilFinished
            // Shows whole seconds by integer division: 45,600 ms / 1000 gives "45".
            findViewById<MaterialButton>(TorlevelR.id.btnTime).text = (millisUntilFinished / tickInterval).toString()
        }
    }

    companion object
}

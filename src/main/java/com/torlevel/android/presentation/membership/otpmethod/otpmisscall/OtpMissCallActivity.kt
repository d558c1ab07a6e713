/*
 * Runs the missed-call OTP login screen for the phone number passed in the intent. It requests a
 * code, shows a resend countdown and sends the entered PIN for checking. initProcess starts a
 * remote-config fetch, and its callback sets up the keypad, the message and the change-method
 * labels; it also registers observers and sends the first request. authViewModel.loginResult feeds
 * onOtpResult, which stores otpReference and restarts the Timer, and verifyOtpResult feeds
 * onLoginResult, which goes on to chat authentication and then onSucceedLogin. remainingTime and
 * canResend are shared by the Timer callbacks, btnTime, onStop and onResume.
 */
package com.torlevel.android.presentation.membership.otpmethod.otpmisscall

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.PersistableBundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.lifecycle.Observer

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.membership.auth.model.Flow
import com.torlevel.android.domain.membership.auth.model.Otp
import com.torlevel.android.domain.lorrevex.auth.model.LorreVexAuth
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.auth.AuthViewModel
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import com.torlevel.android.presentation.membership.otpmethod.OtpMethodActivity
import com.torlevel.android.presentation.membership.otpmethod.otpsms.OtpSmsActivity
import com.torlevel.android.service.workmanager.RefreshTokenWorkManager
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.getDeviceIdFunction
import com.torlevel.android.util.toSpacedPhoneNumber
import com.torlevel.android.util.toStrippedPhoneNumber
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.constants.Flow as FlowType
import com.torlevel.android.util.constants.OtpMethod
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.showToast
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible

import id.co.grosenia.android.R

import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Listener.TapCommonListener

import kotlinx.android.synthetic.main.activity_otp_miss_call.*

import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

import unnamed.TorlevelDialogUtils

class OtpMissCallActivity : TorlevelBaseActivity() {
    /**
     * 2 * 60 * 1000 = 120000 ms, so two minutes. onOtpSent uses this length for every new Timer,
     * and it is kept in the persistable instance state.
     */
    private var timerDuration = 2 * 60 * 1000L
    private val timerStateKey = "timer_state"
    private val tickInterval = 1000L
    /**
     * Lowered on every successful send, including the first, so after the first call arrives 2
     * remain. The resend path then allows two more requests (2→1→0) before btnTime only shows the
     * cannot-request toast.
     */
    private var resendCount = 3
    private val authViewModel: AuthViewModel by viewModel()
    /**
     * Internal so SmsOtpMethodChangeAction can read it. Set only in initIntent.
     */
    internal lateinit var phoneNumber: String
    /**
     * Stays empty until an OTP request succeeds; verifyOtp sends the latest value.
     */
    private var otpReference = emptyString()
    private lateinit var otpMethodName: String
    private val preference: PreferenceManager by inject()
    private val lorreVexAuthViewModel: LorreVexAuthenticationViewModel by inject()
    /**
     * Replaced with a new Timer on each send or resume rather than restarted; only cancel() is
     * called on an old instance.
     */
    private var countDownTimer = Timer(timerDuration)
    /**
     * Written by every onTick and read by resumeTimer. It is 0 until the first tick.
     */
    private var remainingTime: Long = 0
    /**
     * Gates the btnTime resend tap. The Timer, startTimer, onStop and resumeTimer all write it.
     */
    private var canResend: Boolean = false;
    /**
     * Stays 0 until setupOtpMethods sets the missed-call type, and verifyOtp sends whatever value
     * it holds.
     */
    private var otpType: Int = 0
    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig;
    private var misscallOtpEnabled: Boolean = false;
    private var smsOtpEnabled: Boolean = false;
    private var whatsappOtpEnabled: Boolean = false;


    override val layoutResource = R.layout.activity_otp_miss_call

    override fun initIntent() {
        // Throws if the key_phone_number extra is missing; start2 always supplies it.
        phoneNumber = intent.getStringExtra("key_phone_number")!!
        // start2 passes no method extra, so this falls back to emptyString() there.
        otpMethodName = intent.getStringExtra("key_otp_method") ?: emptyString()
    }

    override fun initLib() {

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    }


    override fun initUI() {

    }

    override fun initAction() {
        // Each completed PIN goes straight to verification; there is no local check.
        edtOtpCode.setOnPinEnteredListener {
            onPinEntered(it)
        }
        btnCancel.setOnClickListener {
            onCancelClick(it)
        }
        btnChangeMethod.setOnClickListener {
            // SmsOtpMethodChangeAction is a Function0, so it serves directly as the dialog's yes
            // action.
            showOtpMethodChangeDialog(SmsOtpMethodChangeAction(this))
        }
        btnChangeMethod2.setOnClickListener {
            onChangeMethodClick(it)
        }
        // btnTime shows the countdown and also acts as the resend button. Taps do nothing while
        // canResend is false.
        btnTime.onClick {
            if (canResend) {
                // At 0 the button stays enabled but only shows a toast.
                if (resendCount != 0) {
                    TorlevelAnalytics.logResendMisscallOTP(phoneNumber, resendCount)
                    requestMisscallOtpNow()
                } else {
                    showToast(getString(R.string.message_cannot_request_otp))
                }
            }
        }
    }

    override fun initProcess() {

        fetchRemoteConfig()
        initObserver()
        observeChatAuthentication()
        // The first request uses the same path as a resend, so it also lowers resendCount when it
        // succeeds.
        requestMisscallOtpNow()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // Stores the full timerDuration, not remainingTime, so a restored screen restarts from the
        // full length on its next send.
        outState.putLong(timerStateKey, timerDuration)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Only a later onOtpSent reads the restored value.
        timerDuration = savedInstanceState.getLong(timerStateKey)
    }

    override fun onBackPressed() {
        // Back never closes the screen directly; the user must confirm in the cancellation dialog.
        showOtpCancellationDialog()
    }

    private fun fetchRemoteConfig(){

        // Asynchronous. The screen's keypad and message setup waits for this callback.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { task -> onRemoteConfigFetched(task) }

    }

    private fun onRemoteConfigFetched(task: Task<Boolean>){

        // When the fetch fails, setup still runs with all three flags false.
        if (task.isSuccessful) {

            misscallOtpEnabled = firebaseRemoteConfig.getBoolean("misscall_otp")
            smsOtpEnabled = firebaseRemoteConfig.getBoolean("sms_otp")
            whatsappOtpEnabled = firebaseRemoteConfig.getBoolean("whatsapp_otp")

            setupOtpMethods(smsOtpEnabled, whatsappOtpEnabled, misscallOtpEnabled);
        }
        else{

            setupOtpMethods(false, false, false);

        }

    }

    private fun setupOtpMethods(smsOtpEnabled: Boolean, whatsappOtpEnabled:Boolean, misscallOtpEnabled:Boolean){

        // Ties the on-screen keyboard to the PIN field, so digits typed on it go to edtOtpCode.
        edtOtpCode.performClick()
        keyboard.setWatcherEditText(edtOtpCode)
        setOtpMessage();

        // SET CHANGE METHODS DEPENDING ON DISABLE/ENABLE STATUS

        if(smsOtpEnabled && whatsappOtpEnabled)
        {

            // Labels are set only when SMS is enabled, and both branches set the same two labels;
            // with SMS off the buttons keep their layout text.
            btnChangeMethod.text = getString(R.string.action_change_method_sms)
            btnChangeMethod2.text = getString(R.string.action_change_method_whatsapp)

        }else if (smsOtpEnabled){

            btnChangeMethod.text = getString(R.string.action_change_method_sms)
            btnChangeMethod2.text = getString(R.string.action_change_method_whatsapp)

        }

        // The type is fixed to missed call whatever the remote flags say.
        otpType = OtpMethod.MISSCALL.type
        // The Timer's onFinish or resumeTimer enables btnTime again.
        btnTime.isClickable = false

    }


    private fun setOtpMessage() {

        val first = getString(R.string.label_otp_message_prefix)
        val second = getString(R.string.label_otp_message_to)
        // Text order is prefix, stripped number, the "to" label, then the enum name "MISSCALL".
        val third = phoneNumber.toStrippedPhoneNumber()
        val fourthRaw = OtpMethod.MISSCALL
        val fourth = fourthRaw.name

        val spannableString = SpannableStringBuilder(first + third + second + fourth)

        val boldSpan = StyleSpan(Typeface.BOLD)

        // Purple covers the number. Example: with a 10-char prefix and a 12-char number, the span
        // covers indices 10 to 22.
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.colorPurple)),
            first.length,
            first.length + third.length,
            SPAN_INCLUSIVE_INCLUSIVE
        )
        // Bold covers the last fourth.length chars, so the 8 chars of "MISSCALL".
        spannableString.setSpan(
            boldSpan,
            spannableString.length - fourth.length,
            spannableString.length,
            SPAN_INCLUSIVE_INCLUSIVE
        )
        tvOtpMessage.text = spannableString
    }

    private fun initObserver() {
        // loginResult carries the OTP request (Result<Otp>) and verifyOtpResult carries the login
        // Flow, so the handler names are crossed relative to the LiveData names.
        authViewModel.loginResult.observe(this, Observer { onOtpResult(it) })
        authViewModel.verifyOtpResult.observe(this, Observer { onLoginResult(it) })
    }

    private fun observeChatAuthentication() {
        lorreVexAuthViewModel.getAuthResult().observe(this, Observer {
            onChatAuthResult(it)
        })
    }

    private fun onChatAuthResult(result: Result<LorreVexAuth>) {
        when (result) {
            is Result.Loading -> {
                // Nothing to do here
            }
            is Result.Success -> {
                if (Timber.treeCount() > 0) {
                    Timber.d("chat-setUser-succeed")
                }
                // Trades the backend ticket with the chat SDK. Success finishes the login, and an
                // error offers the retry-or-skip dialog.
                LorreVex.authenticateWithAuthTicket(result.data.ticket, false, object: TapCommonListener() {
                    override fun onError(errorCode: String?, errorMessage: String?) {
                        if (Timber.treeCount() > 0) {
                            Timber.d("chat-setUser-failed")
                        }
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
                if (Timber.treeCount() > 0) {
                    Timber.d("chat-setUser-failed")
                }
                hideLoading()
                // The message is only logged when present; the dialog is shown in any case, so the
                // user can retry or skip.
                result.message?.let {
                    FirebaseCrashlytics.getInstance().log(it)
                    if (Timber.treeCount() > 0) {
                        Timber.d(it)
                    }
                }
                showLorreVexAuthFailedDialog()
            }
        }
    }

    private fun showLorreVexAuthFailedDialog() {
        // Positive finishes the login without chat and negative retries chat authentication.
        // cancelable = false forces a choice.
        TorlevelDialogUtils.showTorlevelDialog(this, title = getString(R.string.label_error_ocurred),
            positive = getString(R.string.action_pass),
            positiveListener = {
                onSucceedLogin()
            },
            negative = getString(
                R.string.action_retry),
            negativeListener = {
                authenticateLorreVex()
            }, message = getString(R.string.message_chat_activation_failed),
            cancelable = false)
    }

    private fun showOtpCancellationDialog() {
        // Yes returns to LoginActivity and closes this screen; cancel only dismisses.
        TorlevelDialogUtils.showTorlevelDialog(this, title = getString(R.string.label_login_cancellation),
            message = getString(R.string.message_login_cancellation),
            positive = getString(R.string.action_yes),
            positiveListener = {
                LoginActivity.start(this)
                finishActivity()
            },
            negative = getString(R.string.action_cancel),
            negativeListener = null)
        btnTime
    }

    private fun authenticateLorreVex() {
        // Chat authentication uses ANDROID_ID, while the OTP calls use getDeviceIdFunction().
        val deviceId =  Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        lorreVexAuthViewModel.authenticate(phoneNumber, deviceId)
    }

    private fun requestMisscallOtpNow() {
        // Its result arrives in onOtpResult through loginResult.
        authViewModel.login(phoneNumber, OtpMethod.MISSCALL.type, getDeviceIdFunction())
    }

    private fun onSucceedLogin() {
        // Errors while saving preferences or scheduling the refresh are only logged.
        // navigateToMain runs either way.
        try {
            preference.putBoolean("is_logged_in", true)
            preference.putString("phone_number", phoneNumber)
            RefreshTokenWorkManager.schedule()
        } catch (e: Exception) {
            if (Timber.treeCount() > 0) {
                Timber.d(null as Throwable?, "Error ocurred:${e.message}")
            }
        }
        navigateToMain()
    }

    private fun navigateToMain() {
        MainActivity.start(this, false)
        finishActivity()
    }

    private fun onPinEntered(it: CharSequence?) {
        // Sends the PIN with the otpReference from the last successful request and the current
        // otpType.
        authViewModel.verifyOtp(phoneNumber, it.toString(), otpReference, getDeviceIdFunction(), otpType)
    }

    private fun onCancelClick(view: View) {
        showOtpCancellationDialog()
    }

    private fun onChangeMethodClick(view: View){
        showOtpMethodChangeDialogWhatsapp()
    }

    private fun onOtpResult(result: Result<Otp>?) {
        if (result is Result.Loading) {
            showTorlevelLoading()
            // Cancels the running countdown while a new request is in flight.
            showResendProgress()
        } else if (result is Result.Success) {
            hideTorlevelLoading()
            hideResendProgress()
            // Needed later by verifyOtp to match the PIN to this request.
            otpReference = result.data.otpRequestId
            tvMobileNumber.text = result.data.otpOriginMask.toSpacedPhoneNumber()
            onOtpSent()
        } else if (result is Result.Failure) {
            hideTorlevelLoading()
            hideResendProgress()
            // Offers a resend through the same request path or a switch to the method picker.
            TorlevelDialogUtils.showTorlevelDialog(
                this,
                title = getString(R.string.label_error_otp),
                message = result.message ?: getString(R.string.message_error_otp),
                positive = getString(R.string.action_resend),
                positiveListener = {
                    requestMisscallOtpNow()
                },
                negative = getString(R.string.action_otp_method),
                negativeListener = {
                    OtpMethodActivity.startActivity(this, phoneNumber)
                }
            )
        }
    }

    private fun onLoginResult(result: Result<Flow>?) {
        if (result is Result.Loading) {
            showTorlevelLoading()
        } else if (result is Result.Success) {
            hideTorlevelLoading()
            val flow = result.data.flow
            // Only LOGIN goes on to chat authentication. LOGIN_WITHOUT_BUSINESS and REGISTER both
            // show the not-registered dialog, and any other value shows nothing.
            if (flow == FlowType.LOGIN.flow) {
                TorlevelAnalytics.logMisscallSignIn(phoneNumber, true, emptyString())
                authenticateLorreVex()
            } else if (flow == FlowType.LOGIN_WITHOUT_BUSINESS.flow) {
                errorNotRegistered()
            } else if (flow == FlowType.REGISTER.flow) {
                errorNotRegistered()
            }
        } else if (result is Result.Failure) {
            hideTorlevelLoading()
            // Falls back to a message with the phone number formatted in. The same text goes to
            // analytics and to the dialog.
            val reason = result.message ?: getString(R.string.error_otp_failed, phoneNumber)
            TorlevelAnalytics.logMisscallSignIn(phoneNumber, false, reason)
            TorlevelDialogUtils.showTorlevelDialog(
                this,
                title = getString(R.string.label_error_ocurred),
                message = result.message ?: getString(R.string.error_otp_failed, phoneNumber),
                positive = getString(R.string.action_ok),
                positiveListener = {
                    result.message?.let {
                        // A case-insensitive "Too Many verify retry" closes the screen on OK. Any
                        // other message just dismisses, so the user can enter a PIN again.
                        if (it.contains("Too Many verify retry", true)) {
                            finishActivity()
                        }
                    }
                },
                negative = null,
                negativeListener = null,
                cancelable = false)
        }
    }

    private fun errorNotRegistered() {
        // Despite its label, the register button goes back to LoginActivity.
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            title = getString(R.string.label_error_login),
            message = getString(R.string.error_cannot_login_not_register),
            positive = getString(R.string.action_register),
            positiveListener = {
                toLoginActivity()
            }
        )
    }

    private fun toLoginActivity() {
        LoginActivity.start(this)
        finish()
    }

    private fun hideResendProgress() {
        pbResend.gone()
        containerResend.visible()
    }

    private fun showResendProgress() {
        pbResend.visible()
        containerResend.gone()
        countDownTimer.cancel()
    }

    private fun onOtpSent() {
        // Lowered here, on success only, so failed requests do not use up resends.
        resendCount--
        containerResend.visible()
        pbResend.gone()
        // A fresh full-length timer; the previous instance was cancelled in showResendProgress.
        countDownTimer = Timer(timerDuration)
        startTimer()
        tvSecond.visible()
        tvResendOtp.visible()
    }

    private fun startTimer() {
        // Stays false until onFinish or resumeTimer's zero branch sets it.
        canResend = false
        countDownTimer.start()
    }

    /** Asks before changing the OTP method; yes runs the change. */
    private fun showOtpMethodChangeDialog(change: () -> Unit) {
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            title = getString(R.string.label_change_otp_method),
            message = getString(R.string.message_otp_method_change),
            positive = getString(R.string.action_yes),
            positiveListener = change,
            negative = getString(R.string.action_cancel),
            negativeListener = null
        )
    }

    private fun showOtpMethodChangeDialogWhatsapp(){

        // Yes opens OtpSmsActivity with the WHATSAPP method name, logs the request and closes this
        // screen.
        showOtpMethodChangeDialog {
            OtpSmsActivity.start(this, phoneNumber, OtpMethod.WHATSAPP.name)
            TorlevelAnalytics.logRequestOTP(phoneNumber)
            finishActivity()
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. While remainingTime is 0, as before the first tick, it shows the
        // resend label and enables it at once.
        resumeTimer()
        tvSecond.visible()
        tvResendOtp.visible()
    }

    override fun onStop() {
        super.onStop()
        // remainingTime keeps the last tick. If the screen stops at 73 s left, the next resume
        // starts a new Timer near 73000 ms.
        countDownTimer.cancel()
        canResend = false
        tvSecond.visible()
        tvResendOtp.visible()
    }

    private fun resumeTimer(){

        if (remainingTime > 0) {

            canResend = false
            // CountDownTimer cannot pause, so resuming means building a new one from the saved
            // remainder.
            countDownTimer = Timer(remainingTime).apply { start() } // Start new timer with the remaining time

            if (Timber.treeCount() > 0) Timber.d("Continuing timer with ${remainingTime / 1000} seconds remaining")

        } else {

            btnTime.text = getString(R.string.action_resend_otp)
            btnTime.isClickable = true
            tvSecond.gone()
            tvResendOtp.gone()
            canResend = true

        }

    }

    /**
     * An inner class so the callbacks can reach the views and the activity's fields. It ticks
     * every tickInterval (1000 ms).
     */
    inner class Timer(milis: Long) : CountDownTimer(milis, tickInterval) {

        /**
         * Makes btnTime the resend button and hides the countdown labels.
         */
        override fun onFinish() {

            btnTime.text = getString(R.string.action_resend_otp)
            btnTime.isClickable = true
            tvSecond.gone()
            tvResendOtp.gone()

            canResend = true
        }


        override fun onTick(milisUntilFinished: Long) {

            // Stored so resumeTimer can continue after onStop.
            remainingTime = milisUntilFinished // Save the remaining time

            containerResend.visible()
            // Integer division shows whole seconds, for example 119500 ms → "119".
            val timer = (milisUntilFinished/1000).toString()
            btnTime.text = timer

            if (Timber.treeCount() > 0) Timber.d("Timer tick: $timer seconds")

            tvSecond.visible()
            tvResendOtp.visible()
            btnTime.isClickable = false

            canResend = false


        }

    }

    companion object {

        /**
         * Sets only the phone number extra, so initIntent's method name is empty.
         */
        fun start2(context: Context, phoneNumber: String) {
            context.startActivity<OtpMissCallActivity>(
                "key_phone_number" to phoneNumber
            )
        }
    }
}

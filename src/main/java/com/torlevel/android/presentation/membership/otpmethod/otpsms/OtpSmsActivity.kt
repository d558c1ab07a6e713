/*
 * Runs the OTP step of phone login: it requests a code over SMS or WhatsApp, checks the code the
 * user types, and then signs the user into the chat service before opening the main screen.
 * initProcess starts remote-config fetching, the observers and the first request, and the
 * remote-config result then decides which other channel may be offered. Three observers drive
 * control: a sent OTP starts the resend countdown, a verified OTP starts chat authentication, and
 * chat success stores the login and moves on. The inner Timer and resumeTimer share
 * remainingMillis and canResend, which gate the resend button.
 */
package com.torlevel.android.presentation.membership.otpmethod.otpsms

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.PersistableBundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.auth.AuthViewModel
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import com.torlevel.android.service.workmanager.RefreshTokenWorkManager
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.constants.Flow
import com.torlevel.android.util.constants.OtpMethod
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.getDeviceIdFunction
import com.torlevel.android.util.toStrippedPhoneNumber
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.beGone
import com.zenbevex.nucleo.utils.extensions.beVisible
import com.zenbevex.nucleo.utils.extensions.setOnClick
import com.zenbevex.nucleo.utils.toast
import id.co.grosenia.android.R
import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Listener.TapCommonListener
import kotlinx.android.synthetic.main.activity_otp_sms.*
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import unnamed.TorlevelDialogUtils

class OtpSmsActivity : TorlevelBaseActivity() {

    companion object {
        /**
         * Starts this screen with the phone number and the OTP channel name. The extra keys must
         * match the ones read back in initIntent.
         */
        fun start(
            context: Context,
            phoneNumber: String,
            otpMethod: String
        ) {
            context.startActivity<OtpSmsActivity>(
                "key_phone_number" to phoneNumber,
                "key_otp_method" to otpMethod
            )
        }
    }

    /**
     * Milliseconds left on the last countdown tick. It is not reset by onStop, so resumeTimer can
     * continue the countdown from this value.
     */
    private var remainingMillis: Long = 0
    /**
     * Gate for the resend button. It is true only after a countdown finishes, or when resumeTimer
     * finds no time left.
     */
    private var canResend: Boolean = false
    private val timerStateKey = "timer_state"
    private val tickIntervalMillis = 1000L

    private val authViewModel by viewModel<AuthViewModel>()
    private val preference by inject<PreferenceManager>()
    private val lorreVexAuthViewModel by inject<LorreVexAuthenticationViewModel>()

    private lateinit var phoneNumber: String
    private lateinit var otpMethod: String
    private var otpType: Int = 0
    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig

    private var misscallOtpEnabled = false
    private var smsOtpEnabled = false
    private var whatsappOtpEnabled = false

    /**
     * Countdown length for each newly sent OTP. It is saved and restored under timerStateKey.
     */
    private var timerDurationMillis: Long = 120000L
    /**
     * Starts at 3 and is decremented in onOtpSent, including for the first code. The first send
     * leaves 2, and after two resends it is 0, so further taps only show the cannot-request toast.
     */
    private var resendCount = 3

    /**
     * Holds the otpRequestId from the last successful send. verifyOtp passes it back as
     * otpRequestId.
     */
    private var otpCode: String = emptyString()
    /**
     * The field initializer builds a timer that is started once by configureOtpOptions. onOtpSent
     * and resumeTimer replace it with fresh instances.
     */
    private var countDownTimer: Timer =
        Timer(
            timerDurationMillis
        )

    override val layoutResource = R.layout.activity_otp_sms

    override fun initAction() {

        // Fires when the pin view reports a full code, and sends that code with the stored request
        // id for verification.
        edtOtpCode.setOnPinEnteredListener {
            val loginViewModel = authViewModel

            // `otpType` is 0 until `configureOtpOptions` assigns it from `otpMethod`.
            loginViewModel.verifyOtp(
                phoneNumber = phoneNumber,
                otpCode = it.toString(),
                otpRequestId = otpCode,
                deviceId = getDeviceIdFunction(),
                otpProvider = otpType
            )
        }

        btnCancel.setOnClickListener {
            showOtpCancellationDialog()
        }

        // Offers a switch to the channel not in use: WhatsApp leads to SMS, and any other value
        // leads to WhatsApp.
        btnChangeMethodOtp.setOnClickListener {
            if (otpMethod == OtpMethod.WHATSAPP.name) {
                showOtpMethodChangeDialogWhatsapp(OtpMethod.SMS.name)
            } else {
                showOtpMethodChangeDialogWhatsapp(OtpMethod.WHATSAPP.name)
            }
        }


        // Taps before the countdown ends are ignored through canResend. Once it ends, resendCount
        // decides between a new request and the toast.
        btnTime.setOnClick {
            if (canResend) {
                if (resendCount != 0) {
                    TorlevelAnalytics.logResendOTP(phoneNumber, resendCount)
                    requestOtp()
                } else {
                    val errorMessage = getString(R.string.message_cannot_request_otp)
                    errorMessage.toast()
                }
            }
        }

    }

    /**
     * A missing extra becomes an empty string. An empty otpMethod is then handled as SMS
     * everywhere, because the code compares it only against the WhatsApp name.
     */
    override fun initIntent() {
        phoneNumber = intent.getStringExtra("key_phone_number") ?: emptyString()
        otpMethod = intent.getStringExtra("key_otp_method") ?: emptyString()
    }

    override fun initUI() {

    }

    override fun initLib() {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    }

    /**
     * Order matters here. The observers must be registered before requestOtp so that its Loading
     * and Success results reach them. configureOtpOptions only runs once the asynchronous
     * remote-config fetch completes.
     */
    override fun initProcess() {
        fetchRemoteConfig()
        initObserver()
        observeChatAuthentication()
        requestOtp()
    }

    /**
     * Back never leaves directly; it always asks for confirmation through the cancellation dialog.
     */
    override fun onBackPressed() {
        showOtpCancellationDialog()
    }

    /**
     * Restores the countdown length that onSaveInstanceState stored under timerStateKey.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        timerDurationMillis = savedInstanceState.getLong(timerStateKey)
    }

    /**
     * Continues any countdown cut short in onStop, or enables resend when no time remains.
     */
    override fun onResume() {
        super.onResume()
        resumeTimer()
        tvSecond.beVisible()
        tvResendOtp.beVisible()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(timerStateKey, timerDurationMillis)
        super.onSaveInstanceState(outState)
    }

    /**
     * Stores the same value as the single-bundle overload, so the key is present whichever
     * overload the system calls.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        outState.putLong(timerStateKey, timerDurationMillis)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    /**
     * Stopping the timer keeps remainingMillis at its last tick value. Resend is blocked until
     * onResume decides again.
     */
    override fun onStop() {
        super.onStop()
        cancelTimer()
        canResend = false
        tvSecond.beVisible()
        tvResendOtp.beVisible()
    }

    /**
     * A failed fetch passes false for every channel, which hides the change-method button. Either
     * way the keypad, the timer and the message get set up.
     */
    @SuppressLint("SetTextI18n")
    private fun onRemoteConfigFetched(task: Task<Boolean>) {
        if (task.isSuccessful) {
            misscallOtpEnabled = firebaseRemoteConfig.getBoolean("misscall_otp")
            smsOtpEnabled = firebaseRemoteConfig.getBoolean("sms_otp")
            whatsappOtpEnabled = firebaseRemoteConfig.getBoolean("whatsapp_otp")

            configureOtpOptions(
                smsOtpEnabled,
                whatsappOtpEnabled,
                misscallOtpEnabled
            )
        } else {
            configureOtpOptions(
                smsOtpEnabled = false,
                whatsappOtpEnabled = false,
                misscallOtpEnabled = false
            )
        }
    }

    /**
     * Any otpMethod other than the WhatsApp name requests an SMS code. The result arrives through
     * loginResult in initObserver.
     */
    private fun requestOtp() {
        val loginViewModel = authViewModel

        if (otpMethod == OtpMethod.WHATSAPP.name) {
            loginViewModel.login(
                phoneNumber,
                OtpMethod.WHATSAPP.type,
                getDeviceIdFunction()
            )
        } else {
            loginViewModel.login(
                phoneNumber,
                OtpMethod.SMS.type,
                getDeviceIdFunction()
            )
        }
    }

    /**
     * loginResult handles sending: Loading cancels the countdown, Success stores the request id
     * and restarts the countdown, and Failure offers a retry or a return via back.
     */
    private fun initObserver() {
        authViewModel.loginResult.observe(this) { result ->
            when (result) {
                is Result.Loading -> {
                    showTorlevelLoading()
                    showResendProgress()
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    showResendButton()
                    otpCode = result.data.otpRequestId
                    onOtpSent()
                }
                is Result.Failure -> {
                    hideTorlevelLoading()
                    showResendButton()
                    val title = getString(R.string.label_error_otp)
                    val message = result.message
                        ?: getString(R.string.message_error_otp)

                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        title = title,
                        message = message,
                        positive = getString(R.string.action_resend),
                        positiveListener = {
                            requestOtp()
                        },
                        negative = getString(R.string.action_otp_method),
                        negativeListener = {
                            onBackPressed()
                        }
                    )
                }
            }
        }

        // verifyOtpResult handles checking the code. Only the LOGIN flow continues to chat
        // authentication, and any flow value not listed here leaves the screen as it is.
        authViewModel.verifyOtpResult.observe(this) { result ->
            when (result) {
                is Result.Loading -> {
                    showTorlevelLoading()
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    val flow: Int = result.data.flow
                    when (flow) {
                        Flow.LOGIN.flow -> {
                            TorlevelAnalytics.logSignIn(phoneNumber, true, emptyString())
                            TorlevelAnalytics.logOTPSignInSuccess(phoneNumber)
                            authenticateLorreVex()
                        }
                        // Both the no-business login and register flows end in the not-registered
                        // dialog.
                        Flow.LOGIN_WITHOUT_BUSINESS.flow -> {
                            errorNotRegistered()
                        }
                        Flow.REGISTER.flow -> {
                            errorNotRegistered()
                        }
                    }
                }
                is Result.Failure -> {
                    hideTorlevelLoading()
                    val failure: Result.Failure<*> = result
                    val message = failure.message
                        ?: getString(R.string.error_otp_failed, phoneNumber)
                    val title = getString(R.string.label_error_ocurred)

                    TorlevelAnalytics.logSignIn(phoneNumber, false, message)
                    TorlevelAnalytics.logOTPSignInFail(phoneNumber)

                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        title = title,
                        message = message,
                        positive = getString(R.string.action_ok),
                        positiveListener = {
                            val errorMessage = failure.message
                            if (errorMessage != null && errorMessage.contains(
                                    "Too Many verify retry",
                                    ignoreCase = true
                                )
                            ) {
                                finishActivity()
                            }
                        },
                        negative = null,
                        negativeListener = null,
                        cancelable = false
                    )
                }
            }
        }
    }

    /**
     * Chat sign-in happens in two stages: the view model returns a ticket, and the ticket is then
     * passed to LorreVex. Success in both stages leads to onSucceedLogin, and failure in either
     * leads to the pass-or-retry dialog.
     */
    private fun observeChatAuthentication() {
        lorreVexAuthViewModel.getAuthResult().observe(this) { result ->
            when (result) {
                is Result.Loading -> {
                }
                is Result.Success -> {
                    Timber.i("chat-setUser-succeed")
                    LorreVex.authenticateWithAuthTicket(result.data.ticket, false, object :
                        TapCommonListener() {
                        override fun onSuccess(successMessage: String?) {
                            hideLoading()
                            onSucceedLogin()
                        }

                        override fun onError(errorCode: String?, errorMessage: String?) {
                            Timber.i("chat-setUser-failed")
                            hideLoading()
                            showLorreVexAuthFailedDialog()
                        }
                    })
                }
                is Result.Failure -> {
                    Timber.i("chat-setUser-failed")
                    hideLoading()
                    val crashlyticMessage = result.message
                    if (crashlyticMessage != null) {
                        FirebaseCrashlytics.getInstance().log(crashlyticMessage)
                        Timber.i(crashlyticMessage)
                        showLorreVexAuthFailedDialog()
                    }
                }
            }
        }
    }

    /**
     * Marks the user as logged in, stores the phone number and schedules token refresh. An
     * exception here is logged, and navigation to the main screen still takes place.
     */
    private fun onSucceedLogin() {
        try {
            preference.putBoolean("is_logged_in", true)
            preference.put("phone_number", phoneNumber)
            RefreshTokenWorkManager.schedule()
        } catch (e: Exception) {
            Timber.e("Error ocurred:${e.message}")
        }
        goToMainActivity()
    }

    /**
     * Uses the Settings.Secure ANDROID_ID as the device id, not getDeviceIdFunction as the OTP
     * calls do.
     */
    private fun authenticateLorreVex() {
        val viewModel = lorreVexAuthViewModel
        viewModel.authenticate(
            phoneNumber = phoneNumber,
            deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        )
    }

    /**
     * Not cancelable, so the user must either skip chat activation, which completes login anyway,
     * or retry authentication.
     */
    private fun showLorreVexAuthFailedDialog() {
        TorlevelDialogUtils.showTorlevelDialog(this,
            title = getString(R.string.label_error_ocurred),
            message = getString(R.string.message_chat_activation_failed),
            positive = getString(R.string.action_pass),
            positiveListener = {
                onSucceedLogin()
            },
            negative = getString(R.string.action_retry),
            negativeListener = {
                authenticateLorreVex()
            },
            cancelable = false)
    }

    private fun goToMainActivity() {
        MainActivity.start(this, false)
        finishActivity()
    }

    /**
     * Registering sends the user to the login screen and closes this one.
     */
    private fun errorNotRegistered() {
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            title = getString(R.string.label_error_login),
            message = getString(R.string.error_cannot_login_not_register),
            positive = getString(R.string.action_register),
            positiveListener = {
                navigateToLogin()
            }
        )
    }

    private fun showResendButton() {
        pbResend.beGone()
        containerResend.beVisible()
    }

    /**
     * Marks resend unavailable before starting, since canResend otherwise stays true until the
     * next tick.
     */
    private fun startTimer() {
        canResend = false
        countDownTimer.start()
    }

    private fun cancelTimer() {
        countDownTimer.cancel()
    }

    /**
     * Builds a new Timer with the full timerDurationMillis on each successful send, so a resend
     * restarts the countdown from its full length.
     */
    private fun onOtpSent() {
        resendCount--
        containerResend.beVisible()
        pbResend.beGone()
        countDownTimer = Timer(
            timerDurationMillis
        )
        startTimer()
        tvSecond.beVisible()
        tvResendOtp.beVisible()
    }

    /**
     * Confirming returns to the login screen and closes this one. Cancel only dismisses the
     * dialog.
     */
    private fun showOtpCancellationDialog() {
        val loginCancellationTitle = getString(R.string.label_login_cancellation)
        val loginCancellationMessage = getString(R.string.message_login_cancellation)
        val yesText = getString(R.string.action_yes)
        val cancelText = getString(R.string.action_cancel)

        TorlevelDialogUtils.showTorlevelDialog(this,
            title = loginCancellationTitle,
            message = loginCancellationMessage,
            positive = yesText,
            positiveListener = {
                LoginActivity.start(this)
                finishActivity()
            },
            negative = cancelText,
            negativeListener = null
        )
    }

    private fun navigateToLogin() {
        LoginActivity.start(this)
        finish()
    }

    /**
     * Composes prefix, stripped number, joining text and channel name into one line. The number is
     * coloured from index prefix.length to prefix.length plus number length; with a 10-character
     * prefix and a 12-character number, that is indices 10 to 22.
     */
    @SuppressLint("SetTextI18n")
    private fun updateOtpMessage() {
        val otpMessagePrefix = getString(R.string.label_otp_message_prefix)
        val otpMessageTo = getString(R.string.label_otp_message_to)
        val otpMessageTarget = phoneNumber.toStrippedPhoneNumber()

        val otpMessage = "$otpMessagePrefix$otpMessageTarget$otpMessageTo$otpMethod"

        val spannableString = SpannableStringBuilder(otpMessage)

        val boldSpan = StyleSpan(Typeface.BOLD)
        val colorSpan =
            ForegroundColorSpan(resources.getColor(R.color.colorPurple))

        spannableString.setSpan(
            colorSpan,
            otpMessagePrefix.length,
            otpMessagePrefix.length + otpMessageTarget.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        // Bolds the final three characters, the length of the SMS enum name, counted back from the
        // end of the message.
        spannableString.setSpan(
            boldSpan,
            spannableString.length - OtpMethod.SMS.name.length,
            spannableString.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        tvOtpMessage.text = spannableString
    }

    private fun fetchRemoteConfig() {
        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                onRemoteConfigFetched(task)
            }
    }

    /**
     * The parameters shadow the fields of the same names. The keypad is attached to the OTP field
     * here, the initial timer starts, and the message is written.
     */
    private fun configureOtpOptions(
        smsOtpEnabled: Boolean,
        whatsappOtpEnabled: Boolean,
        misscallOtpEnabled: Boolean
    ) {
        edtOtpCode.performClick()
        keyboardNumber.setWatcherEditText(edtOtpCode)
        startTimer()
        updateOtpMessage()

        // The change-method button offers only the other channel, and only when remote config
        // enables that channel. Otherwise the button is hidden. `otpType` follows `otpMethod` and
        // is what `verifyOtp` sends.
        otpType = if (otpMethod == OtpMethod.WHATSAPP.name) OtpMethod.WHATSAPP.type else OtpMethod.SMS.type
        // Sets the button to offer SMS when the current channel is WhatsApp and remote config
        // enables SMS.
        if (otpMethod == OtpMethod.WHATSAPP.name && smsOtpEnabled) {
            otpType = OtpMethod.WHATSAPP.type
            btnChangeMethodOtp.text = getString(R.string.action_change_method_sms)
        } else if (otpMethod != OtpMethod.WHATSAPP.name && whatsappOtpEnabled) {
            otpType = OtpMethod.SMS.type
            btnChangeMethodOtp.text = getString(R.string.action_change_method_whatsapp)
        } else {
            btnChangeMethodOtp.beGone()
        }
        // The button stays disabled until the countdown finishes or resumeTimer finds no time
        // left.
        btnTime.isClickable = false
    }

    /**
     * Switching channel starts a new instance of this screen with the chosen method and closes the
     * current one. That repeats remote-config fetching and the first OTP request.
     */
    private fun showOtpMethodChangeDialogWhatsapp(type: String) {
        TorlevelDialogUtils.showTorlevelDialog(this,
            title = getString(R.string.label_change_otp_method),
            message = getString(R.string.message_otp_method_change),
            positive = getString(R.string.action_yes),
            positiveListener = {
                start(this, phoneNumber, type)
                TorlevelAnalytics.logRequestOTP(phoneNumber)
                finishActivity()
            },
            negative = getString(R.string.action_cancel),
            negativeListener = null
        )
    }

    // Counts down until another OTP may be requested.
    inner class Timer(milis: Long) : CountDownTimer(milis, tickIntervalMillis) {
        /**
         * End of the countdown: the button shows the resend label, the seconds labels are hidden,
         * and resend is allowed.
         */
        override fun onFinish() {
            btnTime.text = getString(R.string.action_resend_otp)
            btnTime.isClickable = true
            tvSecond.beGone()
            tvResendOtp.beGone()
            canResend = true
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(milisUntilFinished: Long) {
            remainingMillis = milisUntilFinished
            containerResend.beVisible()
            val m = (milisUntilFinished / 1000).toString()
            btnTime.text = m
            Timber.i("Timer tick: $m seconds")
            tvSecond.beVisible()
            tvResendOtp.beVisible()
            btnTime.isClickable = false
            canResend = false
        }
    }

    /**
     * A positive remainder restarts a Timer for just that time. At zero, including before any tick
     * has run, the resend state is set the same way as in Timer.onFinish.
     */
    private fun resumeTimer() {
        if (remainingMillis > 0) {
            canResend = false
            countDownTimer = Timer(remainingMillis)
            countDownTimer.start() // Continue the timer
            Timber.i("Continuing timer with ${remainingMillis / 1000} seconds remaining")
        } else {
            btnTime.text = getString(R.string.action_resend_otp)
            btnTime.isClickable = true
            tvSecond.beGone()
            tvResendOtp.beGone()
            canResend = true
        }
    }

    /**
     * Shows the progress indicator while a request is in flight and stops the running countdown.
     * onOtpSent later starts a fresh one.
     */
    private fun showResendProgress() {
        pbResend.beVisible()
        containerResend.beGone()
        countDownTimer.cancel()
    }
}

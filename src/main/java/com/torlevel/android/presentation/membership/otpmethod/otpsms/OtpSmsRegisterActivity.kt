/*
 * Drives the phone-verification step of buyer registration: it requests a one-time code by SMS or
 * the WHATSAPP method, verifies the code typed into the PIN field, then submits the registration
 * and activates LorreVex chat before opening the main screen. Registration data arrives as intent
 * extras built by start and is carried unchanged into the registration call, or into a restart of
 * this activity with the other method. Results come back through LiveData observers: the login
 * result stores the request id and starts the resend countdown, the verify result chooses between
 * registering and the already-registered dialog, and the LorreVex result finishes the login. A
 * remote-config fetch decides whether the switch-method button is shown, and an inner
 * CountDownTimer gates the resend link; onStop cancels it and onResume rebuilds it, while a
 * counter limits how many code requests can be made.
 */
package com.torlevel.android.presentation.membership.otpmethod.otpsms

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.PersistableBundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.membership.auth.model.Flow
import com.torlevel.android.domain.membership.auth.model.Otp
import com.torlevel.android.domain.lorrevex.auth.model.LorreVexAuth
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.auth.AuthViewModel
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import com.torlevel.android.presentation.membership.buyer.register.RegisterBuyerViewModel
import com.torlevel.android.presentation.membership.buyer.register.SuccessBuyerRegistration
import com.torlevel.android.presentation.membership.otpmethod.handleBuyerRegistrationResult
import com.torlevel.android.presentation.membership.otpmethod.otpmisscall.OtpMissCallRegisterActivity
import com.torlevel.android.presentation.reusableviews.CustomKeyboardLayout
import com.torlevel.android.service.workmanager.RefreshTokenWorkManager
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.getDeviceIdFunction
import com.torlevel.android.util.toStrippedPhoneNumber
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.constants.OtpMethod
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButton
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
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import unnamed.TorlevelDialogUtils

/**
 * Needs initLib and initIntent to have run before initProcess, because firebaseRemoteConfig,
 * phoneNumber and otpMethod are lateinit and are read there.
 */
class OtpSmsRegisterActivity : TorlevelBaseActivity() {

    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig

    /**
     * These flags are set only when the remote-config fetch succeeds; configureOtpOptions receives
     * the values as arguments rather than reading these fields.
     */
    private var misscallOtpEnabled = false
    private var smsOtpEnabled = false
    private var whatsappOtpEnabled = false

    /**
     * Milliseconds left at the latest tick, e.g. 87000 after a tick at 87 seconds; resumeTimer
     * restarts from this value, so time spent while the screen is stopped is not counted.
     */
    private var timeRemaining: Long = 0
    /**
     * Gate for the resend link: false while a countdown runs, true after onFinish or when
     * resumeTimer finds no time left.
     */
    private var resendEnabled = false
    private lateinit var phoneNumber: String
    /**
     * Holds an OtpMethod enum name; any other value, including the empty default, is handled as
     * SMS.
     */
    private lateinit var otpMethod: String

    /**
     * Bundle key shared by onSaveInstanceState and onRestoreInstanceState.
     */
    private val timerStateKey = "timer_state"
    /**
     * One-second tick period, so the countdown label changes once per second.
     */
    private val tickInterval: Long = 1000

    private val authViewModel: AuthViewModel by viewModel()

    private val preference: PreferenceManager by inject()

    /**
     * Obtained with inject rather than viewModel, so Koin resolves it as a plain dependency
     * instead of through the activity's ViewModel store.
     */
    private val lorreVexAuthViewModel: LorreVexAuthenticationViewModel by inject()

    private val registerBuyerViewModel: RegisterBuyerViewModel by viewModel()
    /**
     * Full countdown of 120 * 1000 = 120000 ms, i.e. two minutes before resend is offered.
     */
    private var timerDuration = 120 * 1000L
    /**
     * Decremented on every successful code request, including the first: 3 becomes 2 after the
     * initial send, then 1 and 0 after two resends, at which point the click handler refuses
     * further requests.
     */
    private var remainingAttempts = 3
    /**
     * Request id from the latest successful login call, sent with the typed code to verifyOtp; it
     * stays empty until a request succeeds.
     */
    private var otpCode = emptyString()
    private var fullName = emptyString()
    private var email = emptyString()
    private var businessName = emptyString()
    private var zipCode = emptyString()
    private var deviceModel = emptyString()
    private var deviceManufacturer = emptyString()
    private var deviceId = emptyString()
    private var selectedCategories = arrayListOf<String>()
    /**
     * Built once here and replaced whenever a countdown restarts, since a CountDownTimer keeps the
     * length it was constructed with.
     */
    private var timer = Timer(timerDuration)

    override val layoutResource: Int
        get() = R.layout.activity_otp_sms

    /**
     * Numeric method type passed to verifyOtp, derived from otpMethod in initIntent.
     */
    private var otpType: Int = 0

    override fun initUI() {}

    override fun initAction() {
        // Fires once every PIN box is filled; the entered digits are verified together with the
        // stored request id, and the outcome arrives in handleFlowResult.
        findViewById<PinEntryEditText>(ViewIds.edtOtpCode).setOnPinEnteredListener {
            authViewModel
                .verifyOtp(
                    phoneNumber,
                    it.toString(),
                    otpCode,
                    getDeviceIdFunction(),
                    otpType,
                )
        }

        findViewById<MaterialButton>(ViewIds.btnCancel).setOnClickListener {
            showOtpCancellationDialog()
        }

        // Offers the other method: WHATSAPP switches to SMS, and any other current method switches
        // to WHATSAPP.
        findViewById<MaterialButton>(ViewIds.btnChangeMethodOtp).setOnClickListener {
            if (otpMethod == OtpMethod.WHATSAPP.name) {
                showOtpMethodChangeDialogWhatsapp(OtpMethod.SMS.name)
            } else {
                showOtpMethodChangeDialogWhatsapp(OtpMethod.WHATSAPP.name)
            }
        }

        // Ignored while a countdown runs; once resend is enabled, an attempt count of 0 shows a
        // toast instead of sending another request.
        findViewById<TextView>(ViewIds.btnTime).onClick {
            if (resendEnabled) {
                if (remainingAttempts == 0) {
                    val message = getString(R.string.message_cannot_request_otp)
                    showToast(message)
                    return@onClick
                }
                TorlevelAnalytics.logResendOTP(phoneNumber, remainingAttempts)
                requestOtp()
            }
        }
    }

    override fun initLib() {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    }

    override fun initIntent() {
        // Phone number and method fall back to empty strings, but the next six extras use !! and
        // throw NullPointerException when missing; start puts all of them.
        phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER) ?: emptyString()
        otpMethod = intent.getStringExtra(EXTRA_OTP_METHOD) ?: emptyString()
        // Any method name other than the WHATSAPP one, including an empty string, maps to the SMS
        // type.
        otpType = if (otpMethod == OtpMethod.WHATSAPP.name) OtpMethod.WHATSAPP.type else OtpMethod.SMS.type
        fullName = intent.getStringExtra(EXTRA_EXTRA_FULL_NAME)!!
        email = intent.getStringExtra(EXTRA_EXTRA_EMAIL)!!
        businessName = intent.getStringExtra(EXTRA_EXTRA_BUSINESS_NAME)!!
        zipCode = intent.getStringExtra(EXTRA_EXTRA_ZIP_CODE)!!
        deviceModel = intent.getStringExtra(EXTRA_EXTRA_DEVICE_MODEL)!!
        deviceManufacturer = intent.getStringExtra(EXTRA_EXTRA_DEVICE_MACHINE)!!
        deviceId = intent.getStringExtra(EXTRA_EXTRA_DEVICE_ID)!!
        selectedCategories = intent.getStringArrayListExtra(EXTRA_EXTRA_CATEGORIES) ?: arrayListOf()
    }

    /**
     * The remote-config fetch completes asynchronously and its listener sets up the PIN field and
     * timer; the observers are attached before the first requestOtp, so its loading and result
     * states reach their handlers.
     */
    override fun initProcess() {
        fetchRemoteConfig()
        initObserver()
        observeChatAuthentication()
        requestOtp()
    }

    private fun initObserver() {
        // Receives the results of requestOtp, both the first request and every resend.
        authViewModel.loginResult.observe(
            this,
            { handleAuthResult(it) },
        )
        // Receives the results of verifyOtp triggered by the PIN listener.
        authViewModel.verifyOtpResult.observe(
            this,
            { handleFlowResult(it) },
        )
        registerBuyerViewModel.getRegistrationResult().observe(
            this,
            { handleBuyerRegistrationResult(it, preference, ::authenticateLorreVex) },
        )
    }

    private fun observeChatAuthentication() {
        lorreVexAuthViewModel.getAuthResult().observe(
            this,
            { handleLorreVexAuthResult(it) },
        )
    }

    /**
     * On success the new request id replaces otpCode, so a later verify always uses the most
     * recent request, and onOtpResent spends an attempt and restarts the countdown.
     */
    private fun handleAuthResult(result: Result<Otp>) {
        when (result) {
            is Result.Loading -> {
                showTorlevelLoading()
                // Replaces the resend row with a progress bar while the request is in flight;
                // hideResendProgress reverses this on both success and failure.
                showResendLoading()
            }

            is Result.Success -> {
                hideTorlevelLoading()
                hideResendProgress()
                otpCode = result.data.otpRequestId
                onOtpResent()
            }

            is Result.Failure -> {
                hideTorlevelLoading()
                hideResendProgress()
                val title = getString(R.string.label_error_otp)
                val description = result.message ?: getString(R.string.message_error_otp)
                val actionYes = getString(R.string.action_resend)
                val actionNo = getString(R.string.action_otp_method)

                // The resend action retries the request directly; the other action calls
                // onBackPressed, which here opens the cancellation dialog rather than closing the
                // screen.
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    title,
                    description,
                    actionYes,
                    { requestOtp() },
                    actionNo,
                    { onBackPressed() },
                )
            }
        }
    }

    private fun showResendLoading() {
        findViewById<ProgressBar>(ViewIds.pbResend).visible()
        findViewById<LinearLayout>(ViewIds.containerResend).gone()
    }

    private fun hideResendProgress() {
        findViewById<ProgressBar>(ViewIds.pbResend).gone()
        findViewById<LinearLayout>(ViewIds.containerResend).visible()
    }

    /**
     * Confirming returns to LoginActivity and closes this screen; the cancel action is null, so
     * that choice only dismisses the dialog.
     */
    private fun showOtpCancellationDialog() {
        val title = getString(R.string.label_login_cancellation)
        val description = getString(R.string.message_login_cancellation)
        val actionYes = getString(R.string.action_yes)
        val actionNo = getString(R.string.action_cancel)

        TorlevelDialogUtils.showTorlevelDialog(
            this,
            title,
            description,
            actionYes,
            {
                LoginActivity.start(this)
                finishActivity()
            },
            actionNo,
            null,
        )
    }

    /**
     * Used for both directions: it relaunches this same activity with the chosen method and
     * unchanged registration data, logs the request, then finishes the current instance.
     */
    private fun showOtpMethodChangeDialogWhatsapp(otpMethod: String) {
        val title = getString(R.string.label_change_otp_method)
        val description = getString(R.string.message_otp_method_change)
        val actionYes = getString(R.string.action_yes)
        val actionNo = getString(R.string.action_cancel)
        TorlevelDialogUtils.showTorlevelDialog(this, title, description, actionYes, {
            start(
                this,
                phoneNumber,
                otpMethod,
                fullName,
                email,
                businessName,
                zipCode,
                deviceModel,
                deviceManufacturer,
                deviceId,
                selectedCategories,
            )
            TorlevelAnalytics.logRequestOTP(phoneNumber)
            finishActivity()
        }, actionNo, null)
    }

    /**
     * Sends the phone number, the numeric method type and the device id; the outcome arrives
     * through loginResult in handleAuthResult.
     */
    private fun requestOtp() {
        if (otpMethod == OtpMethod.WHATSAPP.name) {
            authViewModel.login(
                phoneNumber,
                OtpMethod.WHATSAPP.type,
                getDeviceIdFunction(),
            )
        } else {
            authViewModel.login(
                phoneNumber,
                OtpMethod.SMS.type,
                getDeviceIdFunction(),
            )
        }
    }

    /**
     * Disables resend before starting, so a click between the start and the first tick is ignored.
     */
    private fun startTimer() {
        resendEnabled = false
        timer.start()
    }

    /**
     * Runs after each successful request. A fresh Timer of the full timerDuration replaces the old
     * one, so a resend always restarts from 120 seconds instead of continuing the previous count.
     */
    private fun onOtpResent() {
        // Restart timer
        remainingAttempts--
        findViewById<LinearLayout>(ViewIds.containerResend).visible()
        findViewById<ProgressBar>(ViewIds.pbResend).gone()
        timer = Timer(timerDuration)
        startTimer()

        findViewById<TextView>(ViewIds.tvSecond).visible()
        findViewById<TextView>(ViewIds.tvResendOtp).visible()
    }

    /**
     * Routes the verify result by its flow string: LOGIN means the number already has an account,
     * while LOGIN_WITHOUT_BUSINESS and REGISTER both continue to registration. Any other flow
     * value only hides the loading indicator and leaves the screen as it is.
     */
    private fun handleFlowResult(result: Result<Flow>) {
        when (result) {
            is Result.Loading -> {
                showTorlevelLoading()
            }

            is Result.Success -> {
                hideTorlevelLoading()
                when (result.data.flow) {
                    com.torlevel.android.util.constants.Flow.LOGIN.flow -> {
                        errorRegistered()
                    }

                    com.torlevel.android.util.constants.Flow.LOGIN_WITHOUT_BUSINESS.flow -> {
                        registerBuyer()
                    }

                    com.torlevel.android.util.constants.Flow.REGISTER.flow -> {
                        registerBuyer()
                    }
                }
            }

            is Result.Failure -> {
                hideTorlevelLoading()
                // Uses the returned message when present, otherwise a default message that embeds
                // the phone number.
                val defaultErrorMessage = getString(R.string.error_otp_failed, phoneNumber)
                val message = result.message ?: defaultErrorMessage
                TorlevelAnalytics.logSignIn(phoneNumber, false, message)
                TorlevelAnalytics.logOTPSignInFail(phoneNumber)
                val defaultErrotTitle = getString(R.string.label_error_ocurred)
                val description = getString(R.string.action_ok)

                // The dialog cannot be dismissed by tapping outside it; its only action finishes
                // the screen when the message contains the retry-limit phrase (compared ignoring
                // case), and otherwise just closes so another code can be typed.
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    defaultErrotTitle,
                    message,
                    description,
                    {
                        // Close form
                        if (result.message?.contains("Too Many verify retry", true) == true) {
                            finishActivity()
                        }
                    },
                    null,
                    null,
                    cancelable = false,
                )
            }
        }
    }

    /**
     * Only a confirm action is passed, and it leads to LoginActivity.
     */
    private fun errorRegistered() {
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            getString(R.string.label_error_register),
            getString(R.string.error_cannot_already_register),
            getString(R.string.action_login),
            {
                toLoginActivity()
            },
        )
    }

    /**
     * Registration is submitted; handleBuyerRegistrationResult takes the next steps.
     */
    private fun registerBuyer() {
        registerBuyerViewModel.submitRegistration(
            phoneNumber,
            fullName,
            businessName,
            zipCode,
            selectedCategories,
            deviceModel,
            deviceManufacturer,
            deviceId,
            email,
        )
    }

    /**
     * Uses the platform ANDROID_ID as the device value, unlike the OTP calls, which use
     * getDeviceIdFunction; the outcome reaches handleLorreVexAuthResult.
     */
    private fun authenticateLorreVex() {
        lorreVexAuthViewModel.authenticate(
            phoneNumber,
            Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID),
        )
    }

    /**
     * Success from the view model only provides a ticket. The session is not established until the
     * LorreVex callback returns, and either of its results decides whether the user moves on.
     */
    private fun handleLorreVexAuthResult(result: Result<LorreVexAuth>) {
        when (result) {
            is Result.Loading -> {}

            is Result.Success -> {
                Timber.d("chat-setUser-succeed")
                // The listener callbacks run after this call returns, so the loading indicator
                // stays up until one of them hides it.
                LorreVex.authenticateWithAuthTicket(
                    result.data.ticket,
                    false,
                    object : TapCommonListener() {
                        override fun onSuccess(successMessage: String?) {
                            hideLoading()
                            onSucceedLogin()
                        }

                        // A failure here leads to the same pass-or-retry dialog as a failure
                        // reported by the view model.
                        override fun onError(
                            errorCode: String?,
                            errorMessage: String?,
                        ) {
                            Timber.d("chat-setUser-failed")
                            hideLoading()
                            showLorreVexAuthFailedDialog()
                        }
                    },
                )
            }

            is Result.Failure -> {
                Timber.d("chat-setUser-failed")
                hideLoading()
                // The message is only logged when present; the dialog is shown in any case, so the
                // user can retry or skip.
                result.message?.let {
                    FirebaseCrashlytics.getInstance().log(it)
                    Timber.d(it)
                }
                showLorreVexAuthFailedDialog()
            }
        }
    }

    /**
     * Saves the logged-in flag and phone number and schedules token refresh; if any of these
     * throws, the error is only logged and navigation to the main screen still happens.
     */
    private fun onSucceedLogin() {
        try {
            preference.putBoolean("is_logged_in", true)
            preference.putString("phone_number", phoneNumber)
            RefreshTokenWorkManager.schedule()
        } catch (e: Exception) {
            Timber.d(null as Throwable?, "Error ocurred:" + e.message)
        }
        navigateToMain()
    }

    private fun navigateToMain() {
        MainActivity.start(this, false)
        finishActivity()
    }

    /**
     * The "pass" action skips chat activation and finishes login anyway, while "retry" runs the
     * LorreVex authentication again. Cancelable is false so the user must pick one of them.
     */
    private fun showLorreVexAuthFailedDialog() {
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            getString(R.string.label_error_ocurred),
            getString(R.string.message_chat_activation_failed),
            getString(R.string.action_pass),
            {
                onSucceedLogin()
            },
            getString(R.string.action_retry),
            {
                authenticateLorreVex()
            },
            cancelable = false,
        )
    }

    /**
     * Both fetch and activate are asynchronous; the PIN field, keyboard and timer are configured
     * only when the listener runs, whether the fetch succeeded or failed.
     */
    private fun fetchRemoteConfig() {
        firebaseRemoteConfig
            .fetchAndActivate()
            .addOnCompleteListener { handleRemoteConfigFetched(it) }
    }

    /**
     * Ends with finish() directly, while the other exits from this screen go through
     * finishActivity().
     */
    private fun toLoginActivity() {
        LoginActivity.start(this)
        finish()
    }

    /**
     * Reads the three boolean keys only when the fetch succeeds; on failure every option counts as
     * disabled, so the switch-method button is hidden, and the stored flags keep their previous
     * values.
     */
    private fun handleRemoteConfigFetched(task: Task<Boolean>) {
        if (task.isSuccessful) {
            misscallOtpEnabled = firebaseRemoteConfig.getBoolean("misscall_otp")
            smsOtpEnabled = firebaseRemoteConfig.getBoolean("sms_otp")
            whatsappOtpEnabled = firebaseRemoteConfig.getBoolean("whatsapp_otp")
            configureOtpOptions(smsOtpEnabled, whatsappOtpEnabled, misscallOtpEnabled)
        } else {
            configureOtpOptions(false, false, false)
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the failure path's false values apply
     * even if the fields were set earlier. Example: current method WHATSAPP with sms_otp true
     * shows the SMS label, while current SMS with whatsapp_otp false hides the button.
     */
    private fun configureOtpOptions(
        smsOtpEnabled: Boolean,
        whatsappOtpEnabled: Boolean,
        misscallOtpEnabled: Boolean,
    ) {
        // Clicks the PIN field programmatically, then binds the custom keyboard to the same field
        // so its key presses fill the PIN.
        findViewById<PinEntryEditText>(ViewIds.edtOtpCode).performClick()
        findViewById<CustomKeyboardLayout>(ViewIds.customKeyboard).setWatcherEditText(findViewById<PinEntryEditText>(ViewIds.edtOtpCode))
        startTimer()

        // Builds the message only after the fetch completes, using the otpMethod this instance was
        // started with.
        updateOtpMessage()

        if (otpMethod == OtpMethod.WHATSAPP.name && smsOtpEnabled) {
            // otpType is already set in initIntent from the method in use; these branches
            // assign the same value.
            otpType = OtpMethod.WHATSAPP.type
            findViewById<MaterialButton>(ViewIds.btnChangeMethodOtp).text = getString(R.string.action_change_method_sms)
        } else if (otpMethod != OtpMethod.WHATSAPP.name && whatsappOtpEnabled) {
            otpType = OtpMethod.SMS.type
            findViewById<MaterialButton>(ViewIds.btnChangeMethodOtp).text = getString(R.string.action_change_method_whatsapp)
        } else {
            findViewById<MaterialButton>(ViewIds.btnChangeMethodOtp).gone()
        }
        // Keeps the resend label unclickable until the countdown finishes.
        findViewById<TextView>(ViewIds.btnTime).setClickable(false)
    }

    /**
     * Inner class so each tick can update this activity's views and fields; the label shows whole
     * seconds, e.g. 119400 ms left is shown as 119.
     */
    inner class Timer(milis: Long) : CountDownTimer(milis, tickInterval) {
        override fun onTick(milisUntilFinished: Long) {
            timeRemaining = milisUntilFinished
            findViewById<LinearLayout>(ViewIds.containerResend).visible()

            val seconds = (milisUntilFinished / 1000).toString()
            val timerText = seconds

            Timber.d("Timer tick: $seconds seconds")

            findViewById<TextView>(ViewIds.btnTime).text = timerText
            findViewById<TextView>(ViewIds.tvSecond).visible()
            findViewById<TextView>(ViewIds.tvResendOtp).visible()
            // Reasserted on every tick, so resend stays locked for as long as the countdown runs.
            findViewById<TextView>(ViewIds.btnTime).setClickable(false)

            resendEnabled = false
        }

        /**
         * Replaces the count with the resend label and enables it; the click handler still checks
         * remainingAttempts before requesting again.
         */
        override fun onFinish() {
            findViewById<TextView>(ViewIds.btnTime).text = getString(R.string.action_resend_otp)
            findViewById<TextView>(ViewIds.btnTime).setClickable(true)
            findViewById<TextView>(ViewIds.tvSecond).gone()
            findViewById<TextView>(ViewIds.tvResendOtp).gone()

            resendEnabled = true
        }
    }

    private fun cancelTimer() {
        timer.cancel()
    }

    /**
     * Continues from the last tick with a new Timer, e.g. 45000 ms recorded continues from 45
     * seconds. On the first resume timeRemaining is still 0, so the else branch enables resend
     * until startTimer disables it; onFinish does not reset timeRemaining, so it keeps the value
     * from the last tick.
     */
    private fun resumeTimer() {
        if (timeRemaining > 0) {
            resendEnabled = false
            timer = Timer(timeRemaining)
            timer.start()
            Timber.d("Continuing timer with ${timeRemaining / 1000} seconds remaining")
        } else {
            findViewById<TextView>(ViewIds.btnTime).text = getString(R.string.action_resend_otp)
            findViewById<TextView>(ViewIds.btnTime).setClickable(true)
            findViewById<TextView>(ViewIds.tvSecond).gone()
            findViewById<TextView>(ViewIds.tvResendOtp).gone()
            resendEnabled = true
        }
    }

    /**
     * Concatenates prefix, stripped phone, connector and method name, then styles two ranges.
     * Example: with a 10-character prefix and an 11-character phone, the colour span covers
     * offsets 10 to 21, and for otpMethod SMS the bold span covers the last 3 characters, which
     * the concatenation order places at the end.
     */
    private fun updateOtpMessage() {
        val otp = getString(R.string.label_otp_message_prefix)
        val to = getString(R.string.label_otp_message_to)
        val phoneTemp = phoneNumber.toStrippedPhoneNumber()
        val message = "$otp$phoneTemp$to$otpMethod"
        val spannableStringBuilder = SpannableStringBuilder(message)
        val boldSpan = StyleSpan(Typeface.BOLD)
        val colorPurple = resources.getColor(R.color.colorPurple)

        // Apply font color to phone number
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(colorPurple),
            otp.length,
            otp.length + phoneTemp.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE,
        )
        // Apply bold effect to otp method
        spannableStringBuilder.setSpan(
            boldSpan,
            spannableStringBuilder.length - otpMethod.length,
            spannableStringBuilder.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE,
        )

        findViewById<AppCompatTextView>(ViewIds.tvOtpMessage).text = spannableStringBuilder
    }

    /**
     * Stops the countdown while the screen is hidden; timeRemaining keeps the last tick value for
     * onResume.
     */
    override fun onStop() {
        super.onStop()
        cancelTimer()
        resendEnabled = false
        findViewById<TextView>(ViewIds.tvSecond).visible()
        findViewById<TextView>(ViewIds.tvResendOtp).visible()
    }

    /**
     * Runs after onStop has cancelled the timer, and also on first start, before any request has
     * succeeded.
     */
    override fun onResume() {
        super.onResume()
        resumeTimer()
        findViewById<TextView>(ViewIds.tvSecond).visible()
        findViewById<TextView>(ViewIds.tvResendOtp).visible()
    }

    /**
     * Back never leaves the screen directly; the user must confirm in the cancellation dialog.
     */
    override fun onBackPressed() {
        showOtpCancellationDialog()
    }

    override fun onSaveInstanceState(
        outState: Bundle,
        outPersistentState: PersistableBundle,
    ) {
        // Stores timerDuration, the full length, not timeRemaining.
        outState.putLong(timerStateKey, timerDuration)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Reads back the value written in onSaveInstanceState, if present; it replaces
        // timerDuration, which only takes effect the next time onOtpResent builds a new Timer.
        timerDuration = savedInstanceState.getLong(timerStateKey, timerDuration)
    }

    /**
     * Callable object that moves registration to the missed-call OTP screen with the same data but
     * no method name, logs the choice and finishes this screen. Being nested, it reaches the
     * activity's private fields through the reference it is given.
     */
    private class OtpSmsMethodChangeAction(
        private val activity: OtpSmsRegisterActivity,
    ) : () -> Unit {
        override fun invoke() {
            OtpMissCallRegisterActivity.start(
                activity,
                activity.phoneNumber,
                activity.fullName,
                activity.email,
                activity.businessName,
                activity.zipCode,
                activity.deviceModel,
                activity.deviceManufacturer,
                activity.deviceId,
                activity.selectedCategories,
            )
            TorlevelAnalytics.logMisscallOTP(activity.phoneNumber)
            activity.finishActivity()
        }
    }

    companion object {
        /**
         * Extra keys; the reads in initIntent must use the same constants as start.
         */
        private const val EXTRA_PHONE_NUMBER = "key_phone_number"
        private const val EXTRA_OTP_METHOD = "key_otp_method"
        private const val EXTRA_EXTRA_FULL_NAME = "fullName"
        private const val EXTRA_EXTRA_EMAIL = "email"
        private const val EXTRA_EXTRA_BUSINESS_NAME = "businessName"
        private const val EXTRA_EXTRA_ZIP_CODE = "zipCode"
        private const val EXTRA_EXTRA_DEVICE_MODEL = "deviceModel"
        private const val EXTRA_EXTRA_DEVICE_MACHINE = "deviceManufacturer"
        private const val EXTRA_EXTRA_DEVICE_ID = "deviceId"
        private const val EXTRA_EXTRA_CATEGORIES = "selected_categories"

        /**
         * Puts all ten values in as extras under the keys above, so the !! reads in initIntent
         * find them.
         */
        fun start(
            context: Context,
            phoneNumber: String,
            otpMethod: String,
            fullName: String,
            email: String,
            businessName: String,
            zipCode: String,
            deviceModel: String,
            deviceManufacturer: String,
            deviceId: String,
            selectedCategories: ArrayList<String>,
        ) {
            context.startActivity<OtpSmsRegisterActivity>(
                EXTRA_PHONE_NUMBER to phoneNumber,
                EXTRA_OTP_METHOD to otpMethod,
                EXTRA_EXTRA_FULL_NAME to fullName,
                EXTRA_EXTRA_EMAIL to email,
                EXTRA_EXTRA_BUSINESS_NAME to businessName,
                EXTRA_EXTRA_ZIP_CODE to zipCode,
                EXTRA_EXTRA_DEVICE_MODEL to deviceModel,
                EXTRA_EXTRA_DEVICE_MACHINE to deviceManufacturer,
                EXTRA_EXTRA_DEVICE_ID to deviceId,
                EXTRA_EXTRA_CATEGORIES to selectedCategories,
            )
        }
    }
}

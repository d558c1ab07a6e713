/*
 * Drives the missed-call OTP step of buyer registration: it asks for a missed-call OTP, shows the
 * masked origin number, runs a resend countdown and verifies the PIN the user types. The
 * verification flow decides what happens next: an existing account is sent to login, and otherwise
 * the registration data carried in the intent is submitted. Registration results go to
 * handleBuyerRegistrationResult together with authenticateLorreVex, and LorreVex chat
 * authentication ends on the main screen. All results arrive as LiveData from three view models,
 * and initProcess registers every observer before it sends the first OTP request. The countdown
 * state is held in startTimeInMillis, canResend and countDownTimer, which onStop and onResume tear
 * down and rebuild.
 */
package com.torlevel.android.presentation.membership.otpmethod.otpmisscall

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

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.auth.AuthViewModel
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import com.torlevel.android.presentation.membership.buyer.register.RegisterBuyerViewModel
import com.torlevel.android.presentation.membership.buyer.register.SuccessBuyerRegistration
import com.torlevel.android.presentation.membership.otpmethod.handleBuyerRegistrationResult
import com.torlevel.android.presentation.membership.otpmethod.OtpMethodActivity
import com.torlevel.android.presentation.membership.otpmethod.otpsms.OtpSmsRegisterActivity
import com.torlevel.android.service.workmanager.RefreshTokenWorkManager
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.constants.Flow
import com.torlevel.android.util.constants.OtpMethod
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.getDeviceIdFunction
import com.torlevel.android.util.toSpacedPhoneNumber
import com.torlevel.android.util.toStrippedPhoneNumber
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.showMessage
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.setOnSafeClick
import com.zenbevex.nucleo.utils.extensions.show

import id.co.grosenia.android.R

import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Listener.TapCommonListener

import kotlinx.android.synthetic.main.activity_otp_miss_call.*

import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

import unnamed.TorlevelDialogUtils

class OtpMissCallRegisterActivity : TorlevelBaseActivity() {
    /**
     * Set in initLib and read in fetchRemoteConfig, so initLib has to run first or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig
    /**
     * These three flags are written only after a successful remote-config fetch and otherwise stay
     * false.
     */
    private var misscallOtpEnabled = false
    private var smsOtpEnabled = false
    private var whatsappOtpEnabled = false

    /**
     * Milliseconds left on the running countdown as of its last tick. It starts at zero and only
     * onTick writes it, so restoreResendState can continue from the last tick after the activity
     * stops.
     */
    private var startTimeInMillis = 0L
    /**
     * Gates the resend click in initAction. It becomes true only in onFinish or in the else branch
     * of restoreResendState.
     */
    private var canResend = false
    private lateinit var phoneNumber: String
    private var otpMethod: String? = null
    /**
     * Sent with every verifyOtp call. It stays 0 until setupOtpOptions sets it to the MISSCALL
     * type, and that happens only after the remote-config fetch completes.
     */
    private var otpMethodType = 0
    /**
     * Replaced on each successful OTP request, so verification always sends the id of the most
     * recent request.
     */
    private var otpReference = emptyString()
    /**
     * The registration fields are copied from the intent and forwarded unchanged to
     * submitRegistration or to the SMS/WhatsApp OTP screen.
     */
    private var fullName = emptyString()
    private var email = emptyString()
    private var businessName = emptyString()
    private var zipCode = emptyString()
    private var deviceModel = emptyString()
    private var deviceManufacturer = emptyString()
    private var deviceId = emptyString()
    private var selectedCategories: ArrayList<String> = ArrayList()

    /**
     * Bundle key under which resendTimeoutMillis is saved and restored.
     */
    private val timerStateKey = "timer_state"
    /**
     * One-second ticks let btnTime show the countdown in whole seconds.
     */
    private val tickIntervalMillis = 1000L

    private val authViewModel: AuthViewModel by viewModel()

    private val preference: PreferenceManager by inject()
    /**
     * Obtained with Koin's inject rather than viewModel, so it is supplied as a plain dependency
     * and not through this activity's ViewModelStore.
     */
    private val lorreVexAuthViewModel: LorreVexAuthenticationViewModel by inject()

    private val registerBuyerViewModel: RegisterBuyerViewModel by viewModel()

    // resendTimeoutMillis is restored in onRestoreInstanceState
    private var resendTimeoutMillis = 2 * 60 * 1000L
    /**
     * Decremented on each successful OTP request, the first one included. From 3 the first request
     * leaves 2, two resends bring it to 0, and after that btnTime only shows the cannot-request
     * message.
     */
    private var remainingResendAttempts = 3
    /**
     * Built during field initialization. This works because tickIntervalMillis and
     * resendTimeoutMillis are declared above it and are already set when CountDownTimer's
     * constructor runs. The timer is not started until onOtpRequested replaces it.
     */
    private var countDownTimer: Timer = Timer(resendTimeoutMillis)

    override fun initUI() {

    }

    override fun initAction() {

        // Fires with the complete PIN. The request id and device id are attached, and the outcome
        // comes back through verifyOtpResult in initObserver.
        edtOtpCode.setOnPinEnteredListener {
            authViewModel.verifyOtp(phoneNumber, it.toString(), otpReference, getDeviceIdFunction(this), otpMethodType)

        }

        // The on-screen back button and onBackPressed both lead to the same cancellation dialog.
        btnBack.setOnClickListener {
            showOtpCancellationDialog()
        }

        btn_change_method_whatsapp.setOnClickListener {
            showOtpMethodChangeDialogWhatsapp()
        }


        // btnTime is also non-clickable while counting down; the canResend check is a second guard
        // for clicks that still arrive.
        btnTime.setOnSafeClick {
            if (canResend) {
                // Once the attempts are used up, a click only shows a message and sends no
                // request.
                if (remainingResendAttempts != 0) {
                    TorlevelAnalytics.logResendMisscallOTP(phoneNumber, remainingResendAttempts)
                    requestMisscallOtp()
                } else {
                    showMessage(getString(R.string.message_cannot_request_otp))
                }
            }
        }
    }

    private fun showOtpCancellationDialog() {
        // Choosing yes opens LoginActivity and calls finishActivity. The cancel choice has no
        // listener.
        TorlevelDialogUtils.showTorlevelDialog(
                this,
                getString(R.string.label_login_cancellation),
                getString(R.string.message_login_cancellation),
                getString(R.string.action_yes),
                {
                    LoginActivity.start(this)
                    finishActivity()
                },
                getString(R.string.action_cancel),
                null
        )
        // looked up without using the result
        btnTime
    }

    /**
     * Confirming hands every registration field to OtpSmsRegisterActivity with the WHATSAPP method
     * name, logs an OTP request and then calls finishActivity on this screen.
     */
    private fun showOtpMethodChangeDialogWhatsapp() {
        TorlevelDialogUtils.showTorlevelDialog(
                context = this,
                title = getString(R.string.label_change_otp_method),
                message = getString(R.string.message_otp_method_change),
                positive = getString(R.string.action_yes),
                positiveListener = {
                    OtpSmsRegisterActivity.start(
                            this,
                            phoneNumber,
                            OtpMethod.WHATSAPP.name,
                            fullName,
                            email,
                            businessName,
                            zipCode,
                            deviceModel,
                            deviceManufacturer,
                            deviceId,
                            selectedCategories
                    )
                    TorlevelAnalytics.logRequestOTP(this.phoneNumber)

                    finishActivity()
                },
                negative = getString(R.string.action_cancel),
                negativeListener = null
        )
    }

    /**
     * Inner class so it can update this activity's views and its resend state. Each tick records
     * the remaining time, which is what restoreResendState resumes from.
     */
    inner class Timer(millisInFuture: Long) :
            CountDownTimer(millisInFuture, tickIntervalMillis) {

        override fun onTick(millisUntilFinished: Long) {
            startTimeInMillis = millisUntilFinished

            // Integer division truncates, so 119500 ms left shows as "119".
            val seconds = (millisUntilFinished / 1000).toString()
            containerResend.show()
            btnTime.text = seconds
            if (Timber.treeCount() > 0)
                Timber.i("Timer tick: $seconds seconds")

            tvSecond.show()
            tvResendOtp.show()
            // Re-applied on every tick because onFinish or restoreResendState may have made the
            // button clickable before a new countdown started.
            btnTime.isClickable = false
            canResend = false
        }

        /**
         * When the countdown ends, the seconds label becomes the resend label and resending is
         * enabled.
         */
        override fun onFinish() {
            btnTime.text = getString(R.string.action_resend_otp)
            btnTime.isClickable = true
            tvSecond.hide()
            tvResendOtp.hide()
            canResend = true
        }
    }

    override fun initIntent() {
        // The non-null assertions here throw if an extra is missing. start supplies all of them
        // but key_otp_method, so a launch through start leaves otpMethod as emptyString().
        phoneNumber = intent.getStringExtra("key_phone_number")!!
        otpMethod = intent.getStringExtra("key_otp_method") ?: emptyString()
        fullName = intent.getStringExtra("fullName")!!
        email = intent.getStringExtra("email")!!
        businessName = intent.getStringExtra("businessName")!!
        zipCode = intent.getStringExtra("zipCode")!!
        deviceModel = intent.getStringExtra("deviceModel")!!
        deviceManufacturer = intent.getStringExtra("deviceManufacturer")!!
        deviceId = intent.getStringExtra("deviceId")!!
        // A missing category list becomes an empty list instead of failing.
        selectedCategories = intent.getStringArrayListExtra("selected_categories") ?: ArrayList()
    }

    private fun initObserver() {
        // loginResult carries the outcome of requestMisscallOtp. Loading shows both the
        // full-screen and the resend spinners, and each outcome hides both.
        authViewModel.loginResult.observe(this) {
            when (it) {
                is Result.Loading -> {
                    showTorlevelLoading()
                    showResendLoading()
                }

                is Result.Success -> {
                    hideTorlevelLoading()
                    hideResendLoading()
                    // Stores the request id for verifyOtp and shows the masked number the missed
                    // call comes from. onOtpRequested then starts the countdown.
                    otpReference = it.data.otpRequestId
                    tvPhoneNumbers.text = it.data.otpOriginMask.toSpacedPhoneNumber()

                    onOtpRequested()
                }

                is Result.Failure -> {
                    hideTorlevelLoading()
                    hideResendLoading()
                    // Falls back to a generic OTP error when the server sends no message.
                    val errorMessage = it.message ?: getString(R.string.message_error_otp)
                    // Resend in this dialog calls requestMisscallOtp directly. The other button
                    // opens the OTP method chooser for the same phone number.
                    TorlevelDialogUtils.showTorlevelDialog(
                            context = this,
                            title = getString(R.string.label_error_otp),
                            message = errorMessage,
                            positive = getString(R.string.action_resend),
                            positiveListener = {
                                requestMisscallOtp()
                            },
                            negative = getString(R.string.action_otp_method),
                            negativeListener = {
                                OtpMethodActivity.startActivity(this, phoneNumber)
                            }
                    )
                }
            }
        }

        authViewModel.verifyOtpResult.observe(this) {
            when (it) {
                is Result.Loading -> {
                    showTorlevelLoading()
                }

                is Result.Success -> {
                    hideTorlevelLoading()
                    // LOGIN means the number already has an account, so only the
                    // already-registered dialog is shown. LOGIN_WITHOUT_BUSINESS and REGISTER both
                    // submit the registration. Any other flow value does nothing beyond hiding the
                    // loading indicator.
                    when (it.data.flow) {
                        Flow.LOGIN.flow -> {
                            errorRegistered()
                        }

                        Flow.LOGIN_WITHOUT_BUSINESS.flow -> {
                            completeBuyerRegistration()
                        }

                        Flow.REGISTER.flow -> {
                            completeBuyerRegistration()
                        }
                    }
                }

                is Result.Failure -> {
                    hideTorlevelLoading()
                    val failureReason = it.message ?: getString(R.string.error_otp_failed, phoneNumber)

                    // The failed verification is logged to analytics before the user sees it.
                    TorlevelAnalytics.logMisscallSignIn(
                            phoneNumber = phoneNumber,
                            success = false,
                            message = failureReason
                    )

                    val displayMessage = it.message ?: getString(R.string.error_otp_failed, phoneNumber)
                    TorlevelDialogUtils.showTorlevelDialog(
                            context = this,
                            title = getString(R.string.label_error_ocurred),
                            message = displayMessage,
                            positive = getString(R.string.action_ok),
                            positiveListener = {
                                val errorMessage = it.message
                                if (errorMessage?.contains("Too Many verify retry", ignoreCase = true) == true) {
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

    private fun errorRegistered() {
        // The only choice, login, opens LoginActivity through toLoginActivity.
        TorlevelDialogUtils.showTorlevelDialog(
                context = this,
                title = getString(R.string.label_error_register),
                message = getString(R.string.error_cannot_already_register),
                positive = getString(R.string.action_login),
                positiveListener = { toLoginActivity() }
        )
    }

    /**
     * Registration is submitted; once it succeeds the logged-in flag is set, chat authentication
     * starts and the success screen opens. A refused registration shows the server's message.
     */
    private fun completeBuyerRegistration() {
        // zipCode is sent as postalCode. The result comes back through getRegistrationResult,
        // which observeRegistration watches.
        registerBuyerViewModel.submitRegistration(
                phoneNumber = phoneNumber,
                fullName = fullName,
                businessName = businessName,
                postalCode = zipCode,
                selectedCategories = selectedCategories,
                deviceModel = deviceModel,
                deviceManufacturer = deviceManufacturer,
                deviceId = deviceId,
                email = email,
        )
    }

    private fun observeRegistration() {
        // The shared handler gets the preference manager and a reference to authenticateLorreVex
        // so it can start chat authentication on success.
        registerBuyerViewModel.getRegistrationResult().observe(this) { result ->
            handleBuyerRegistrationResult(result, preference, ::authenticateLorreVex)
        }
    }

    private fun observeChatAuthentication() {
        // Watches the backend call started by authenticateLorreVex. On success the returned ticket
        // is exchanged with LorreVex; on either failure path the same retry-or-skip dialog is
        // shown.
        lorreVexAuthViewModel.getAuthResult().observe(this) { result ->
            when (result) {
                is Result.Loading -> {
                    // no-op
                }

                is Result.Success -> {
                    if (Timber.treeCount() > 0)
                        Timber.i("chat-setUser-succeed")
                    // The ticket from the backend is exchanged with LorreVex. Navigation to main
                    // happens only from this listener or from the failure dialog.
                    LorreVex.authenticateWithAuthTicket(
                            result.data.ticket,
                            false,
                            object : TapCommonListener() {
                                // On success onSucceedLogin stores the session and moves to
                                // MainActivity.
                                override fun onSuccess(successMessage: String?) {
                                    hideLoading()
                                    onSucceedLogin()
                                }

                                override fun onError(errorCode: String?, errorMessage: String?) {
                                    if (Timber.treeCount() > 0)
                                        Timber.i("chat-setUser-failed")
                                    hideLoading()

                                    showLorreVexAuthFailedDialog()
                                }
                            }
                    )
                }

                is Result.Failure -> {
                    if (Timber.treeCount() > 0)
                        Timber.i("chat-setUser-failed")
                    hideLoading()
                    // A failure message, when present, is logged before the dialog is shown.
                    if (result.message != null) {
                        // orEmpty only satisfies the type here, because the null case has already
                        // been excluded.
                        val message = result.message.orEmpty()

                        FirebaseCrashlytics
                                .getInstance()
                                .log(message)

                        if (Timber.treeCount() > 0)
                            Timber.i(message)
                    }
                    showLorreVexAuthFailedDialog()
                }
            }
        }
    }

    /**
     * Handle authentication failure during chat activation
     */
    private fun showLorreVexAuthFailedDialog() {
        // "Pass" continues to the main screen without chat. "Retry" runs authenticateLorreVex
        // again, and its result returns through observeChatAuthentication, so this dialog can
        // appear again after each failure.
        TorlevelDialogUtils.showTorlevelDialog(
                context = this,
                title = getString(R.string.label_error_ocurred),
                message = getString(R.string.message_chat_activation_failed),
                positive = getString(R.string.action_pass),
                positiveListener = { onSucceedLogin() },
                negative = getString(R.string.action_retry),
                negativeListener = { authenticateLorreVex() },
                cancelable = false
        )
    }

    /**
     * Builds the prefix, the stripped number, the "to" text and the method name into one string.
     * With a 10-character prefix and a 12-character number, the purple span covers indices 10 to
     * 22. The bold span covers the last 8 characters, which are the name MISSCALL.
     */
    private fun setOtpMessageText() {
        val prefix = getString(R.string.label_otp_message_prefix)
        val toPrefix = getString(R.string.label_otp_message_to)
        val showNumber = phoneNumber.toStrippedPhoneNumber()
        val method = OtpMethod.MISSCALL

        val fullText = SpannableStringBuilder(prefix + showNumber + toPrefix + method.name)

        val boldSpan = StyleSpan(Typeface.BOLD)

        fullText.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.colorPurple)),
                prefix.length,
                prefix.length + showNumber.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        // The method name is appended last, so its span is measured back from the end of the text.
        fullText.setSpan(
                boldSpan,
                fullText.length - method.name.length,
                fullText.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        tvOtpMessage.text = fullText
    }


    /**
     * Links the custom keyboard to the PIN field, writes the OTP message and records the
     * missed-call type for verification. The method-change buttons are relabelled only when
     * smsOtpEnabled is true.
     */
    private fun setupOtpOptions(smsOtpEnabled: Boolean, whatsappOtpEnabled: Boolean, misscallOtpEnabled: Boolean) {
        edtOtpCode.performClick()
        pinCustomKeyboard.setWatcherEditText(edtOtpCode)
        setOtpMessageText()
        if (smsOtpEnabled) {
            btnChangeOtpMethod.text = getString(R.string.action_change_method_sms)
            btn_change_method_whatsapp.text = getString(R.string.action_change_method_whatsapp)
        }
        otpMethodType = OtpMethod.MISSCALL.type
        // The resend button stays disabled until the countdown's onFinish enables it.
        btnTime.isClickable = false
    }

    /**
     * The spinner replaces the resend container while an OTP request is in flight;
     * hideResendLoading reverses this.
     */
    private fun showResendLoading() {
        pbResend.show()
        containerResend.hide()
    }

    private fun hideResendLoading() {
        pbResend.hide()
        containerResend.show()
    }

    private fun fetchRemoteConfig() {
        // The fetch is asynchronous, so the keyboard, message and otpMethodType are set up only
        // when it completes. A failed fetch still sets them up, with every option disabled.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                misscallOtpEnabled = firebaseRemoteConfig.getBoolean("misscall_otp")
                smsOtpEnabled = firebaseRemoteConfig.getBoolean("sms_otp")
                whatsappOtpEnabled = firebaseRemoteConfig.getBoolean("whatsapp_otp")
                setupOtpOptions(smsOtpEnabled, whatsappOtpEnabled, misscallOtpEnabled)
            } else {
                setupOtpOptions(false, false, false)
            }
        }
    }

    override fun initLib() {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    }

    /**
     * All observers are attached before the first OTP request, so its Loading state already
     * reaches initObserver.
     */
    override fun initProcess() {
        fetchRemoteConfig()
        initObserver()
        observeChatAuthentication()
        observeRegistration()

        requestMisscallOtp()
    }

    private fun requestMisscallOtp() {
        // The result is delivered to loginResult, which is observed in initObserver.
        authViewModel.login(
                phoneNumber = phoneNumber,
                otpProvider = OtpMethod.MISSCALL.type,
                deviceId = getDeviceIdFunction(this))
    }

    override fun onBackPressed() {
        showOtpCancellationDialog()
    }

    /**
     * Runs after each successful request. It builds a new Timer from resendTimeoutMillis, two
     * minutes unless a saved value was restored, so every request restarts the full countdown.
     */
    private fun onOtpRequested() {
        remainingResendAttempts--

        containerResend.show()
        pbResend.hide()

        countDownTimer = Timer(resendTimeoutMillis)
        startTimer()

        tvSecond.show()
        tvResendOtp.show()
    }

    private fun startTimer() {
        canResend = false
        countDownTimer.start()
    }

    /**
     * Storing the flags or scheduling the token refresh can fail, but the exception is only logged
     * and navigation to the main screen happens anyway.
     */
    private fun onSucceedLogin() {
        try {
            preference.putBoolean("is_logged_in", true)
            preference.putString("phone_number", phoneNumber)
            RefreshTokenWorkManager.schedule()
        } catch (e: Exception) {
            if (Timber.treeCount() > 0)
                Timber.d("Error ocurred:${e.message}")
        }

        navigateToMain()
    }

    private fun toLoginActivity() {
        // Unlike the other exits, this one calls finish() directly.
        LoginActivity.start(this)
        finish()
    }

    private fun navigateToMain() {
        MainActivity.start(this, false)
        finishActivity()
    }

    private fun authenticateLorreVex() {
        // Authenticates with the system ANDROID_ID instead of the deviceId extra. The result
        // returns through getAuthResult.
        lorreVexAuthViewModel.authenticate(
                phoneNumber,
                Settings.Secure.getString(
                        contentResolver,
                        Settings.Secure.ANDROID_ID
                )
        )
    }

    private fun cancelTimer() {
        countDownTimer.cancel()
    }

    /**
     * Stops the countdown while the activity is not visible. startTimeInMillis keeps its last
     * tick, so onResume can continue from there.
     */
    override fun onStop() {
        super.onStop()
        cancelTimer()
        canResend = false
        tvSecond.show()
        tvResendOtp.show()
    }

    override fun onResume() {
        super.onResume()
        // On the first resume no tick has run yet, startTimeInMillis is zero, and the else branch
        // of restoreResendState runs.
        restoreResendState()
        tvSecond.show()
        tvResendOtp.show()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // Saves the countdown length, not the time remaining; the time remaining lives only in
        // startTimeInMillis.
        outState.putLong(timerStateKey, resendTimeoutMillis)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // When the key is absent, the current timeout is kept so the next countdown still runs
        // its full length.
        resendTimeoutMillis = savedInstanceState.getLong(timerStateKey, resendTimeoutMillis)
    }

    private fun restoreResendState() {
        // If the last tick recorded 73400 ms, a new Timer(73400) starts and its first tick shows
        // 73. At zero, the screen goes straight to the resend-ready state.
        if (startTimeInMillis > 0) {
            canResend = false

            countDownTimer = Timer(startTimeInMillis)
            countDownTimer.start()
            if (Timber.treeCount() > 0)
                Timber.i("Continuing timer with ${startTimeInMillis / 1000} seconds remaining")
        } else {
            btnTime.text = getString(R.string.action_resend_otp)
            btnTime.isClickable = true
            tvSecond.hide()
            tvResendOtp.hide()
            canResend = true
        }
    }

    companion object {
        /**
         * Puts every extra that initIntent reads with a non-null assertion, under the same keys.
         */
        fun start(
                context: Context,
                phoneNumber: String,
                fullName: String,
                email: String,
                businessName: String,
                zipCode: String,
                deviceModel: String,
                deviceManufacturer: String,
                deviceId: String,
                selectedCategories: ArrayList<String>
        ) {
            context.startActivity<OtpMissCallRegisterActivity>(
                    "key_phone_number" to phoneNumber,
                    "fullName" to fullName,
                    "email" to email,
                    "businessName" to businessName,
                    "zipCode" to zipCode,
                    "deviceModel" to deviceModel,
                    "deviceManufacturer" to deviceManufacturer,
                    "deviceId" to deviceId,
                    "selected_categories" to selectedCategories
            )
        }
    }

    /**
     * The synthetic view references used throughout, such as btnTime and edtOtpCode, resolve
     * against this layout.
     */
    override val layoutResource = R.layout.activity_otp_miss_call
}

/*
 * Shows the verification methods that can be used for one phone number, with each row gated by a
 * Remote Config flag. The screen is opened through the companion's startActivity, which passes the
 * number under the "phone_no" extra. initLib configures Remote Config, initProcess fetches and
 * activates it, and the completion callback builds one OtpMenuItem per enabled method. The
 * activity is itself each row's listener: a tap opens a confirmation dialog, and confirming starts
 * the matching code-entry screen, logs an analytics event, then calls finishActivity.
 */
package com.torlevel.android.presentation.membership.otpmethod

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.presentation.membership.otpmethod.otpmisscall.OtpMissCallActivity
import com.torlevel.android.presentation.membership.otpmethod.otpsms.OtpSmsActivity
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.constants.OtpMethod
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.toStrippedPhoneNumber
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_otp_menu.rv_otp_method
import org.jetbrains.anko.startActivity
import unnamed.TorlevelDialogUtils

class OtpMethodActivity: BaseActivity(),
    OtpMenuItem.OtpMethodListener {
    companion object {
        /**
         * The extra key must match the one read in initIntent.
         */
        fun startActivity(context: Context, phoneNumber: String) {
            context.startActivity<OtpMethodActivity>("phone_no" to phoneNumber)
        }
    }

    override val layoutResource: Int = R.layout.activity_otp_menu

    /**
     * Assigned in initLib; any access before that throws because the property is lateinit.
     */
    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig
    /**
     * One adapter serves the whole screen, and rows are only ever appended to it.
     */
    private val adapter = GroupAdapter<ViewHolder>()

    /**
     * Stays empty until initIntent replaces it with the extra.
     */
    private var phoneNumber = emptyString()

    /**
     * A minimum fetch interval of 0 lets every fetchAndActivate go to the server instead of
     * reusing a recent result. The defaults XML supplies values for keys that have not been
     * activated. Neither async Task is awaited here.
     */
    override fun initLib() {
        // Initialize Firebase Remote Config
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        // Set configuration settings
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0)
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        // Set default values
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    override fun initIntent() {
        // The !! throws if the activity was started without the "phone_no" extra, as it would be
        // by any route other than the companion startActivity.
        phoneNumber = intent.getStringExtra("phone_no")!!
    }

    override fun initUI() {

    }

    override fun initAction() {

    }

    override fun initProcess() {
        // Depends on initLib having already assigned firebaseRemoteConfig.
        fetchRemoteConfig()
    }

    private fun fetchRemoteConfig() {
        // The listener runs on completion whether the fetch succeeded or failed, so the list is
        // built once the task ends either way.
        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                onRemoteConfigFetched(task)
            }
    }

    private fun onRemoteConfigFetched(task: Task<Boolean>) {
        // A failed fetch falls back to the defaults or the last activated values.
        if (task.isSuccessful) {
            // Remote Config fetch was successful
            // Get values from Remote Config
            val isMisscallOtpEnabled = firebaseRemoteConfig.getBoolean("misscall_otp")
            // Both branches read the same three keys; only the freshness of the values differs.
            val isSmsOtpEnabled = firebaseRemoteConfig.getBoolean("sms_otp")
            val isWhatsappOtpEnabled = firebaseRemoteConfig.getBoolean("whatsapp_otp")
            // Arguments follow the parameter order (SMS, WhatsApp, missed call), not the order in
            // which rows are shown.
            showOtpMethods(isSmsOtpEnabled, isWhatsappOtpEnabled, isMisscallOtpEnabled)
        } else {
            // Remote Config fetch failed, use defaults or cached values
            showOtpMethods(
                firebaseRemoteConfig.getBoolean("sms_otp"),
                firebaseRemoteConfig.getBoolean("whatsapp_otp"),
                firebaseRemoteConfig.getBoolean("misscall_otp")
            )
        }
    }

    private fun showOtpMethods(isSmsOtpEnabled: Boolean, isWhatsappOtpEnabled: Boolean, isMisscallOtpEnabled: Boolean) {
        // The layout manager and adapter are attached only here, after the flags are known, so the
        // list shows nothing until the fetch completes.
        rv_otp_method.layoutManager = LinearLayoutManager(this)
        rv_otp_method.setHasFixedSize(true)
        rv_otp_method.adapter = adapter

        // Always add Misscall option first if enabled
        if (isMisscallOtpEnabled) {
            // Each row gets the enum constant's name as its method string, so "MISSCALL" here is
            // what the row's click handler and flag lookup switch on.
            adapter.add(
                OtpMenuItem(
                    this,
                    R.drawable.ic_verifmethod_missedcall,
                    OtpMethod.MISSCALL.name,
                    phoneNumber,
                    this
                )
            )
        }

        // Add SMS option if enabled
        if (isSmsOtpEnabled) {
            adapter.add(
                OtpMenuItem(
                    this,
                    R.drawable.ic_verifmethod_sms,
                    OtpMethod.SMS.name,
                    phoneNumber,
                    this
                )
            )
        }

        // Add WhatsApp option if enabled
        if (isWhatsappOtpEnabled) {
            adapter.add(
                OtpMenuItem(
                    this,
                    R.drawable.ic_whatsapp,
                    OtpMethod.WHATSAPP.name,
                    phoneNumber,
                    this
                )
            )
        }

    }

    /**
     * The lambda runs only when the dialog is confirmed. It opens the code screen with the SMS
     * method name, logs the request, then calls finishActivity.
     */
    override fun onOtpSmsButtonClicked() {
        TorlevelDialogUtils.showTorlevelOtpMethodDialog(
            this,
            OtpMethod.SMS.name,
            phoneNumber.toStrippedPhoneNumber(),
            getString(R.string.action_sms_now),
            {
                OtpSmsActivity.start(
                    this,
                    phoneNumber,
                    OtpMethod.SMS.name
                )

                TorlevelAnalytics.logRequestOTP(phoneNumber)

                finishActivity()
            })
    }

    /**
     * WhatsApp reuses OtpSmsActivity and differs from SMS only in the method name passed in and
     * the dialog's action label.
     */
    override fun onOtpWhatsappClicked() {
        TorlevelDialogUtils.showTorlevelOtpMethodDialog(
            this,
            OtpMethod.WHATSAPP.name,
            phoneNumber.toStrippedPhoneNumber(),
            getString(R.string.action_whatsapp_now),
            {
                OtpSmsActivity.start(
                    this,
                    phoneNumber,
                    OtpMethod.WHATSAPP.name
                )

                TorlevelAnalytics.logRequestOTP(phoneNumber)

                finishActivity()
            })
    }

    /**
     * Missed call opens a different screen through start2, which takes no method name, and logs
     * its own analytics event.
     */
    override fun onOtpMissCallButtonClicked() {
        TorlevelDialogUtils.showTorlevelOtpMethodDialog(
            this,
            OtpMethod.MISSCALL.name,
            phoneNumber.toStrippedPhoneNumber(),
            getString(R.string.action_misscall_now),
            {
                OtpMissCallActivity.start2(
                    this,
                    phoneNumber
                )

                TorlevelAnalytics.logMisscallOTP(phoneNumber)

                // Called last, after the next screen has been started and the event logged.
                finishActivity()
            })
    }

}

/*
 * Lets a registering user choose how to receive a one-time password. A remote config fetch decides
 * which of missed call, SMS and WhatsApp appear as list rows. Tapping a row opens a confirmation
 * dialog. Its positive action starts the matching verification screen, logs an analytics event and
 * finishes this screen. Registration details arrive as intent extras written by start and pass
 * unchanged to the next screen, so the extra keys in start and initIntent must stay identical.
 */
package com.torlevel.android.presentation.membership.otpmethod

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.presentation.membership.otpmethod.otpmisscall.OtpMissCallRegisterActivity
import com.torlevel.android.presentation.membership.otpmethod.otpsms.OtpSmsRegisterActivity
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.constants.OtpMethod
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.toStrippedPhoneNumber
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import com.xwray.groupie.GroupAdapter
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_otp_menu.*
import org.jetbrains.anko.startActivity
import unnamed.TorlevelDialogUtils
import java.util.ArrayList

class OtpMethodRegisterActivity : BaseActivity(), OtpMenuItemRegister.OtpMethodRegisterListener {

    companion object {
        /**
         * Every argument is required. Each key written here is read back in initIntent, and
         * renaming a string key on only one side makes initIntent throw at startup.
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
            context.startActivity<OtpMethodRegisterActivity>(
                "phone_no" to phoneNumber,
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
     * Assigned in initLib and read by fetchRemoteConfig, so initLib must run before initProcess or
     * the lateinit access throws.
     */
    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig
    /**
     * These three flags are set only by a successful fetch. The failure path reads the config
     * directly and leaves them false.
     */
    private var smsOtpEnabled = false
    private var misscallOtpEnabled = false
    private var whatsappOtpEnabled = false

    /**
     * One adapter serves the activity's whole life. showOtpMethods only appends rows to it and
     * never clears it, so a second call would add rows on top of the first.
     */
    private val adapter = GroupAdapter<com.xwray.groupie.ViewHolder>()

    /**
     * These fields stay empty strings until initIntent fills them from the launching intent.
     */
    private var phoneNumber = emptyString()
    private var fullName = emptyString()
    private var email = emptyString()
    private var businessName = emptyString()
    private var zipCode = emptyString()
    private var deviceModel = emptyString()
    private var deviceManufacturer = emptyString()
    private var deviceId = emptyString()
    private var selectedCategories: ArrayList<String> = arrayListOf()

    override val layoutResource: Int
        get() = R.layout.activity_otp_menu

    override fun initIntent() {
        // The !! makes any missing string extra throw NullPointerException. A missing category
        // list instead falls back to an empty list.
        phoneNumber = intent.getStringExtra("phone_no")!!
        fullName = intent.getStringExtra("fullName")!!
        email = intent.getStringExtra("email")!!
        businessName = intent.getStringExtra("businessName")!!
        zipCode = intent.getStringExtra("zipCode")!!
        deviceModel = intent.getStringExtra("deviceModel")!!
        deviceManufacturer = intent.getStringExtra("deviceManufacturer")!!
        deviceId = intent.getStringExtra("deviceId")!!
        selectedCategories = intent.getStringArrayListExtra("selected_categories") ?: arrayListOf()
    }

    override fun initUI() {
        // Do Nothing
    }

    override fun initLib() {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // A zero minimum interval makes fetchAndActivate go to the server on every call rather
        // than return a throttled cached result.
        val configSettings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        // The values in this XML resource are what getBoolean returns for any key that has never
        // been fetched.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    override fun initAction() {
        // Do Nothing
    }

    override fun initProcess() {
        fetchRemoteConfig()
    }

    private fun fetchRemoteConfig() {
        // The listener runs on both success and failure, so each fetch shows the list exactly
        // once, from fresh, cached or default values.
        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    misscallOtpEnabled = firebaseRemoteConfig.getBoolean("misscall_otp")
                    smsOtpEnabled = firebaseRemoteConfig.getBoolean("sms_otp")
                    whatsappOtpEnabled = firebaseRemoteConfig.getBoolean("whatsapp_otp")
                    // Arguments follow the parameter order (SMS, WhatsApp, missed call), not the
                    // order in which the flags were read above.
                    showOtpMethods(smsOtpEnabled, whatsappOtpEnabled, misscallOtpEnabled)
                } else {
                    // A failed fetch falls back to the cached or default values.
                    showOtpMethods(
                        firebaseRemoteConfig.getBoolean("sms_otp"),
                        firebaseRemoteConfig.getBoolean("whatsapp_otp"),
                        firebaseRemoteConfig.getBoolean("misscall_otp")
                    )
                }
            }
    }

    /**
     * Rows always appear in a fixed order: missed call, then SMS, then WhatsApp, whatever order
     * the flags arrive in. For example, all three true gives three rows with missed call on top,
     * and all false leaves an empty list. The list is not attached to its layout manager and
     * adapter until config returns.
     */
    private fun showOtpMethods(smsOtpEnabled: Boolean, whatsappOtpEnabled: Boolean, misscallOtpEnabled: Boolean) {
        otp_menu_recycler_view.layoutManager = LinearLayoutManager(this)
        otp_menu_recycler_view.setHasFixedSize(true)
        otp_menu_recycler_view.adapter = adapter
        if (misscallOtpEnabled) {
            adapter.add(
                OtpMenuItemRegister(
                    context = this,
                    icon = R.drawable.ic_verifmethod_missedcall,
                    otpMethod = OtpMethod.MISSCALL.name,
                    phoneNumber = phoneNumber,
                    listener = this
                )
            )
        }

        if (smsOtpEnabled) {
            adapter.add(
                OtpMenuItemRegister(
                    context = this,
                    icon = R.drawable.ic_verifmethod_sms,
                    otpMethod = OtpMethod.SMS.name,
                    phoneNumber = phoneNumber,
                    listener = this
                )
            )
        }

        if (whatsappOtpEnabled) {
            adapter.add(
                OtpMenuItemRegister(
                    context = this,
                    icon = R.drawable.ic_whatsapp,
                    otpMethod = OtpMethod.WHATSAPP.name,
                    phoneNumber = phoneNumber,
                    listener = this
                )
            )
        }
    }

    /**
     * The dialog shows the stripped form of the number, while the next screen receives the raw
     * number. The trailing lambda runs only on the dialog's positive action.
     */
    override fun onSmsClicked() {
        TorlevelDialogUtils.showTorlevelOtpMethodDialog(
            context = this,
            otpMethod = OtpMethod.SMS.name,
            phoneNumber = phoneNumber.toStrippedPhoneNumber(),
            positive = getString(R.string.action_sms_now)
        ) {
            // SMS and WhatsApp share this verification screen and are told apart only by
            // otpMethod.
            OtpSmsRegisterActivity.start(
                context = this,
                phoneNumber = phoneNumber,
                otpMethod = OtpMethod.SMS.name,
                fullName = fullName,
                email = email,
                businessName = businessName,
                zipCode = zipCode,
                deviceModel = deviceModel,
                deviceManufacturer = deviceManufacturer,
                deviceId = deviceId,
                selectedCategories = selectedCategories
            )
            TorlevelAnalytics.logRequestOTP(phoneNumber)
            // Finishing right after starting the next screen removes this picker from the back
            // stack.
            finishActivity()
        }
    }

    override fun onMisscallClicked() {
        TorlevelDialogUtils.showTorlevelOtpMethodDialog(
            context = this,
            otpMethod = OtpMethod.MISSCALL.name,
            phoneNumber = phoneNumber.toStrippedPhoneNumber(),
            positive = getString(R.string.action_misscall_now)
        ) {
            // Unlike the SMS screen, this start call takes no otpMethod argument.
            OtpMissCallRegisterActivity.start(
                context = this,
                phoneNumber = phoneNumber,
                fullName = fullName,
                email = email,
                businessName = businessName,
                zipCode = zipCode,
                deviceModel = deviceModel,
                deviceManufacturer = deviceManufacturer,
                deviceId = deviceId,
                selectedCategories = selectedCategories
            )
            // Missed call logs its own event, while SMS and WhatsApp both log the same request
            // event.
            TorlevelAnalytics.logMisscallOTP(phoneNumber)
            finishActivity()
        }
    }

    override fun onWhatsappClicked() {
        TorlevelDialogUtils.showTorlevelOtpMethodDialog(
            context = this,
            otpMethod = OtpMethod.WHATSAPP.name,
            phoneNumber = phoneNumber.toStrippedPhoneNumber(),
            positive = getString(R.string.action_whatsapp_now)
        ) {
            // WhatsApp reuses the SMS verification screen with a different otpMethod.
            OtpSmsRegisterActivity.start(
                context = this,
                phoneNumber = phoneNumber,
                otpMethod = OtpMethod.WHATSAPP.name,
                fullName = fullName,
                email = email,
                businessName = businessName,
                zipCode = zipCode,
                deviceModel = deviceModel,
                deviceManufacturer = deviceManufacturer,
                deviceId = deviceId,
                selectedCategories = selectedCategories
            )
            TorlevelAnalytics.logRequestOTP(phoneNumber)
            finishActivity()
        }
    }
}

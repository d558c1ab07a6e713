/*
 * Renders one selectable verification-method row in a Groupie list: an icon plus a sentence built
 * from two string resources, the method name and the phone number, with the method and the number
 * styled. A click routes by the method string to one of three listener callbacks. Before calling
 * back, it rechecks the matching Remote Config flag at click time. Only "SMS", "MISSCALL" and
 * "WHATSAPP" lead to a callback; any other method string makes the row inert.
 */
package com.torlevel.android.presentation.membership.otpmethod

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.torlevel.android.util.toStrippedPhoneNumber
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zenbevex.nucleo.utils.extensions.onClick
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.list_item_verification_method.view.ivMethodIcon
import kotlinx.android.synthetic.main.list_item_verification_method.view.tvDescription
import timber.log.Timber

class OtpMenuItem(
    private val context: Context,
    private val icon: Int,
    private val otpMethod: String,
    private val phoneNumber: String,
    private val listener: OtpMethodListener
) : Item() {
    /**
     * Each callback matches exactly one method string in the click handler, and an unrecognised
     * string calls none of them.
     */
    interface OtpMethodListener {
        fun onOtpMissCallButtonClicked()
        fun onOtpWhatsappClicked()
        fun onOtpSmsButtonClicked()
    }

    // Initialize Remote Config
    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    // Function to check if method is enabled in Remote Config
    private fun isMethodEnabledInConfig(method: String): Boolean {
        // Maps each method string to its flag key, and an unknown method counts as disabled.
        // getInstance returns the default app's shared instance, so these reads see whatever
        // values were last activated anywhere in the app.
        return when(method) {
            "SMS" -> remoteConfig.getBoolean("sms_otp")
            "MISSCALL" -> remoteConfig.getBoolean("misscall_otp")
            "WHATSAPP" -> remoteConfig.getBoolean("whatsapp_otp")
            else -> false
        }
    }

    /**
     * The description text and its spans are built again from scratch on every bind.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.containerView?.ivMethodIcon!!.setImageResource(icon)

        val textOtpIntro = context.getString(R.string.label_from)
        val textFor = context.getString(R.string.label_to)
        val phoneForDisplay = phoneNumber.toStrippedPhoneNumber()
        // The text is intro + method + to-label + number in that order, so span offsets are
        // running sums of these lengths. For example, with lengths 5, 3, 4 and 12, the method
        // occupies [5, 8) and the number occupies [12, 24).
        val sp = SpannableStringBuilder(textOtpIntro + otpMethod + textFor + phoneForDisplay)
        val bss = StyleSpan(Typeface.BOLD)
        val bss2 = StyleSpan(Typeface.BOLD)
        val bss3 = StyleSpan(Typeface.BOLD)
        // A span object can sit at only one range, so each range needs its own StyleSpan
        // instances. The number range gets the blue colour and bold; the method range gets the
        // dark colour and bold.
        val fcs2 = ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorMediumDarkBlue))
        val fcs3 = ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorBlackLight))
        sp.setSpan(fcs2, textOtpIntro.length + otpMethod.length + textFor.length, textOtpIntro.length+otpMethod.length+textFor.length+phoneForDisplay.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        sp.setSpan(bss2, textOtpIntro.length + otpMethod.length + textFor.length, textOtpIntro.length+otpMethod.length+textFor.length+phoneForDisplay.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        sp.setSpan(bss, textOtpIntro.length, textOtpIntro.length+otpMethod.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        sp.setSpan(bss3, textOtpIntro.length, textOtpIntro.length+otpMethod.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        sp.setSpan(fcs3, textOtpIntro.length, textOtpIntro.length+otpMethod.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        viewHolder.containerView?.tvDescription!!.text = sp

        // The flag is read when the row is tapped, not when it is bound, so a row stays visible
        // but does nothing if its method was switched off after the list was built.
        viewHolder.itemView.onClick {
            when(otpMethod) {
                "SMS" -> {
                    if (isMethodEnabledInConfig("SMS")) {
                        Timber.d("SMS OTP clicked")
                        listener.onOtpSmsButtonClicked()
                    }
                }
                "MISSCALL" -> {
                    if (isMethodEnabledInConfig("MISSCALL")) {
                        Timber.d("Misscall OTP clicked")
                        listener.onOtpMissCallButtonClicked()
                    }
                }
                "WHATSAPP" -> {
                    if (isMethodEnabledInConfig("WHATSAPP")) {
                        Timber.d("WhatsApp OTP clicked")
                        listener.onOtpWhatsappClicked()
                    }
                }
            }
        }
    }

    override fun getLayout(): Int = R.layout.list_item_verification_method
}

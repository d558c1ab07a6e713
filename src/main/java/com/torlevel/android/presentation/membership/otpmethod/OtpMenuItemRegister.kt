/*
 * Builds one verification-method row for a Groupie list and reports clicks through
 * OtpMethodRegisterListener's three callbacks. Binding shows the icon and a sentence made of the
 * intro label, method name, to-label and formatted phone number, with the method and the number
 * made bold and coloured. A click matches the method string against "SMS", "MISSCALL" and
 * "WHATSAPP". It logs and fires the matching callback only when that method's Remote Config flag
 * is true at that moment.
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

class OtpMenuItemRegister(
    private val context: Context,
    private val icon: Int,
    private val otpMethod: String,
    private val phoneNumber: String,
    private val listener: OtpMethodRegisterListener
) : Item() {
    /**
     * Each callback corresponds to one method string; a row whose method string is none of the
     * three never calls any of them.
     */
    interface OtpMethodRegisterListener {
        fun onSmsClicked()
        fun onMisscallClicked()
        fun onWhatsappClicked()
    }

    /**
     * The default-app singleton, so flag values come from whatever was last activated through any
     * instance.
     */
    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    private fun isMethodEnabledInConfig(method: String): Boolean {
        // Unrecognised method strings fall to the else branch and count as disabled.
        return when(method) {
            "SMS" -> remoteConfig.getBoolean("sms_otp")
            "MISSCALL" -> remoteConfig.getBoolean("misscall_otp")
            "WHATSAPP" -> remoteConfig.getBoolean("whatsapp_otp")
            else -> false
        }
    }

    /**
     * Everything shown is rebuilt on each bind from the constructor values; no state is kept
     * between binds.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.containerView?.ivMethodIcon!!.setImageResource(icon)

        val textOtpIntro = context.getString(R.string.label_from)
        val textFor = context.getString(R.string.label_to)
        val phoneForDisplay = phoneNumber.toStrippedPhoneNumber()
        // Span offsets are sums of the piece lengths in this order. For example, if the intro is 5
        // chars, "MISSCALL" is 8 and the to-label is 4, the method spans [5, 13) and the number
        // starts at 17.
        val sp = SpannableStringBuilder(textOtpIntro + otpMethod + textFor + phoneForDisplay)
        val bss = StyleSpan(Typeface.BOLD)
        val bss2 = StyleSpan(Typeface.BOLD)
        val bss3 = StyleSpan(Typeface.BOLD)
        // Separate span instances are needed because attaching one span object a second time moves
        // it instead of copying it.
        val fcs2 = ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorMediumDarkBlue))
        val fcs3 = ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorBlackLight))
        sp.setSpan(fcs2, textOtpIntro.length + otpMethod.length + textFor.length, textOtpIntro.length+otpMethod.length+textFor.length+phoneForDisplay.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        sp.setSpan(bss2, textOtpIntro.length + otpMethod.length + textFor.length, textOtpIntro.length+otpMethod.length+textFor.length+phoneForDisplay.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        sp.setSpan(bss, textOtpIntro.length, textOtpIntro.length+otpMethod.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        sp.setSpan(bss3, textOtpIntro.length, textOtpIntro.length+otpMethod.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        sp.setSpan(fcs3, textOtpIntro.length, textOtpIntro.length+otpMethod.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        viewHolder.containerView?.tvDescription!!.text = sp

        // The Remote Config check happens per tap, so a flag switched off after binding silences
        // the row without removing it.
        viewHolder.itemView.onClick {
            when(otpMethod) {
                "SMS" -> {
                    if (isMethodEnabledInConfig("SMS")) {
                        Timber.d("SMS OTP clicked")
                        listener.onSmsClicked()
                    }
                }
                "MISSCALL" -> {
                    if (isMethodEnabledInConfig("MISSCALL")) {
                        Timber.d("Misscall OTP clicked")
                        listener.onMisscallClicked()
                    }
                }
                "WHATSAPP" -> {
                    if (isMethodEnabledInConfig("WHATSAPP")) {
                        Timber.d("WhatsApp OTP clicked")
                        listener.onWhatsappClicked()
                    }
                }
            }
        }
    }

    override fun getLayout(): Int = R.layout.list_item_verification_method
}

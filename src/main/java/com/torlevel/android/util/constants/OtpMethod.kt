/*
 * OTP delivery channels keyed by integer codes starting at zero.
 */
package com.torlevel.android.util.constants

enum class OtpMethod(val type: Int) {

    SMS(type = 0),
    MISSCALL(type = 1),
    WHATSAPP(type = 2)
}

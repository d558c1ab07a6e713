/*
 * Carries OTP settings that Gson parses from snake_case keys. Only the request id and the origin
 * mask are nullable, so callers must handle a missing or null value for those two.
 */
package com.torlevel.android.data.membership.auth.model.response

import com.google.gson.annotations.SerializedName

data class OtpItem(

    @SerializedName("otp_code_length")
    val otpCodeLength: Int,

    @SerializedName("otp_next_event_wait")
    val otpNextEventWait: Int,

    @SerializedName("otp_pin_expiry")
    val otpPinExpiry: Int,

    @SerializedName("otp_request_id")
    val otpRequestId: String?,

    @SerializedName("otp_origin_mask")
    val otpOriginMask: String?

)

/*
 * Domain OTP settings built from OtpItem by AuthMapper.mapOtp.
 */
package com.torlevel.android.domain.membership.auth.model

data class Otp(
    val otpCodeLength: Int,
    val otpNextEventWait: Int,
    val otpPinExpiry: Int,
    val otpRequestId: String,
    val otpOriginMask: String
)

/*
 * Turns auth response items into domain models: OTP fields are copied in constructor order, with
 * null strings becoming empty, and the flow code is wrapped.
 */
package com.torlevel.android.domain.membership.auth.model

import com.torlevel.android.data.membership.auth.model.response.FlowItem
import com.torlevel.android.data.membership.auth.model.response.OtpItem

object AuthMapper {

    /**
     * Positional arguments must follow Otp's constructor order; only the two strings pass through
     * orEmpty, so a null id or mask becomes an empty string.
     */
    val mapOtp: (OtpItem) -> Otp = {
        Otp(
            it.otpCodeLength,
            it.otpNextEventWait,
            it.otpPinExpiry,
            it.otpRequestId.orEmpty(),
            it.otpOriginMask.orEmpty()
        )
    }

    val mapFlow: (FlowItem) -> Flow = { Flow(it.flow) }

}

/*
 * Wraps the switch to SMS as a no-argument function for the missed-call activity's confirm dialog.
 * It opens OtpSmsActivity with the SMS method, logs the request and closes the activity.
 */
package com.torlevel.android.presentation.membership.otpmethod.otpmisscall

import com.torlevel.android.presentation.membership.otpmethod.otpsms.OtpSmsActivity
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.constants.OtpMethod

class SmsOtpMethodChangeAction(private val activity: OtpMissCallActivity ): Function0<Unit> {

    override fun invoke() {

        OtpSmsActivity.start(activity, activity.phoneNumber, OtpMethod.SMS.name)
        TorlevelAnalytics.logRequestOTP(activity.phoneNumber)
        activity.finishActivity()

    }

}

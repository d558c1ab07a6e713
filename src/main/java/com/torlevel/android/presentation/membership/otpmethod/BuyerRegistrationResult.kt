/*
 * Gives the OTP register screens one handler for the buyer registration Result. Loading shows the
 * app's loading view, and each final state hides it before acting.
 */
package com.torlevel.android.presentation.membership.otpmethod

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.presentation.membership.buyer.register.SuccessBuyerRegistration
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import id.co.grosenia.android.R
import unnamed.TorlevelDialogUtils

/**
 * The OTP register screens' answer to the buyer registration: a registered buyer is marked logged
 * in, chat authentication starts and the success screen opens; a refused registration shows the
 * server's message.
 */
internal fun TorlevelBaseActivity.handleBuyerRegistrationResult(
    result: Result<*>,
    preference: PreferenceManager,
    authenticateChat: () -> Unit,
) {
    // States other than the three shown leave the screen unchanged.
    when (result) {
        is Result.Loading -> showTorlevelLoading()

        is Result.Success -> {
            hideTorlevelLoading()
            // The login flag is stored before chat authentication starts and before the success
            // screen opens.
            preference.putBoolean("is_logged_in", true)
            authenticateChat()
            SuccessBuyerRegistration.start(this)
        }

        is Result.Failure -> {
            hideTorlevelLoading()
            // A failure without a message shows the generic register failed text, and the empty
            // callback adds no action to the OK button.
            TorlevelDialogUtils.showTorlevelDialog(
                this,
                getString(R.string.label_error_ocurred),
                result.message ?: getString(R.string.error_register_failed),
                getString(R.string.action_ok),
                {},
            )
        }
    }
}

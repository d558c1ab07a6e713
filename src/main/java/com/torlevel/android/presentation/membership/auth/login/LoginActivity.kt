/*
 * Login screen that takes a phone number, checks it, and passes the full prefixed number to the
 * OTP method screen. The base-class hooks set up the view, the click and text listeners, and the
 * validator, and the view model's anonymous token result drives the loading indicator and a retry
 * dialog. Each time the screen resumes it makes sure an access token is stored. The login button
 * reads the validator, which is only assigned in initValidation, so initLib must have run before
 * that button is tapped.
 */
package com.torlevel.android.presentation.membership.auth.login

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.Observer
import com.torlevel.android.presentation.membership.auth.AuthViewModel
import com.torlevel.android.presentation.membership.buyer.register.RegisterBuyerActivity
import com.torlevel.android.presentation.membership.otpmethod.OtpMethodActivity
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.validacion.PassiveValidator
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.minMaxLengthRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.showKeyboard
import com.zenbevex.nucleo.utils.extensions.afterTextChanged
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import unnamed.TorlevelDialogUtils

class LoginActivity : BaseActivity() {

    private val authViewModel: AuthViewModel by viewModel()
    private val preference: PreferenceManager by inject()
    private lateinit var validator: PassiveValidator

    /**
     * Used both to build the sign-up prompt and to find where to colour it, so both places always
     * use the same text.
     */
    private val registerLabel: String = "Daftar Sekarang"

    companion object {
        fun start(context: Context) {
            context.startActivity<LoginActivity>()
        }
    }

    override val layoutResource = R.layout.activity_login

    override fun initProcess() {
    }

    override fun initIntent() {
    }

    override fun initUI() {
        tilPhoneNumber.editText?.requestFocus()
        edtPhoneNumber.showKeyboard(this)
        val phoneLabel =
            String.format("Belum memiliki akun? %s", registerLabel)

        // The label sits at the end of the prompt: "Belum memiliki akun? " has 21 characters and
        // the label has 15, so the red span covers indices 21 to 36.
        val registerBuyerLabelStartIndex = phoneLabel.indexOf(registerLabel)
        val registerBuyerLabelEndIndex = registerBuyerLabelStartIndex + registerLabel.length

        termsAndCondition.text = SpannableStringBuilder(phoneLabel).apply {
            setSpan(
                ForegroundColorSpan(Color.RED),
                registerBuyerLabelStartIndex,
                registerBuyerLabelEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    override fun initAction() {
        termsAndCondition.onClick {
            RegisterBuyerActivity.start(this, "0")
        }
        btnLogin.onClick {
            if (validator.validate()) {
                OtpMethodActivity.startActivity(this, fullPhoneNumber)
            }
        }

        // Strip a leading zero typed after the phone prefix
        edtPhoneNumber.afterTextChanged {
            // setText fires this listener again, so "00812" loses one zero per pass, becoming
            // "0812" and then "812".
            if (it.startsWith("0")) {
                if(it.isNotEmpty()) {
                    edtPhoneNumber.setText(it.substring(1))
                } else  {
                    edtPhoneNumber.setText(emptyString())
                }
            }
        }

        // Observing with this activity as owner ties delivery of token results to the screen's
        // lifecycle.
        authViewModel.anonymousTokenResult.observe(this, Observer {
            handleAccessTokenResult(it)
        })
    }

    override fun initLib() {
        initValidation()
    }

    private fun initValidation() {
        // Only the typed part is checked, without the prefix. It must be non-empty and between 8
        // and 12 characters long.
        val phoneNumberValidation = Validation(
            tilPhoneNumber,
            listOf(
                notEmptyRule(String.format("%s ", getString(R.string.error_phone_number_empty))),
                minMaxLengthRule(
                    String.format("%s ", getString(R.string.error_phone_number_not_valid)),
                    8,
                    12
                )
            )
        )
        validator = PassiveValidator(mutableListOf(phoneNumberValidation))
        // Re-checks on every edit, including the rewrite made when a leading zero is stripped, so
        // the error shows while the user types.
        tilPhoneNumber.editText?.afterTextChanged {
            phoneNumberValidation.validate()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, not only on first launch, so a token cleared
        // elsewhere is fetched again.
        ensureAccessToken()
    }

    /**
     * No stored token means one is requested. A token plus the logged-in flag means nothing is
     * done. A token without the flag is cleared and replaced by a new anonymous one.
     */
    private fun ensureAccessToken() {
        if (preference.getString("login_token").isEmpty()) {
            // Logs only when a logging tree has been planted.
            if (Timber.treeCount() > 0) {
                Timber.d("Fetching anonymous token")
            }
            authViewModel.requestAnonymousToken()
        } else if (preference.getBoolean("is_logged_in")) {
            // This context user already logged in
        } else {
            // Reset login token
            preference.setString("login_token", "")
            authViewModel.requestAnonymousToken()
        }
    }

    private fun handleAccessTokenResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> {
                showTorlevelLoading()
            }
            is Result.Failure -> {
                if (Timber.treeCount() > 0) {
                    Timber.d("Failed to fetch accessToken")
                }
                hideTorlevelLoading()
                // Retry goes back through ensureAccessToken, so the stored token and login flag
                // are checked again before any new request.
                TorlevelDialogUtils.showTorlevelDialog(
                    context = this,
                    title = getString(R.string.error_get_anonymous_token),
                    message = result.message,
                    positive = getString(R.string.action_retry),
                    positiveListener = { ensureAccessToken() }
                )
            }
            is Result.Success -> {
                if (Timber.treeCount() > 0) {
                    Timber.d("Successfully fetch accessToken")
                }
                // Success only hides the indicator; the result's value is not read here.
                hideTorlevelLoading()
            }
        }
    }

    /**
     * Built on each read from the prefix string resource and the current field text. A field
     * holding 81234567 gives the prefix followed directly by 81234567, with no separator.
     */
    private val fullPhoneNumber: String
        get() {
            val phoneCode = getString(R.string.label_prefix_phone_number)
            val phoneNumber = edtPhoneNumber.text
            return "$phoneCode$phoneNumber"
        }
}

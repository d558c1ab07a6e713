/*
 * Lets a signed-in buyer delete their account by re-entering the phone number on their profile and
 * confirming. The profile comes in through the intent and fills the header and the stored phone
 * number. The delete button runs the input validation, then the terms checkbox, then the number
 * match, then a confirmation dialog. Only that dialog calls the auth view model's removeAccount.
 * Its result is observed here, and on success all local session data is wiped and the login screen
 * opens.
 */
package com.torlevel.android.presentation.membership.buyer.profile

import android.content.Context
import android.view.MenuItem

import androidx.work.WorkManager

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.membership.buyer.userprofile.model.UserProfile
import com.torlevel.android.presentation.membership.auth.AuthViewModel
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.torlevel.android.presentation.membership.registerseller.model.RegisterSellerData
import com.torlevel.android.presentation.order.cart.CartViewModel
import com.torlevel.android.util.TopicUtils
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.validacion.PassiveValidator
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.minMaxLengthRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.torlevel.android.util.validacion.util.onClick
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.onTextChanged

import id.co.grosenia.android.R

import io.lorrevex.LorreVex.Helper.LorreVex

import kotlinx.android.synthetic.main.activity_remove_account.*

import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import unnamed.TorlevelDialogUtils

class RemoveAccountActivity : TorlevelBaseActivity() {

    override val layoutResource: Int = R.layout.activity_remove_account

    companion object {
        /**
         * Puts the profile under the same "user_profile" key that initIntent reads back with
         * getParcelableExtra. A null context means nothing is started.
         */
        fun start(context: Context?, userProfile: UserProfile?) {
            context?.startActivity<RemoveAccountActivity>(
                "user_profile" to userProfile
            )
        }
    }

    private lateinit var validator: PassiveValidator
    private var userProfile: UserProfile? = null
    private val buyerProfileViewModel: BuyerProfileViewModel by inject()
    private val removeImageViewModel: UserProfileRemoveImageViewModel by inject()
    private var phoneNumber = emptyString()
    private var buyerUsername = emptyString()
    private val preference: PreferenceManager by inject()
    private val cartViewModel: CartViewModel by viewModel()
    private var displayText = emptyString()
    private val authViewModel: AuthViewModel by viewModel()

    override fun initIntent() {
        // A missing extra yields an empty string through orEmpty rather than null.
        buyerUsername = intent?.getStringExtra("buyer_username").orEmpty()
        userProfile = intent?.getParcelableExtra("user_profile")
    }

    override fun initUI() {
        // With no profile the toolbar, name and avatar are left unset and phoneNumber stays empty,
        // so the later number match compares against an empty string.
        userProfile?.let {
            setupToolbar(toolhelp, "Keamanan", true)
            buyer_profile_name_tv.text = it.name
            phoneNumber = it.phoneNumber
            imgAvatar.setImageUrl(
                this,
                it.avatar,
                R.drawable.img_default_shop
            )
        }
    }

    override fun initLib() {}

    override fun initProcess() {
        // initValidation must run first. It assigns the lateinit validator that the delete
        // button's click handler reads.
        initValidation()
        initObserver()
    }

    override fun initAction() {
        btnDeleteAccount.onClick {
            // The checks run in a fixed order: the length rules, then the checkbox, then the phone
            // match. The first failure stops the flow, so only one error is shown.
            if (validator.validate()) {
                if (!cb_agree.isChecked) {
                    showTermsErrorDialog()
                } else {
                    checkPhoneAndConfirm()
                }
            }
        }

        // Calling setText inside this listener fires it again, so several leading zeros are
        // removed one per pass. For example, "00812" becomes "0812" and then "812".
        edtPhoneNumberRemove.onTextChanged { text ->
            // Strip a leading zero from the entered number
            if (text.startsWith("0")) {
                if (text.isNotEmpty()) {
                    edtPhoneNumberRemove.setText(text.substring(1))
                } else {
                    edtPhoneNumberRemove.setText(emptyString())
                }
            }
        }
    }

    private fun initValidation() {
        // The rules apply to the digits typed after zeros are stripped, with 8 and 12 given as the
        // length bounds. Each error message gets a trailing space through the "%s " format.
        val phoneNumberValidation = Validation(
            view = tilRemovePhone,
            rules = listOf(
                notEmptyRule(String.format("%s ", getString(R.string.error_phone_number_empty))),
                minMaxLengthRule(
                    String.format("%s ", getString(R.string.error_phone_number_not_valid)),
                    8,
                    12
                )
            )

        )
        validator = PassiveValidator(mutableListOf(phoneNumberValidation))
        // Re-validates on every keystroke, so the field error updates live. The button click still
        // calls validator.validate() separately.
        tilRemovePhone.editText?.onTextChanged { phoneNumberValidation.validate() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Home triggers onBackPressed and is then still passed to the superclass.
        return super.onOptionsItemSelected(item)
    }

    private fun initObserver() {
        // The observer is tied to this activity's lifecycle. Loading shows the progress overlay,
        // and every other state hides it before acting.
        authViewModel.removeAccountResult.observe(this) {
            when (it) {
                is Result.Loading -> {
                    showTorlevelLoading()
                }
                is Result.Failure -> {
                    hideTorlevelLoading()
                    // The null action means the dialog's button only dismisses it, and the user
                    // stays on this screen.
                    TorlevelDialogUtils.showTorlevelDialog(
                        this,
                        getString(R.string.label_error_ocurred),
                        getString(R.string.message_error_delete),
                        getString(R.string.action_ok),
                        null
                    )
                }
                is Result.Success -> {
                    // Both branches end in logoutUser, which unsubscribes the general topic
                    // itself; when LorreVex is used its data is cleared first and unsubscribeTopic
                    // runs twice.
                    if (isQiscusEnabled()) {
                        hideTorlevelLoading()
                        logoutUser()
                    } else {
                        hideTorlevelLoading()
                        LorreVex.logoutAndClearAllLorreVexData()
                        unsubscribeTopic()
                        logoutUser()
                    }
                }
            }
        }
    }

    private fun checkPhoneAndConfirm() {
        // The stored profile number must exactly equal the prefix resource followed by the typed
        // digits. For example, a profile number of prefix+"81234567" matches only if "81234567" is
        // typed.
        if (phoneNumber != getString(R.string.label_prefix_phone_number) + edtPhoneNumberRemove.text) {
            TorlevelDialogUtils.showSimpleTorlevelDialog(
                this,
                getString(R.string.label_error),
                getString(R.string.message_wrong_phone_number)
            )
        } else showDialog(getString(R.string.label_prefix_phone_number) + edtPhoneNumberRemove.text)
    }

    /**
     * Receives the same prefix-plus-digits string that just passed the match, and sends it to
     * removeAccount only when OK is pressed. Cancel runs an empty lambda.
     */
    private fun showDialog(phoneNumber: String) {
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            getString(R.string.label_confirmation),
            getString(R.string.message_confirmation_delete),
            getString(R.string.action_ok),
            { authViewModel.removeAccount(phoneNumber) },
            getString(R.string.action_cancel),
            {}, false
        )
    }

    private fun showTermsErrorDialog() {
        TorlevelDialogUtils.showSimpleTorlevelDialog(
            this,
            getString(R.string.label_error),
            getString(R.string.message_please_check_terms_and_condition)
        )
    }

    private fun logoutUser() {
        // Overwrites each session key with an empty string, false or 0 rather than removing it.
        // key_register_seller is replaced by a fresh RegisterSellerData.
        preference.apply {
            putString("user_name", emptyString())
            putString("phone_number", emptyString())
            putString("user_avatar_url", emptyString())
            putString("shop_id", emptyString())
            putString("business_id", emptyString())
            putString("shop_name", emptyString())
            putString("user_id", emptyString())
            putBoolean("is_logged_in", false)
            putString("login_token", emptyString())
            putObject("key_register_seller", RegisterSellerData())
            putInt("category_version", 0)
            putInt("shop_status", 0)
        }
        // Cancels the two uniquely named background jobs so they do not run with the cleared
        // session.
        WorkManager.getInstance().cancelUniqueWork("refresh_tag")
        WorkManager.getInstance().cancelUniqueWork("check_master_data_tag")
        cartViewModel.clearCart()
        unsubscribeTopic()
        // LoginActivity is started before finishActivity, so a screen is always in place after
        // this one closes.
        LoginActivity.start(
            this
        )
        finishActivity()
    }

    private fun unsubscribeTopic() {
        TopicUtils.unsubscribeGeneralTopic()
    }

}

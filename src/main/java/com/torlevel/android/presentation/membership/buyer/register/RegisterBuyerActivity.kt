/*
 * Collects a buyer's full name, phone number, optional email and interest categories, validates
 * them, and opens the OTP screen with those values. Separately, it observes a chain of results: a
 * successful registration updates the selected interest categories, and a successful category
 * update authenticates with the LorreVex chat SDK. Only after the SDK succeeds, or the user
 * chooses to skip in the failure dialog, does it save login preferences and open the success
 * screen. The two validators are rebuilt from the current field text, so when they are built
 * decides which rules apply.
 */
package com.torlevel.android.presentation.membership.buyer.register

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.MenuItem

import androidx.core.content.ContextCompat

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.lorrevex.auth.model.LorreVexAuth
import com.torlevel.android.presentation.category.CategoryViewModel
import com.torlevel.android.presentation.category.RegisterCategoryActivity
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import com.torlevel.android.presentation.membership.otpmethod.OtpMethodRegisterActivity
import com.torlevel.android.presentation.reusableviews.GeneralReusableWebView
import com.torlevel.android.util.PageTitle
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.getDeviceManufacturer
import com.torlevel.android.util.getDeviceModel
import com.torlevel.android.util.extensions.requestPermission
import com.torlevel.android.util.validacion.PassiveValidator
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.ValidationListener
import com.torlevel.android.util.validacion.util.customRule
import com.torlevel.android.util.validacion.util.emailRule
import com.torlevel.android.util.validacion.util.minMaxLengthRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.torlevel.android.util.validacion.util.onTextChange
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.showMessage
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.onTextChanged
import com.zenbevex.nucleo.utils.extensions.show
import com.zenbevex.nucleo.utils.extensions.showEmptyState
import com.tbruyelle.rxpermissions2.RxPermissions

import id.co.grosenia.android.R

import io.reactivex.disposables.CompositeDisposable
import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Listener.TapCommonListener

import kotlinx.android.synthetic.main.activity_buyer_registration.*

import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import timber.log.Timber

import unnamed.TorlevelDialogUtils

/**
 * Implements ValidationListener, but both callbacks are empty; each check reads the Boolean
 * returned by validate() instead.
 */
class RegisterBuyerActivity : TorlevelBaseActivity(), ValidationListener {

    private val registerViewModel by viewModel<RegisterBuyerViewModel>()
    private val categoryViewModel by viewModel<CategoryViewModel>()
    private val preference by inject<PreferenceManager>()
    /**
     * RxPermissions is resolved with this activity as its parameter, so the permission request is
     * tied to this screen.
     */
    private val rxPermissions by inject<RxPermissions> { parametersOf(this) }
    /**
     * Holds the permission-request subscription; onDestroy disposes it.
     */
    private val disposables by inject<CompositeDisposable>()
    private val lorreVexAuthViewModel by inject<LorreVexAuthenticationViewModel>()

    /**
     * Covers full name and phone and is created in initValidation; the btnNext handler calls it,
     * so initLib must run before a click.
     */
    private lateinit var validator: PassiveValidator
    /**
     * Rebuilt on every validateEmail call; which rules it holds depends on whether the email field
     * was empty at that moment.
     */
    private lateinit var emailValidator: PassiveValidator
    /**
     * First set from the intent extra; submitRegistrationData later overwrites it with the
     * prefixed number, which authenticateLorreVex then sends.
     */
    private lateinit var phoneNumber: String
    private var phonePermissionGranted: Boolean = false
    /**
     * Defaults to 1 and is compared with the number of picked categories to tell "some" from
     * "all".
     */
    private var categoryCount: Int = 1
    /**
     * Replaced by the picker result, then passed to the OTP screen and to the interest-category
     * update.
     */
    private var selectedCategories: ArrayList<String> = arrayListOf()
    private val termsText = "syarat dan ketentuan"

    override val layoutResource: Int get() = R.layout.activity_buyer_registration

    /**
     * Loading hides btnNext, so the user cannot submit twice while a request runs.
     */
    override fun showLoading() {
        pbIndicator.show()
        btnNext.hide()
    }

    override fun hideLoading() {
        pbIndicator.hide()
        btnNext.show()
    }

    override fun initIntent() {
        // A missing extra leaves an empty string, so the lateinit field is always set.
        phoneNumber = intent.getStringExtra("key_phone_number") ?: ""
        // A missing extra keeps the current value, which is 1 at this point.
        categoryCount = intent.getIntExtra("count_product_categories", categoryCount)
    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.title_start_application), true)
        // Stays disabled until the full-name field has text.
        btnNext.isEnabled = false

        tilFullName.hint = getString(R.string.hint_input_name)
        tilEmail.hint = getString(R.string.hint_input_email)

        val termsPrefix = "Saya setuju dengan "
        val fullText = "$termsPrefix$termsText"

        // Colors only the suffix: the prefix is 19 characters and termsText is 20, so start = 19
        // and end = 39.
        val start = fullText.indexOf(termsText)
        val end = start + termsText.length

        val builder = SpannableStringBuilder(fullText)
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span is not colored.
        builder.setSpan(ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        termsAndCondition.text = builder
    }

    override fun initProcess() {
        requestPhonePermission()
        initObserver()
        observeChatAuthentication()
    }

    override fun initAction() {
        // The click is set on the whole text view, not only on the colored span.
        termsAndCondition.onClick {
            GeneralReusableWebView.start(this, "https://shop.example/syarat-dan-ketentuan.html")
        }

        btnNext.onClick {
            // With an empty email, only the name/phone validator and the terms checkbox decide
            // whether to submit.
            if (tilEmail.editText?.text.toString().isEmpty()) {
                if (validator.validate()) {
                    if (!cbTermsAndCondition.isChecked) {
                        showTermsError()
                    } else {
                        submitRegistrationData(selectedCategories)
                    }
                }
            } else {
                // Rebuilds emailValidator from the current text, so a non-empty email gets the
                // length and format rules.
                validateEmail()
                if (validator.validate()) {
                    if (emailValidator.validate()) {
                        if (!cbTermsAndCondition.isChecked) {
                            showTermsError()
                        } else {
                            submitRegistrationData(selectedCategories)
                        }
                        // Reached only when both validators pass; it skips the invalid-email
                        // message below.
                        return@onClick
                    }
                }
                // Also shown when the name or phone check fails, because any failure falls through
                // to this line.
                showMessage(getString(R.string.error_invalid_email))
            }
        }

        edtPhoneNumber.onTextChanged {
            // Drops one leading 0, so input such as "0812" becomes "812" before the prefix is
            // added on submit.
            if (it.startsWith("0")) {
                if (it.isNotEmpty()) {
                    edtPhoneNumber.setText(it.substring(1))
                } else {
                    edtPhoneNumber.setText(emptyString())
                }
            }
        }

        btnFilterCategory.onClick {
            openCategoryPickerScreen()
        }

        tilFullName.onTextChange {
            // initValidation also writes btnNext.isEnabled on edits to the same field.
            btnNext.isEnabled = it.isNotEmpty()
        }
    }

    override fun initLib() {
        // Builds the name/phone validator, then the email validator; the field is empty at this
        // point, so the optional rule is the one chosen.
        initValidation()
        validateEmail()
    }

    private fun initValidation() {
        // The name must be non-empty and 1 to 50 characters long.
        val fullNameValidation = Validation(
            tilFullName, listOf(
                notEmptyRule(getString(R.string.error_empty_field)),
                minMaxLengthRule(getString(R.string.error_fifty_character_only), 1, 50)
            )
        )

        // The phone field only needs to be non-empty; its length is not checked.
        val phoneNumberValidation = Validation(
            edtPhoneNumber, listOf(
                notEmptyRule(getString(R.string.error_empty_field))
            )
        )

        // Each name edit re-checks both name and phone, so their errors show while typing, and the
        // button is enabled.
        tilFullName.editText?.onTextChanged {
            fullNameValidation.validate()
            phoneNumberValidation.validate()
            btnNext.isEnabled = true
        }

        validator = PassiveValidator(
            mutableListOf(
                fullNameValidation, phoneNumberValidation
            )
        )
        validator.listener = this
    }

    private fun validateEmail() {

        // A filled-in email must be 5 to 50 characters long and match the email format.
        val emailValidation = Validation(
            tilEmail, listOf(
                minMaxLengthRule(getString(R.string.error_invalid_email), 5, 50),
                emailRule(getString(R.string.error_invalid_email))
            )
        )

        // Read once per call; the custom rule below closes over this snapshot, not the live text.
        val email = tilEmail.editText?.text.toString()

        val optionalEmailValidation = Validation(
            tilEmail, listOf(
                customRule(getString(R.string.error_invalid_email)) {
                    // Passes only while the email is left empty, keeping the field optional
                    email.isEmpty()
                }
            )
        )

        // Each edit re-runs the format rules, so errors appear while the user types.
        tilEmail.editText?.onTextChanged {
            emailValidation.validate()
        }

        emailValidator = if (email.isNotEmpty()) {
            PassiveValidator(
                mutableListOf(emailValidation)
            )
        } else {
            PassiveValidator(
                mutableListOf(optionalEmailValidation)
            )
        }

        emailValidator.listener = this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code with RESULT_OK is handled; other results and cancellations leave
        // the selection unchanged.
        if (requestCode == 614 && resultCode == Activity.RESULT_OK) {
            // The !! throws if the result has no data or no category list.
            selectedCategories = data?.getStringArrayListExtra("selected_categories")!!
            categoryCount = data.getIntExtra("count_product_categories", categoryCount)
            // For example, picking 3 of 10 categories shows the count label with 3, while picking
            // all 10 or none shows the all-category hint.
            if (selectedCategories.size > 0 && selectedCategories.size != categoryCount) {
                tvChosenInterestCategory.text =
                    String.format(getString(R.string.label_chosen_interest_category), selectedCategories.size)
            } else {
                tvChosenInterestCategory.text = getString(R.string.hint_all_category)
            }
        }
    }

    override fun onBackPressed() {
        // Back and the toolbar home button both end in finishActivity.
        finishActivity()
    }

    override fun onDestroy() {
        // Disposing stops the pending permission subscription, so its callback cannot run after
        // the activity is gone.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Home is still passed to super after the back handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onValidationSuccess() {

    }

    override fun onValidationFailed() {

    }

    private fun initObserver() {
        // Both observers are bound to this activity's lifecycle, so no results are delivered after
        // it is destroyed.
        registerViewModel.getRegistrationResult().observe(this) { result ->
            handleRegisterResult(result)
        }

        categoryViewModel.getUpdateInterestResult().observe(this) { result ->
            handleCategoryResult(result)
        }

    }

    @SuppressLint("HardwareIds")
    private fun authenticateLorreVex() {
        // The device's ANDROID_ID is sent together with phoneNumber, which holds the prefixed
        // value once a submit has run.
        val androidID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        lorreVexAuthViewModel.authenticate(phoneNumber, androidID)
    }

    private fun handleRegisterResult(result: Result<Any>) {
        // Loading shows progress; Empty shows the empty state in msvCategory but does not hide the
        // progress indicator.
        when (result) {
            is Result.Loading -> showLoading()
            is Result.Empty -> {
                msvCategory.showEmptyState(
                    getString(R.string.error_category_not_found),
                    ContextCompat.getDrawable(this, R.drawable.ic_img_err_no_product)
                )
            }
            is Result.Success -> {
                // The list is spread into varargs; the outcome arrives in handleCategoryResult.
                categoryViewModel.updateSelectedInterestCategories(*selectedCategories.toTypedArray())
            }
            is Result.Failure -> {
                hideLoading()
                // Falls back to a generic message when the failure has none.
                val errorMessage = result.message ?: getString(R.string.error_register_failed)
                TorlevelDialogUtils
                    .showTorlevelDialog(
                        this,
                        getString(R.string.label_error_ocurred),
                        errorMessage,
                        getString(R.string.action_ok),
                        {},
                        null,
                        null
                    )
            }
        }
    }

    private fun handleCategoryResult(result: Result<*>) {
        // Only Success and Failure are handled; Loading and Empty are ignored here.
        when (result) {
            is Result.Success -> {
                // A successful category update moves on to chat authentication; loading stays
                // visible until that finishes.
                authenticateLorreVex()
            }
            is Result.Failure -> {
                hideLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    this,
                    getString(R.string.label_error_ocurred),
                    result.message ?: getString(R.string.error_register_failed),
                    getString(R.string.action_ok),
                    {},
                    null,
                    null
                )
            }
        }
    }

    private fun observeChatAuthentication() {
        lorreVexAuthViewModel.getAuthResult().observe(this) { result ->
            handleLorreVexAuthResult(result)
        }
    }

    private fun handleLorreVexAuthResult(result: Result<LorreVexAuth>) {
        when (result) {
            is Result.Success -> {
                Timber.d("chat-setUser-succeed")

                // The ticket from the view model is exchanged with the LorreVex SDK. Registration
                // prefs are written only after the SDK reports success, or after the user chooses
                // to skip in the failure dialog.
                LorreVex.authenticateWithAuthTicket(
                    result.data.ticket,
                    false,
                    object : TapCommonListener() {
                        override fun onSuccess(successMessage: String?) {
                            // Hides loading before saving, because saving finishes the activity.
                            hideLoading()
                            saveRegistrationPrefs()
                        }

                        override fun onError(errorCode: String?, errorMessage: String?) {
                            Timber.d("chat-setUser-failed")
                            hideLoading()
                            // SDK errors lead to the same retry-or-skip dialog as a view-model
                            // failure.
                            showLorreVexAuthFailedDialog()
                        }
                    }
                )
            }
            is Result.Failure -> {
                Timber.d("chat-setUser-failed")
                hideLoading()
                // The message is only logged when present; the dialog is shown in any case, so the
                // user can retry or skip.
                result.message?.let {
                    FirebaseCrashlytics.getInstance().log(it)
                    Timber.d(it)
                }
                showLorreVexAuthFailedDialog()
            }
        }
    }

    private fun saveRegistrationPrefs() {
        // Marks the user as logged in and first-registered, and stores the prefix plus the current
        // phone-field text.
        preference.putBoolean("is_logged_in", true)
        preference.putBoolean("is_first_register", true)
        preference.putString(
            "phone_number",
            getString(R.string.label_prefix_phone_number) + edtPhoneNumber.text
        )
        // Saving always ends the screen and opens the success page.
        finishWithSuccess()
    }

    private fun submitRegistrationData(selectedCategories: ArrayList<String>) {

        val name = tilFullName.editText?.text.toString()
        val email = tilEmail.editText?.text.toString()
        val shopName = emptyString()
        val imei = getDeviceModel()
        val phoneBrand = getDeviceManufacturer()
        // The prefix is added here, so the OTP screen and later auth receive the full number.
        phoneNumber = getString(R.string.label_prefix_phone_number) + edtPhoneNumber.text

        // Proceed when the email is left empty, or when it is filled in and valid
        if ((phoneNumber.isEmpty() || name.isEmpty() || email.isNotEmpty()) &&
            (phoneNumber.isEmpty() || name.isEmpty() || email.isEmpty() || this.emailValidator.validate().not())
        ) {
            // Rebuilds the matching validator before returning, so its errors reflect the current
            // input.
            if (email.isNotEmpty()) validateEmail() else initValidation()

            return
        }

        OtpMethodRegisterActivity.start(
            this,
            phoneNumber,
            name,
            email,
            shopName,
            "00000",
            imei,
            phoneBrand,
            "123123123",
            selectedCategories
        )
    }

    private fun requestPhonePermission() {
        // Requests READ_PHONE_STATE and adds the subscription to disposables; the result is only
        // stored and logged and does not gate any step.
        requestPermission(
            rxPermissions, arrayOf(
                Manifest.permission.READ_PHONE_STATE
            ),
            disposables
        ) { granted ->
            phonePermissionGranted = granted
            if (granted) {
                // All requested permissions are granted
                Timber.d("Permission granted, LAUNCH THE ROCKET!!")
            } else {
                // At least one permission is denied
                Timber.d("Permission denied, DO NOT PROCEED!!")
            }
        }
    }

    private fun openCategoryPickerScreen() {
        // Builds the title, description and image that the picker screen displays.
        val registrationTitle = PageTitle(
            getString(R.string.label_choose_category_interest),
            getString(R.string.label_get_started_description),
            R.drawable.ic_img_register_buyer
        )
        // Passes the current selection to the picker; its result comes back through
        // onActivityResult.
        RegisterCategoryActivity.start(this, registrationTitle, null, selectedCategories = selectedCategories)
    }

    private fun finishWithSuccess() {
        // Opens the success screen, then closes this one so back does not return to the form.
        SuccessBuyerRegistration.start(this)
        finishActivity()
    }

    private fun showTermsError() {
        // Shown when the terms checkbox is unchecked, and nothing is submitted.
        TorlevelDialogUtils.showSimpleTorlevelDialog(
            this,
            getString(R.string.label_error),
            getString(R.string.message_please_check_terms_and_condition)
        )
    }

    private fun showLorreVexAuthFailedDialog() {
        // "Pass" saves the login preferences without chat; "Retry" runs authenticateLorreVex
        // again.
        TorlevelDialogUtils
            .showTorlevelDialog(
                this,
                getString(R.string.label_error_ocurred),
                getString(R.string.message_chat_activation_failed),
                getString(R.string.action_pass),
                { saveRegistrationPrefs() },
                getString(R.string.action_retry),
                { authenticateLorreVex() },
                false
            )
    }

    companion object {
        fun start(context: Context, phoneNumber: String) {
            context.startActivity<RegisterBuyerActivity>()
        }
    }
}

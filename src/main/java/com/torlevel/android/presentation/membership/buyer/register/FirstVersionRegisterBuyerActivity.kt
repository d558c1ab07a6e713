/*
 * Walks a new buyer through registration as a chain of steps. PassiveValidator checks the form, a
 * category picker opens, and the categories it returns in onActivityResult are sent with the form
 * to RegisterBuyerViewModel. Each LiveData result starts the next step: a successful registration
 * saves the interest categories, a successful save asks LorreVexAuthenticationViewModel for a
 * ticket, and that ticket goes to the LorreVex SDK. Only the SDK's answer hides loading and then
 * either moves on through saveLoginState or offers a pass or retry dialog. The phone number read
 * from the intent is reused by registration, chat authentication and the saved login state.
 */
package com.torlevel.android.presentation.membership.buyer.register

import android.Manifest
import android.content.Intent
import android.provider.Settings
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.lorrevex.auth.model.LorreVexAuth
import com.torlevel.android.presentation.category.CategoryViewModel
import com.torlevel.android.presentation.category.MultipleCategoryActivity
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import com.torlevel.android.presentation.membership.onboarding.permission.PermissionActivity
import com.torlevel.android.util.PageTitle
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.getDeviceManufacturer
import com.torlevel.android.util.getDeviceModel
import com.torlevel.android.util.extensions.requestPermission
import com.torlevel.android.util.validacion.PassiveValidator
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.ValidationListener
import com.torlevel.android.util.validacion.util.minMaxLengthRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.torlevel.android.util.validacion.util.numberOnlyRule
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.a
import com.zenbevex.nucleo.utils.extensions.c
import com.zenbevex.nucleo.utils.extensions.d
import com.zenbevex.nucleo.utils.extensions.f
import com.tbruyelle.rxpermissions2.RxPermissions
import id.co.grosenia.android.R
import io.reactivex.disposables.CompositeDisposable
import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Listener.TapCommonListener
import kotlinx.android.synthetic.main.activity_register_buyer.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber
import unnamed.TorlevelDialogUtils

@Deprecated(message = "Not used anymore")
class FirstVersionRegisterBuyerActivity : TorlevelBaseActivity(), ValidationListener {

  private val registerBuyerViewModel: RegisterBuyerViewModel by viewModel()
  private val categoryViewModel: CategoryViewModel by viewModel()

  private val preference: PreferenceManager by inject()
  /**
   * parametersOf(this) hands this activity to Koin when RxPermissions is built for this screen.
   */
  private val rxPermissions: RxPermissions by inject { parametersOf(this) }
  private val disposables: CompositeDisposable by inject()
  private val lorreVexAuthViewModel: LorreVexAuthenticationViewModel by inject()

  private lateinit var phoneNumber: String
  private lateinit var validator: PassiveValidator
  private var permissionGranted: Boolean = false
  /**
   * Filled from the picker's result and kept here so the registration success observer can pass
   * the same list on to the category update.
   */
  private var selectedCategories = arrayListOf<String>()

  override val layoutResource: Int = R.layout.activity_register_buyer

  override fun onValidationFailed() {
  }

  override fun onValidationSuccess() {
    // do nothing
  }

  override fun initIntent() {
    // orEmpty turns a missing extra into an empty string, which submitRegistration treats as
    // incomplete, so no registration is sent.
    phoneNumber = intent.getStringExtra("key_phone_number").orEmpty()
  }

  override fun initLib() {
    initValidation()
  }

  override fun initUI() {
    // NOOP
  }

  override fun initProcess() {
    requestPhonePermission()
    observeChatAuthentication()
  }

  override fun initAction() {
    btnNext.c {
      // validator is lateinit and set in initValidation, so initLib must have run before this
      // click can be handled; only a form that passes all three field checks opens the category
      // picker.
      if (validator.validate()) {
        openGetStarted()
      }
    }
    // Loading shows the busy state; on Success it is left shown, and it is hidden only by a later
    // failure or by the LorreVex callbacks.
    registerBuyerViewModel.getRegistrationResult().observe(this) { result ->
      if (result is Result.Loading) {
        showLoading()
      } else if (result is Result.Success<*>) {
        // The spread turns the ArrayList into varargs, so two picked categories become two
        // separate arguments.
        categoryViewModel.updateSelectedInterestCategories(*selectedCategories.toTypedArray())
      } else if (result is Result.Failure<*>) {
        hideLoading()
        // When the call on result returns null, the generic register-failed text is shown instead;
        // OK only closes the dialog.
        TorlevelDialogUtils.showTorlevelDialog(
          context = this,
          title = getString(R.string.label_error_ocurred),
          message = result.a() ?: getString(R.string.error_register_failed),
          positive = getString(R.string.action_ok),
          positiveListener = {},
          negative = null,
          negativeListener = null
        )
      }
    }
    // Second link in the chain: a successful interest update moves on to chat authentication, and
    // a failure ends the chain with the same dialog as a failed registration.
    categoryViewModel.getUpdateInterestResult().observe(this) { result ->
      if (result is Result.Success<*>) {
        authenticateLorreVex()
      } else if (result is Result.Failure<*>) {
        hideLoading()
        TorlevelDialogUtils.showTorlevelDialog(
          context = this,
          title = getString(R.string.label_error_ocurred),
          message = result.a() ?: getString(R.string.error_register_failed),
          positive = getString(R.string.action_ok),
          positiveListener = {},
          negative = null,
          negativeListener = null
        )
      }
    }
  }

  override fun onDestroy() {
    // Releases the disposables that were passed to requestPermission before the activity is torn
    // down.
    if (!disposables.isDisposed) {
      disposables.dispose()
    }
    super.onDestroy()
  }

  override fun showLoading() {
    pbIndicator.f()
    btnNext.a()
  }

  override fun hideLoading() {
    pbIndicator.a()
    btnNext.f()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only request code 614 with RESULT_OK is acted on; any other result leaves the form as it was
    // and sends no registration.
    if (requestCode == 614 && resultCode == RESULT_OK) {
      selectedCategories = data?.getStringArrayListExtra("selected_categories")!!
      submitRegistration(selectedCategories)
    }
  }

  /**
   * Name must be 3 to 50 characters and business name 2 to 50, and both must be non-empty; each
   * Validation ties its rules to one text input layout.
   */
  private fun initValidation() {
    val nameRules = listOf(
      notEmptyRule(getString(R.string.error_empty_field)),
      minMaxLengthRule(
        errorMessage = getString(R.string.error_fifty_character_only),
        minLength = 3,
        maxLength = 50
      )
    )
    val nameValidation = Validation(tilFullName, nameRules)

    val storeNameRules = listOf(
      notEmptyRule(getString(R.string.error_empty_field)),
      minMaxLengthRule(
        errorMessage = getString(R.string.error_fifty_character_only),
        minLength = 2,
        maxLength = 50
      )
    )
    val storeNameValidation = Validation(tilBusinessName, storeNameRules)

    // The zip code must be exactly five digits: 12345 passes, 1234 fails the length rule and 12a45
    // fails the number-only rule.
    val zipCodeRules = listOf(
      notEmptyRule(getString(R.string.error_empty_field)),
      numberOnlyRule(getString(R.string.error_zip_code_number_only)),
      minMaxLengthRule(
        errorMessage = getString(R.string.error_uncomplete),
        minLength = 5,
        maxLength = 5
      )
    )
    val zipCodeValidation = Validation(tilZipCode, zipCodeRules)

    tilFullName.editText?.d {
      nameValidation.validate()
    }
    tilBusinessName.editText?.d {
      storeNameValidation.validate()
    }
    tilZipCode.editText?.d {
      zipCodeValidation.validate()
    }

    // The three validations are grouped so that one validate() call checks the whole form for the
    // Next button; this activity is the listener, and both of its callbacks are empty.
    validator = PassiveValidator(
      mutableListOf(
        nameValidation,
        storeNameValidation,
        zipCodeValidation
      )
    )
    validator.setListener(this@FirstVersionRegisterBuyerActivity)
  }

  private fun authenticateLorreVex() {
    // ANDROID_ID from secure settings is sent along with the phone number; the answer arrives
    // through the observer set up in observeChatAuthentication, not as a return value.
    val androidId = Settings.Secure.getString(
      contentResolver,
      Settings.Secure.ANDROID_ID
    )
    lorreVexAuthViewModel.authenticate(phoneNumber, androidId)
  }

  /**
   * Reached from the LorreVex success callback or from the pass button of the failure dialog, so
   * registration can finish without chat access; it passes the keys is_logged_in,
   * is_first_register and phone_number to preference before opening the permission screen.
   */
  private fun saveLoginState() {
    preference.f(
      "is_logged_in",
      true
    )
    preference.f(
      "is_first_register",
      true
    )
    preference.i(
      "phone_number",
      phoneNumber
    )
    openPermissionScreen()
  }

  private fun submitRegistration(selectedCategories: ArrayList<String>) {
    val nameKt = tilFullName.editText?.text.toString()
    val storeNameKt = tilBusinessName.editText?.text.toString()
    val zipCodeKt = tilZipCode.editText?.text.toString()
    val deviceModel = getDeviceModel()
    val deviceManufacturer = getDeviceManufacturer()

    // The text is read again here rather than relying on the earlier validation; if any field or
    // the phone number is empty, nothing is sent.
    if (phoneNumber.isNotEmpty() &&
      nameKt.isNotEmpty() &&
      storeNameKt.isNotEmpty() &&
      zipCodeKt.isNotEmpty()
    ) {
      registerBuyerViewModel.registerBuyer(
        phoneNumber = phoneNumber,
        fullName = nameKt,
        businessName = storeNameKt,
        postalCode = zipCodeKt,
        selectedCategories = selectedCategories,
        deviceModel = deviceModel,
        deviceManufacturer = deviceManufacturer,
        deviceId = "123123123",
        email = emptyString()
      )
    } else {
      // Instead of sending a partial request, the rules and the form validator are built again.
      initValidation()
    }
  }

  private fun requestPhonePermission() {
    // The result is stored in permissionGranted and logged only when a Timber tree is planted;
    // neither branch stops the registration flow.
    rxPermissions.requestPermission(arrayOf(Manifest.permission.READ_PHONE_STATE), disposables) {
      permissionGranted = it
      if (permissionGranted) {
        if (Timber.treeCount() > 0) Timber.d("Permission granted, LAUNCH THE ROCKET!!")
      } else {
        if (Timber.treeCount() > 0) Timber.d("Permission denied, DO NOT PROCEED!!")
      }
    }
  }

  private fun openGetStarted() {
    val pageTitle = PageTitle(
      getString(R.string.label_get_started),
      getString(R.string.label_get_started_description),
      R.drawable.ic_img_register_buyer
    )
    // The picker opens with the get-started title, description and image; the categories chosen
    // there come back in onActivityResult.
    MultipleCategoryActivity.start(
      this,
      pageTitle,
      null
    )
  }

  private fun openPermissionScreen() {
    PermissionActivity.start(this)
    finishActivity()
  }

  private fun observeChatAuthentication() {
    lorreVexAuthViewModel.getAuthResult().observe(this) {
      onChatAuthenticationResult(it)
    }
  }

  /**
   * Loading needs no action because the registration step already shows the busy state. On
   * Failure, loading is hidden first; a non-null message is then logged to Crashlytics and Timber
   * and opens the dialog, while a null message only hides loading.
   */
  private fun onChatAuthenticationResult(result: Result<LorreVexAuth>?) {
    when (result) {
      is Result.Loading -> {
        // NOOP
      }
      is Result.Success -> {
        if (Timber.treeCount() > 0) Timber.d("chat-setUser-succeed")
        // The ticket from the backend is exchanged with LorreVex; loading is hidden only in its
        // callbacks, so the spinner persists until LorreVex answers.
        LorreVex.authenticateWithAuthTicket(
          result.a().ticket,
          true,
          object : TapCommonListener() {
            override fun onSuccess(successMessage: String?) {
              hideLoading()
              saveLoginState()
            }
            override fun onError(errorCode: String?, errorMessage: String?) {
              if (Timber.treeCount() > 0) Timber.d("chat-setUser-failed")
              hideLoading()
              showLorreVexAuthFailedDialog()
            }
          }
        )
      }
      is Result.Failure -> {
        if (Timber.treeCount() > 0) Timber.d("chat-setUser-failed")
        hideLoading()
        result.a()?.let {
          FirebaseCrashlytics.getInstance().log(it)
          if (Timber.treeCount() > 0) Timber.d(it)
          showLorreVexAuthFailedDialog()
        }
      }
    }
  }

  /**
   * The dialog is not cancelable, so the user must choose. Pass skips chat and saves the login
   * state. Retry calls authenticateLorreVex again with the same phone number and ANDROID_ID, and
   * the answer comes back through the same observer.
   */
  private fun showLorreVexAuthFailedDialog() {
    TorlevelDialogUtils.showTorlevelDialog(
      context = this,
      title = getString(R.string.label_error_ocurred),
      message = getString(R.string.message_chat_activation_failed),
      positive = getString(R.string.action_pass),
      positiveListener = {
        saveLoginState()
      },
      negative = getString(R.string.action_retry),
      negativeListener = {
        authenticateLorreVex()
      },
      cancelable = false
    )
  }

  companion object
}

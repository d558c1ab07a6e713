/*
 * Collects a business address form, validates it and sends it to the view model either as a new
 * address or as an update to the address passed in the intent. The overridden init hooks do the
 * setup: they read the extras, attach the validations and result observers, and fill the UI. A zip
 * code that passes its rules is sent to LocationResolver. The results come back through the
 * listener callbacks and fill a radio group whose button ids are indexes into locations. Save runs
 * PassiveValidator, and on success the fields and the chosen location's id are submitted. The
 * observed result then shows a loading state, an error or a success dialog that finishes the
 * screen.
 */
package com.torlevel.android.presentation.membership.businessowner.businessaddress

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.domain.utilities.location.model.Location
import com.torlevel.android.presentation.membership.registerseller.BuildingNameSuggestionActivity
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.minLengthTextAreaRule
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.utilities.location.LocationResolver
import com.torlevel.android.util.utilities.location.LocationResolverListener
import com.torlevel.android.util.utilities.validation.maxLengthRuleWithlineTerminator
import com.torlevel.android.util.validacion.PassiveValidator
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.ValidationListener
import com.torlevel.android.util.validacion.util.minMaxLengthRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.google.android.material.textfield.TextInputLayout
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.onTextChanged

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_form_address.*

import org.jetbrains.anko.startActivityForResult
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import unnamed.TorlevelDialogUtils

/**
 * Implements ValidationListener so the result of PassiveValidator.validate() arrives in
 * onValidationSuccess or onValidationFailed. Implements LocationResolverListener to receive zip
 * code lookup results.
 */
class FormBusinessAddressActivity : TorlevelBaseActivity(), ValidationListener, LocationResolverListener {

    override val layoutResource: Int = R.layout.activity_form_address

    override fun onValidationFailed() {
        // Intentionally do nothing
    }

    /**
     * The validator only checks text fields, so the location choice is checked here.
     * checkedRadioButtonId is -1 when no button is checked. Each button id is its index, so the
     * third button has id 2 and maps to locations[2].id.
     */
    override fun onValidationSuccess() {
        if (rgStoreLocation.checkedRadioButtonId == -1) {
            val errorMessage = getString(R.string.error_empty_field)
            TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, errorMessage)
        } else {
            // Only state 2, the default, adds an address. Every other state, including 1 and 3,
            // updates it using businessAddress's id, or an empty id when businessAddress is null.
            if (state == 2) {
                // The phone field holds the number without its prefix, and "+62" is prepended
                // here. fillForm strips it so an edited number is not sent with the prefix twice.
                viewModel.addAddress(
                    tilName.editText?.text.toString(),
                    tilFullAddress.editText?.text.toString(),
                    tiAddressNote.editText?.text.toString(),
                    locations[rgStoreLocation.checkedRadioButtonId].id,
                    tilPic.editText?.text.toString(),
                    "+62${tilPhoneNumber.editText?.text}",
                    isDefaultAddress
                )
            } else {
                viewModel.updateAddress(
                    businessAddress?.id.orEmpty(),
                    tilName.editText?.text.toString(),
                    tilFullAddress.editText?.text.toString(),
                    tiAddressNote.editText?.text.toString(),
                    locations[rgStoreLocation.checkedRadioButtonId].id,
                    tilPic.editText?.text.toString(),
                    "+62${tilPhoneNumber.editText?.text}",
                    isDefaultAddress
                )
            }
        }
    }

    companion object {
        /**
         * Uses request code 123. The extra keys must match the ones read in initIntent.
         */
        fun start(context: Activity, state: Int, businessAddress: BusinessAddress? = null, isFirstAdd: Boolean = false) {
            context.startActivityForResult<FormBusinessAddressActivity>(
                123,
                "address_state" to state,
                "address_data" to businessAddress,
                "is_first_add" to isFirstAdd
            )
        }
    }

    // Delegates
    private val locationResolver: LocationResolver by inject {
        // Both parameters are this activity, which also implements LocationResolverListener and so
        // receives the lookup callbacks.
        parametersOf(this, this@FormBusinessAddressActivity)
    }
    private val viewModel: BusinessAddressViewModel by viewModel()

    // Variables
    private lateinit var validator: PassiveValidator
    /**
     * Kept parallel to the radio buttons by index. It is emptied and refilled with each resolved
     * list and cleared when a lookup fails.
     */
    private val locations: MutableList<Location> = mutableListOf()
    // 2 adds a new address, 1 edits an existing one
    private var state = 2
    /**
     * Filled from the building suggestion result in onActivityResult. When the lookup has no
     * value, it falls back to an empty string.
     */
    private var buildingName: String = emptyString()
    private var buildingId: String = emptyString()
    private var businessAddress: BusinessAddress? = null
    private var phone: String = emptyString()
    private var isFirstAdd: Boolean = false
    /**
     * Sent with every add or update. It is set by the switch listener, by applyFirstAddFlag and by
     * bindAddress.
     */
    private var isDefaultAddress: Boolean = false

    override fun initAction() {
        // The analytics event is logged on every tap, whether validation passes or not.
        btnSave.onClick {
            validator.validate()
            TorlevelAnalytics.logPaymentAndDeliveryAddressAddFormSaveEvent()
        }
        // Opens the suggestion screen with the current text. onActivityResult only accepts a
        // result with request code 1500 and RESULT_OK.
        edtShopNameBuilding.onClick {
            buildingName = edtShopNameBuilding.text.toString()
            BuildingNameSuggestionActivity.start(this, buildingName)
        }
        initDefaultSwitch()
    }

    private fun initDefaultSwitch() {
        // Keeps isDefaultAddress in step with the switch, including changes made through isChecked
        // in bindAddress and applyFirstAddFlag.
        switchAsDefault.setOnCheckedChangeListener { _, isChecked ->
            isDefaultAddress = isChecked
        }
    }

    override fun initIntent() {
        // With no extras the screen is in add mode (state 2), with no address, and is not a first
        // add.
        state = intent.getIntExtra("address_state", 2)
        businessAddress =
            intent.getParcelableExtra("address_data")
        isFirstAdd = intent.getBooleanExtra("is_first_add", false)
    }

    override fun initLib() {
        initValidation()
        initObserver()
    }

    override fun initProcess() {
        TorlevelAnalytics.logPaymentAndDeliveryAddressAddFormEvent()
    }

    override fun initUI() {
        // Any state other than 2 gets the edit title, the same split used in onValidationSuccess.
        val title = if (state == 2) {
            getString(R.string.title_add_business_address)
        } else {
            getString(R.string.title_edit_business_address)
        }
        setupToolbar(toolbar, title, true)

        mutableListOf<TextInputLayout>().let {
            it.add(tilName)
            it.add(tilFullAddress)
            it.add(tilZipCode)
        }

        // Drops one leading "0" per change. If setText fires this listener again, "007" becomes
        // "07" and then "7".
        edtPhoneNumber.onTextChanged {
            if (it.startsWith("0")) {
                if ((it.isNotEmpty())) {
                    edtPhoneNumber.setText(it.substring(1))
                } else {
                    edtPhoneNumber.setText(emptyString())
                }
            }
        }

        // Only state 1 pre-fills the form. Setting the zip code there can start a lookup through
        // the zip watcher, and populateLocationOptions then checks the saved location.
        if (state == 1) {
            fillForm()
        }

        // The building name fields stay visible only in state 3.
        if (state != 3) {
            edtShopNameBuilding.gone()
            tilBuildingName.gone()
        }

        // Runs after fillForm so the default switch reflects the first-add flag and the passed
        // address.
        bindAddress()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Missing extras become empty strings, and the building text field is then overwritten
        // with buildingName.
        if (resultCode == Activity.RESULT_OK && requestCode == 1500) {
            buildingName = data?.getStringExtra("building_name") ?: emptyString()
            buildingId = data?.getStringExtra("building_id") ?: emptyString()
            showBuildingName()
        }
    }

    /**
     * The delete item only exists in state 1. The return value always comes from super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.menu_delete -> {
                showAlertDeleteAddress()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The delete menu is inflated only in edit mode (state 1).
        if (state == 1) {
            menuInflater.inflate(R.menu.menu_delete, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    private fun setResultAndFinish() {
        // RESULT_OK tells the caller that opened this screen through start that the address list
        // changed.
        setResult(Activity.RESULT_OK)
        finishActivity()
    }

    /**
     * Removing the buttons and the locations together leaves nothing checked. A save after a
     * failed lookup then hits the -1 check in onValidationSuccess.
     */
    private fun resetLocationList() {
        tvStore.visibility = View.GONE
        rgStoreLocation.clearCheck()
        rgStoreLocation.removeAllViews()
        locations.clear()
        rgStoreLocation.visibility = View.GONE
    }

    /**
     * This runs after applyFirstAddFlag, so a passed address's isDefault wins over the first-add
     * flag. A default address cannot be switched off because its switch is disabled.
     */
    private fun bindAddress() {
        applyFirstAddFlag()
        businessAddress?.let {
            isDefaultAddress = it.isDefault
            switchAsDefault.isChecked = it.isDefault
            switchAsDefault.isEnabled = it.isDefault.not()
        }
    }

    private fun applyFirstAddFlag() {
        // The first address is forced to be the default, and the switch is locked on.
        if (isFirstAdd) {
            isDefaultAddress = isFirstAdd
            switchAsDefault.isChecked = isFirstAdd
            switchAsDefault.isEnabled = isFirstAdd.not()
        }
    }

    /**
     * All three observers follow the same pattern. Loading shows the spinner and Empty hides it.
     * Failure hides the spinner and shows the result message, or a fixed string when the message
     * is null. Success hides the spinner and opens the matching success dialog.
     */
    private fun initObserver() {
        viewModel.getAddResult().observe(this) { result ->
            when (result) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Empty -> hideTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    val errorMessage = result.message ?: getString(R.string.error_add_business_address)
                    TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, errorMessage)
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    showAddSuccessAlert()
                }
            }
        }
        viewModel.getRemoveResult().observe(this) { result ->
            when (result) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Empty -> hideTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    val errorMessage = result.message ?: getString(R.string.error_delete_business_address)
                    TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, errorMessage)
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    showDeleteSuccessAlert()
                }
            }
        }
        viewModel.getUpdateResult().observe(this) { result ->
            when (result) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Empty -> hideTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    val errorMessage = result.message ?: getString(R.string.error_edit_business_address)
                    TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, errorMessage)
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    showUpdateSuccessAlert()
                }
            }
        }
    }

    /**
     * Each field is validated live as it changes. The same Validation objects are passed to
     * PassiveValidator so a save checks them all again.
     */
    private fun initValidation() {
        val nameValidation = Validation(
            tilName,
            listOf(notEmptyRule(getString(R.string.error_empty_field)))
        )
        // The full address needs at least 5 characters and at most 128, counted by the
        // line-terminator-aware rule.
        val fullAddressValidation = Validation(
            tilFullAddress,
            listOf(
                minLengthTextAreaRule(getString(R.string.error_minimum_5_character), 5),
                maxLengthRuleWithlineTerminator(getString(R.string.helper_max_length_business_description), 128)
            )
        )
        // Min and max are both 5, so the zip code must be exactly 5 characters.
        val zipCodeValidation = Validation(
            tilZipCode,
            listOf(
                notEmptyRule(getString(R.string.error_empty_field)),
                minMaxLengthRule(getString(R.string.error_zip_code_not_valid), 5, 5)
            )
        )
        val buildingValidation = Validation(
            tilBuildingName,
            listOf(notEmptyRule(getString(R.string.error_empty_field)))
        )
        val picValidation = Validation(
            tilPic,
            listOf(notEmptyRule(getString(R.string.error_empty_field)))
        )
        // Allows 8 to 12 characters, counted without the "+62" prefix that is added only on
        // submit.
        val phoneNumberValidation = Validation(
            tilPhoneNumber,
            listOf(
                notEmptyRule(String.format("%s ", getString(R.string.error_phone_number_empty))),
                minMaxLengthRule(String.format("%s ", getString(R.string.error_phone_number_not_valid)), 8, 12)

            )
        )

        tilName.editText?.onTextChanged { nameValidation.validate() }
        tilFullAddress.editText?.onTextChanged { fullAddressValidation.validate() }
        // A lookup starts only when both zip rules pass. "1234" fails the length rule and triggers
        // nothing, while "12345" is passed to resolveLocation.
        tilZipCode.editText?.onTextChanged { if (zipCodeValidation.validate()) locationResolver.resolveLocation(it) }
        tilPic.editText?.onTextChanged { picValidation.validate() }
        tilPhoneNumber.editText?.onTextChanged { phoneNumberValidation.validate() }
        // Validation can only run after this, so btnSave's click needs initLib to have run first.
        validator = PassiveValidator(
            mutableListOf(
                nameValidation, fullAddressValidation,
                zipCodeValidation, picValidation, phoneNumberValidation
            )
        )
        // Without this listener, a successful validate() would never reach onValidationSuccess.
        validator.listener = this
    }

    private fun showAlertDeleteAddress() {
        // The message is formatted with the address's building name. OK removes the address only
        // when it has an id, and Cancel does nothing.
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            getString(R.string.label_delete_address),
            getString(R.string.message_delete_address_confirmation).format(businessAddress?.buildingName),
            getString(R.string.action_ok),
            {
                businessAddress?.id?.let { adressId ->
                    viewModel.removeAddress(adressId)
                }
            },
            getString(R.string.action_cancel),
            {}
        )
    }

    /**
     * Closing any of the three success dialogs with OK sets RESULT_OK and finishes the screen.
     */
    private fun showAddSuccessAlert() {
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            null,
            getString(R.string.message_business_address_added),
            getString(R.string.action_ok),
            {
                this.setResultAndFinish()
            }
        )
    }

    private fun showDeleteSuccessAlert() {
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            null,
            getString(R.string.message_business_address_deleted),
            getString(R.string.action_ok),
            {
                this.setResultAndFinish()
            }
        )
    }

    private fun showUpdateSuccessAlert() {
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            null,
            getString(R.string.message_business_address_updated),
            getString(R.string.action_ok),
            {
                this.setResultAndFinish()
            }
        )
    }

    /**
     * Replaces the old options with the new list. Button ids run from 0 to n-1, so for a list of
     * three, ids 0, 1 and 2 match locations[0..2].
     */
    private fun populateLocationOptions(locationList: List<Location>) {
        if (locations.isNotEmpty()) {
            locations.clear()
        }

        locations.addAll(locationList)

        if (rgStoreLocation.childCount > 0) {
            // Clearing the check before removing the views keeps the old checked id from pointing
            // into the new list.
            rgStoreLocation.clearCheck()
            rgStoreLocation.removeAllViews()
        }

        for (i in locationList.indices) {
            val radioButton = RadioButton(this).apply {
                id = i
                text = "${locationList[i].district} - ${locationList[i].subDistrict}"
            }

            // In edit mode, only the button whose location id matches the saved locationId starts
            // checked. In add mode, no button starts checked.
            if (state == 1) {
                radioButton.apply {
                    isChecked = false
                    if (locationList[i].id == businessAddress?.locationId) {
                        isChecked = true
                    }
                }
            }

            rgStoreLocation.addView(radioButton)
        }
    }

    private fun showBuildingName() {
        tilBuildingName.editText?.setText(this.buildingName)
    }

    /**
     * Hides the options while a lookup runs so a stale location cannot be picked. The options are
     * shown again with a prompt once results arrive.
     */
    private fun showLocationStatus(isResolving: Boolean) {
        tvStore.visibility = View.VISIBLE
        if (isResolving) {
            tvStore.text = getString(R.string.message_resolving_location)
            rgStoreLocation.visibility = View.GONE
        } else {
            tvStore.text = getString(R.string.message_please_choose_location)
            rgStoreLocation.visibility = View.VISIBLE
        }
    }

    /**
     * Copies businessAddress into the fields. The stored phone has its "+62" prefix removed,
     * because onValidationSuccess adds it back.
     */
    fun fillForm() {
        tilName.editText?.setText(businessAddress?.buildingName)
        tilFullAddress.editText?.setText(businessAddress?.addressLine)
        tiAddressNote.editText?.setText(businessAddress?.notes)
        tilZipCode.editText?.setText(businessAddress?.postalCode)
        tilPic.editText?.setText(businessAddress?.ContactPerson)
        phone = businessAddress?.contactPhone.toString()
        tilPhoneNumber.editText?.setText(phone.removePrefix("+62"))
    }

    /**
     * Called when a zip code lookup starts.
     */
    override fun onResolveLocationLoading() {
        showLocationStatus(true)
    }

    override fun onLocationResolved(list: List<Location>) {
        // Shows the status first, then rebuilds the radio group from the new list.
        showLocationStatus(false)
        populateLocationOptions(list)
    }

    override fun onUnableResolveLocation(errorMessage: String) {
        // The options are cleared first so the location from the previous zip code cannot be
        // submitted. The zip field then gets an error and the failure is logged.
        resetLocationList()
        TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, errorMessage)
        tilZipCode.error = getString(R.string.error_invalid_zipcode)
        TorlevelAnalytics.logPaymentAndDeliveryAddressPostalCodeNotFoundEvent()
    }
}

/*
 * Shows a form for adding a business address, editing one, or changing the seller pickup address,
 * with the mode taken from the launching intent. Each field has its own validation that re-runs on
 * every text change. A save click runs all of them through one PassiveValidator. A valid
 * five-character zip code starts a location lookup whose results become radio buttons; the id of
 * each button is its index into `locations`. When validation succeeds, a location must be checked
 * before the form data goes to the view model method for the current mode. The view model's
 * LiveData results then drive the loading indicator, the error dialogs, and the success dialogs
 * that finish with RESULT_OK.
 */
package com.torlevel.android.presentation.membership.businessowner.businessaddress

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.membership.businessowner.businessaddress.model.BusinessAddress
import com.torlevel.android.domain.utilities.location.model.Location
import com.torlevel.android.presentation.membership.registerseller.BuildingNameSuggestionActivity
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.minLengthTextAreaRule
import com.torlevel.android.util.utilities.location.LocationResolver
import com.torlevel.android.util.utilities.location.LocationResolverListener
import com.torlevel.android.util.validacion.PassiveValidator
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.ValidationListener
import com.torlevel.android.util.validacion.util.maxLengthRule
import com.torlevel.android.util.validacion.util.minMaxLengthRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.onTextChanged
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_form_address.*
import org.jetbrains.anko.startActivityForResult
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import unnamed.TorlevelDialogUtils

/**
 * Implements ValidationListener to receive the save outcome from `validator`, and
 * LocationResolverListener to receive zip-code lookup results.
 */
class FormPickupAddressActivity : TorlevelBaseActivity(), ValidationListener, LocationResolverListener {

    private val viewModel: BusinessAddressViewModel by viewModel()
    /**
     * The activity itself is passed twice as Koin parameters, and the lookup outcome comes back
     * through the LocationResolverListener overrides further down.
     */
    private val locationResolver: LocationResolver by inject { parametersOf(this, this) }
    /**
     * Assigned only in initValidation, so a save click depends on initLib having run first.
     */
    private lateinit var validator: PassiveValidator
    private var businessAddress: BusinessAddress? = null
    /**
     * Sent with add and update requests, while a pickup change always sends false. Three places
     * write it: the switch listener, applyFirstAddDefault and bindSwitchState.
     */
    private var isDefault: Boolean = false

    /**
     * Parallel to the radio buttons in txtRadioGroupLocationResolver: the button with id i stands
     * for locations[i]. populateLocations replaces it and resetLocationResults empties it.
     */
    private val locations: MutableList<Location> = mutableListOf()
    /**
     * Starts as ADD and is replaced in initIntent, which also falls back to ADD when the extra is
     * missing.
     */
    private var addressState: Int = ADDRESS_STATE_DEFAULT
    /**
     * Filled from the building suggestion result. buildingId is passed only by the pickup change
     * request.
     */
    private var buildingName: String = emptyString()
    private var buildingId: String = emptyString()
    private var isFirstAdd: Boolean = false

    /**
     * Holds the stored contact phone, country code included, while the edit form is being filled.
     */
    private var phoneNumber: String = emptyString()

    override val layoutResource = R.layout.activity_form_address

    override fun initAction() {
        // validate() does not return the outcome here; it arrives in onValidationSuccess or
        // onValidationFailed.
        btnSave.onClick {
            validator.validate()
            TorlevelAnalytics.logPaymentAndDeliveryAddressAddFormSaveEvent()
        }

        // Passes the current text so the suggestion screen can start from it; the chosen name and
        // id come back through onActivityResult.
        edtShopNameBuilding.onClick {
            buildingName = edtShopNameBuilding.text.toString()
            BuildingNameSuggestionActivity.start(this, buildingName)
        }

        setupSwitchListener()
    }

    private fun setupSwitchListener() {
        switchDefault.setOnCheckedChangeListener(::onSwitchChecked)
    }

    /**
     * Only mirrors the switch into isDefault. The switch is read nowhere else when a request is
     * built.
     */
    private fun onSwitchChecked(buttonView: CompoundButton?, isChecked: Boolean) {

        isDefault = isChecked

    }


    override fun initIntent() {
        // Each extra has a fallback: ADD mode, no existing address, and not a first add.
        addressState = intent.getIntExtra(EXTRA_ADDRESS_STATE, ADDRESS_STATE_ADD)
        businessAddress = intent.getParcelableExtra(EXTRA_ADDRESS_DATA)
        isFirstAdd = intent.getBooleanExtra(EXTRA_FIRST_ADD, false)
    }

    override fun initLib() {
        initValidation()
        initObserver()
    }

    override fun initProcess() {
        TorlevelAnalytics.logPaymentAndDeliveryAddressAddFormEvent()
    }

    override fun initUI() {
        // ADD and PICKUP get their own titles, and every other state, EDIT included, gets the edit
        // title.
        setupToolbar(
            toolbar,
            title = when (addressState) {
                ADDRESS_STATE_ADD -> getString(R.string.title_add_business_address)
                ADDRESS_STATE_PICKUP -> getString(R.string.title_edit_seller_pickup_address)
                else -> getString(R.string.title_edit_business_address)
            },
            isChild = true
        )
        val emptyFields = arrayListOf(
            tilName,
            tilFullAddress,
            tilZipCode
        )

        // Drops a leading zero because the country code is added separately on submit. For
        // example, typing 0812 leaves 812 in the field.
        edtPhoneNumber.onTextChanged {
            if (it.startsWith("0")) {
                if (it.isNotEmpty()) {
                    edtPhoneNumber.setText(it.substring(1))
                } else {
                    edtPhoneNumber.setText(emptyString())
                }
            }
        }
        // Only EDIT prefills the form from the passed address. PICKUP starts empty even when an
        // address is supplied.
        if (addressState == ADDRESS_STATE_EDIT) {
            fillFormFromAddress()
        }

        // The default flag has no meaning for a pickup change, so the switch is hidden there.
        if (addressState == ADDRESS_STATE_PICKUP) {
            switchDefault.gone()
        } else {
            switchDefault.visible()
        }


        bindSwitchState()

    }

    /**
     * First-add mode forces the switch on and locks it. A passed address is applied afterwards and
     * wins: with isFirstAdd true and an address whose isDefault is false, the switch ends
     * unchecked and enabled. An address that is already the default stays checked and disabled, so
     * it cannot be unset from this screen.
     */
    private fun bindSwitchState() {
        applyFirstAddDefault()

        businessAddress?.let {
            isDefault = it.isDefault
            switchDefault.isChecked = it.isDefault
            switchDefault.isEnabled = !it.isDefault
        }
    }

    private fun initObserver() {
        // Each of the four request kinds has its own stream and handler, all observed with this
        // activity as the lifecycle owner.
        viewModel.getAddResult().observe(this) {
            handleAddResult(it)
        }
        viewModel.getChangePickupResult().observe(this) {
            handleUpdatePickupResult(it)
        }
        viewModel.getRemoveResult().observe(this) {
            handleDeleteResult(it)
        }
        viewModel.getUpdateResult().observe(this) {
            handleUpdateResult(it)
        }
    }

    /**
     * All four result handlers follow the same pattern. Loading shows the spinner and Empty hides
     * it. Success hides it and opens that request's success dialog. Failure hides it and shows the
     * server message, or the request's own fallback string when the message is null.
     */
    private fun handleAddResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Empty -> hideTorlevelLoading()
            is Result.Success<*> -> {
                hideTorlevelLoading()
                showAlertOnAddAddressSuccess()
            }
            is Result.Failure -> {
                hideTorlevelLoading()
                val errorMsg =
                    result.message ?: getString(R.string.error_add_business_address)
                TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, errorMsg)
            }
        }
    }

    /**
     * Handles the result of changePickupAddress, which is sent only after the pickup confirmation
     * dialog.
     */
    private fun handleUpdatePickupResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Empty -> hideTorlevelLoading()
            is Result.Success<*> -> {
                hideTorlevelLoading()
                showAlertOnUpdatePickupAddressSuccess()
            }
            is Result.Failure -> {
                hideTorlevelLoading()
                val errorMsg =
                    result.message
                        ?: getString(R.string.error_edit_seller_pickup_address)
                TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, errorMsg)
            }
        }
    }

    /**
     * Handles the result of removeAddress, which is started from the delete menu confirmation.
     */
    private fun handleDeleteResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Empty -> hideTorlevelLoading()
            is Result.Success<*> -> {
                hideTorlevelLoading()
                showAlertOnDeleteAddressSuccess()
            }
            is Result.Failure -> {
                hideTorlevelLoading()
                val errorMsg =
                    result.message ?: getString(R.string.error_delete_business_address)
                TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, errorMsg)
            }
        }
    }

    private fun handleUpdateResult(result: Result<*>) {
        when (result) {
            is Result.Loading -> showTorlevelLoading()
            is Result.Empty -> hideTorlevelLoading()
            is Result.Success<*> -> {
                hideTorlevelLoading()
                showAlertOnUpdateAddressSuccess()
            }
            is Result.Failure -> {
                hideTorlevelLoading()
                val errorMsg =
                    result.message ?: getString(R.string.error_edit_business_address)
                TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, errorMsg)
            }
        }
    }


    /**
     * Builds one Validation per field and re-checks each on every keystroke, so an error appears
     * while typing rather than only on save. The address detail and contact person fields have no
     * rules.
     */
    private fun initValidation() {

        val nameValidation =
            Validation(tilName, listOf(notEmptyRule(getString(R.string.error_empty_field))))
        // The full address must be at least 5 and at most MAX_ADDRESS_LENGTH (128) characters.
        val addressValidation = Validation(
            tilFullAddress,
            listOf(
                minLengthTextAreaRule(getString(R.string.error_minimum_5_character), 5),
                maxLengthRule(
                    getString(R.string.helper_max_length_business_description),
                    MAX_ADDRESS_LENGTH
                )
            )
        )


        // Min and max are both 5, so the zip code must be exactly five characters long.
        val zipCodeValidation = Validation(
            tilZipCode,
            listOf(
                notEmptyRule(getString(R.string.error_empty_field)),
                minMaxLengthRule(getString(R.string.error_zip_code_not_valid), 5, 5)
            )
        )
        val buildingNameValidation =
            Validation(tilBuildingName, listOf(notEmptyRule(getString(R.string.error_empty_field))))

        tilName.editText?.onTextChanged {
            nameValidation.validate()
        }
        tilFullAddress.editText?.onTextChanged {
            addressValidation.validate()
        }
        tilBuildingName.editText?.onTextChanged {
            buildingNameValidation.validate()
        }
        tilZipCode.editText?.onTextChanged {
            // A lookup runs only while the zip code passes its rules. For example, 1234 starts
            // nothing, while 12345 calls resolveLocation with that text.
            if (zipCodeValidation.validate()) {
                locationResolver.resolveLocation(it)
            }
        }

        // The limits of 8 to 12 characters apply to the digits without the country code, which is
        // prepended only when the request is built.
        val phoneNumberValidation = Validation(
            tilPhoneNumber,
            listOf(
                notEmptyRule(String.format("%s ", getString(R.string.error_phone_number_empty))),
                minMaxLengthRule(
                    String.format("%s ", getString(R.string.error_phone_number_not_valid)),
                    MIN_PHONE_NUMBER_LENGTH,
                    MAX_PHONE_NUMBER_LENGTH
                )
            )
        )

        tilPhoneNumber.editText?.onTextChanged {
            phoneNumberValidation.validate()
        }

        // The validator sees all five field validations, and save succeeds only through this
        // combined check.
        validator = PassiveValidator(
            mutableListOf(
                nameValidation,
                addressValidation,
                zipCodeValidation,
                buildingNameValidation,
                phoneNumberValidation
            )
        )
        validator.setListener(this)

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Delete applies only to an existing address being edited, so the menu appears only in
        // EDIT mode.
        if (addressState == ADDRESS_STATE_EDIT) {
            menuInflater.inflate(R.menu.menu_delete, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes back, and delete opens a confirmation first instead of deleting right away.
        // The base class still receives every item.
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.menu_delete -> showAlertDeleteAddress()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * The message shows the address's building name. Confirming sends removeAddress only when the
     * address has an id; otherwise nothing happens.
     */
    private fun showAlertDeleteAddress() {
        TorlevelDialogUtils.showTorlevelDialog(
            context = this,
            title = getString(R.string.label_delete_address),
            message = String.format(
                getString(R.string.message_delete_address_confirmation),
                businessAddress?.buildingName
            ),
            positive = getString(R.string.action_ok),
            positiveListener = {
                businessAddress?.id?.let {
                    viewModel.removeAddress(it)
                }
            },
            negative = getString(R.string.action_cancel),
            negativeListener = {
            }
        )
    }

    /**
     * The success dialogs share this pattern: pressing OK finishes with RESULT_OK, so the caller
     * can tell that something changed.
     */
    private fun showAlertOnAddAddressSuccess() {
        TorlevelDialogUtils.showTorlevelDialog(
            context = this,
            title = null,
            message = getString(R.string.message_business_address_added),
            positive = getString(R.string.action_ok),
            positiveListener = {
                finishWithResultOk()
            }
        )
    }

    private fun showAlertOnDeleteAddressSuccess() {
        TorlevelDialogUtils.showTorlevelDialog(
            context = this,
            title = null,
            message = getString(R.string.message_business_address_deleted),
            positive = getString(R.string.action_ok),
            positiveListener = {
                finishWithResultOk()
            }
        )
    }

    private fun showAlertOnUpdateAddressSuccess() {
        TorlevelDialogUtils.showTorlevelDialog(
            context = this,
            title = null,
            message = getString(R.string.message_business_address_updated),
            positive = getString(R.string.action_ok),
            positiveListener = {
                finishWithResultOk()
            }
        )
    }

    private fun showAlertOnUpdatePickupAddressSuccess() {
        TorlevelDialogUtils.showTorlevelDialog(
            context = this,
            title = null,
            message = getString(R.string.message_pickup_address_updated),
            positive = getString(R.string.action_ok),
            positiveListener = {
                finishWithResultOk()
            }
        )
    }

    /**
     * Field values are read when OK is pressed, not when the dialog opens. Unlike add and update,
     * this request also carries buildingId from the suggestion screen, and it always passes false
     * for the default flag.
     */
    private fun showAlertUpdatePickupAddress() {
        TorlevelDialogUtils.showTorlevelDialog(context = this,
            title = getString(R.string.title_edit_seller_pickup_address),
            message = getString(R.string.message_update_seller_pickup_address_confirmation),
            positive = getString(R.string.action_ok),
            positiveListener = {
                val name = tilName.editText?.text.toString()
                val addressFull = tilFullAddress.editText?.text.toString()
                val addressDetail = tilAddressDetail.editText?.text.toString()
                val locationId =
                    locations[txtRadioGroupLocationResolver.checkedRadioButtonId].id
                val contactPerson = tilContactPerson.editText?.text.toString()
                viewModel.changePickupAddress(
                    name,
                    addressFull,
                    addressDetail,
                    locationId,
                    buildingId,
                    contactPerson,
                    COUNTRY_CODE + tilPhoneNumber.editText?.text,
                    false
                )
            },
            negative = getString(R.string.action_cancel),
            negativeListener = {
            })
    }


    /**
     * Sets the result before finishing so that the caller sees RESULT_OK.
     */
    private fun finishWithResultOk() {
        setResult(Activity.RESULT_OK)
        finishActivity()
    }

    /**
     * Clears the check before removing the buttons, and empties `locations` along with them. After
     * a failed lookup, this means no stale location can be submitted.
     */
    private fun resetLocationResults() {
        txtAddressResolvedHint.visibility = View.GONE
        txtRadioGroupLocationResolver.clearCheck()
        txtRadioGroupLocationResolver.removeAllViews()
        locations.clear()
        txtRadioGroupLocationResolver.visibility = View.GONE
    }

    override fun onValidationSuccess() {
        // RadioGroup reports -1 when no button is checked, so saving without a location only shows
        // the empty-field message.
        if (txtRadioGroupLocationResolver.checkedRadioButtonId == -1) {
            val errorMsg = getString(R.string.error_empty_field)
            TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, errorMsg)
        } else {
            when (addressState) {
                ADDRESS_STATE_ADD -> {
                    val name = tilName.editText?.text.toString()
                    val addressFull = tilFullAddress.editText?.text.toString()
                    val addressDetail = tilAddressDetail.editText?.text.toString()
                    // This works because populateLocations gives each button the id equal to its
                    // index, so the checked id picks the matching Location.
                    val locationId =
                        locations[txtRadioGroupLocationResolver.checkedRadioButtonId].id
                    val contactPerson = tilContactPerson.editText?.text.toString()
                    viewModel.addAddress(
                        name,
                        addressFull,
                        addressDetail,
                        locationId,
                        contactPerson,
                        COUNTRY_CODE + tilPhoneNumber.editText?.text,
                        isDefault
                    )
                }
                ADDRESS_STATE_PICKUP -> {
                    // A pickup change needs one more confirmation, and the request is sent from
                    // that dialog.
                    showAlertUpdatePickupAddress()
                }
                else -> {
                    // The address id falls back to an empty string when no address was passed in.
                    val id = businessAddress?.id ?: ""
                    val name = tilName.editText?.text.toString()
                    val addressFull = tilFullAddress.editText?.text.toString()
                    val addressDetail = tilAddressDetail.editText?.text.toString()
                    val locationId =
                        locations[txtRadioGroupLocationResolver.checkedRadioButtonId].id
                    val contactPerson = tilContactPerson.editText?.text.toString()
                    viewModel.updateAddress(
                        id,
                        name,
                        addressFull,
                        addressDetail,
                        locationId,
                        contactPerson,
                        COUNTRY_CODE + tilPhoneNumber.editText?.text,
                        isDefault
                    )
                }
            }
        }
    }

    override fun onValidationFailed() {

    }

    override fun onLocationResolved(list: List<Location>) {
        // Shows the location prompt and the radio group first, then fills the group with the
        // returned locations.
        setLocationResolving(false)
        populateLocations(list)
    }

    override fun onUnableResolveLocation(errorMessage: String) {
        // Clears earlier choices so a location from the last zip code cannot be submitted. It then
        // overrides the zip field error with the invalid-zipcode message and logs the lookup
        // failure.
        resetLocationResults()
        TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, errorMessage)
        tilZipCode.error = getString(R.string.error_invalid_zipcode)
        TorlevelAnalytics.logPaymentAndDeliveryAddressPostalCodeNotFoundEvent()
    }

    override fun onResolveLocationLoading() {
        setLocationResolving(true)
    }

    /**
     * The stored building name goes into the name field. The stored phone loses its country code
     * before display, so +62812345678 is shown as 812345678.
     */
    fun fillFormFromAddress() {
        tilName.editText?.setText(businessAddress?.buildingName)
        tilFullAddress.editText?.setText(businessAddress?.addressLine)
        tilAddressDetail.editText?.setText(businessAddress?.notes)
        tilZipCode.editText?.setText(businessAddress?.postalCode)
        tilContactPerson.editText?.setText(businessAddress?.ContactPerson)
        phoneNumber = businessAddress?.contactPhone.toString()
        tilPhoneNumber.editText?.setText(phoneNumber.removePrefix(COUNTRY_CODE))
    }

    /**
     * Replaces both the list and the buttons, so the ids always run from 0 to size minus 1 and
     * match the list. Each button is labelled "district - subDistrict".
     */
    private fun populateLocations(locations: List<Location>) {
        if (this.locations.isNotEmpty()) {
            this.locations.clear()
        }
        this.locations.addAll(locations)

        txtRadioGroupLocationResolver.apply {
            if (childCount > 0) {
                clearCheck()
                removeAllViews()
            }

            for (i in locations.indices) {
                val radioButton = RadioButton(this@FormPickupAddressActivity)
                // the button id doubles as the index into locations
                radioButton.id = i
                val location = locations[i]

                radioButton.text = "${location.district} - ${location.subDistrict}"
                // In EDIT mode, the button whose location id matches the stored address is
                // pre-checked. For example, if locations[1] matches, button id 1 is checked, and
                // saving without touching the group submits locations[1].id.
                if (addressState == ADDRESS_STATE_EDIT) {
                    radioButton.isChecked = false
                    if (locations[i].id == businessAddress?.locationId) {
                        radioButton.isChecked = true
                    }
                }
                addView(radioButton)
            }
        }
    }


    private fun setLocationResolving(isLoading: Boolean) {
        // The hint is shown in both states. Only its text and the visibility of the radio group
        // change.
        txtAddressResolvedHint.visibility = View.VISIBLE
        if (isLoading) {
            txtAddressResolvedHint.text = getString(R.string.message_resolving_location)
            txtRadioGroupLocationResolver.visibility = View.GONE
        } else {
            txtAddressResolvedHint.text = getString(R.string.message_please_choose_location)
            txtRadioGroupLocationResolver.visibility = View.VISIBLE
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for BUILDING_NAME_REQUEST is handled. Missing extras become empty
        // strings, and the name is then copied into the building name field, where its validation
        // re-runs.
        if (resultCode == Activity.RESULT_OK && requestCode == BUILDING_NAME_REQUEST) {
            buildingName = data?.getStringExtra(EXTRA_BUILDING_NAME) ?: emptyString()
            buildingId = data?.getStringExtra(EXTRA_BUILDING_ID) ?: emptyString()
            setBuildingNameField()
        }
    }

    private fun applyFirstAddDefault() {
        // Applies only when the extra was true, in which case it sets isDefault, checks the switch
        // and disables it.
        if (isFirstAdd) {
            isDefault = isFirstAdd
            switchDefault.isChecked = isFirstAdd
            switchDefault.isEnabled = !isFirstAdd
        }
    }

    private fun setBuildingNameField() {
        tilBuildingName.editText?.setText(buildingName)
    }

    companion object {
        /**
         * The form mode values read from EXTRA_ADDRESS_STATE: EDIT 1, ADD 2, PICKUP 3.
         */
        private const val ADDRESS_STATE_EDIT = 1
        private const val ADDRESS_STATE_ADD = 2
        private const val ADDRESS_STATE_PICKUP = 3
        private const val ADDRESS_STATE_DEFAULT = ADDRESS_STATE_ADD
        private const val MAX_ADDRESS_LENGTH = 128
        /**
         * Public so that other code can reuse the phone length limits.
         */
        const val MIN_PHONE_NUMBER_LENGTH = 8
        const val MAX_PHONE_NUMBER_LENGTH = 12

        private const val COUNTRY_CODE = "+62"

        private const val EXTRA_ADDRESS_STATE = "address_state"
        private const val EXTRA_ADDRESS_DATA = "address_data"
        private const val EXTRA_FIRST_ADD = "is_first_add"

        private const val EXTRA_BUILDING_NAME = "building_name"
        private const val EXTRA_BUILDING_ID = "building_id"

        private const val BUILDING_NAME_REQUEST = 1500

        /**
         * Launches the form for a result with the given mode, an optional address and the
         * first-add flag. The literal keys passed here match the EXTRA_ constants read in
         * initIntent.
         */
        fun start(
            context: Activity,
            state: Int,
            businessAddress: BusinessAddress? = null,
            isFirstAdd: Boolean = false

        ) {
            context.startActivityForResult<FormPickupAddressActivity>(
                123, "address_state" to state,
                "address_data" to businessAddress, "is_first_add" to isFirstAdd
            )
        }
    }


}

/*
 * Lets a seller enter or edit a pickup address and sends it back to the calling activity as a
 * result. The form fields are checked by a PassiveValidator, and this activity receives its
 * success and failure callbacks. When the postal code becomes a valid five-digit number, the
 * LocationResolver runs, and the locations it returns become radio buttons the user must pick
 * from. Saving needs a checked location and a passing validation. The form text, the map location
 * and the chosen location's id are then packed into a PickupAddress and returned under the same
 * extra key the screen was started with.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.RadioButton

import com.torlevel.android.domain.utilities.location.model.Location
import com.torlevel.android.presentation.maps.MapPickerActivity
import com.torlevel.android.presentation.maps.PickupLocation
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.minLengthTextAreaRule
import com.torlevel.android.util.utilities.location.LocationResolver
import com.torlevel.android.util.utilities.location.LocationResolverListener
import com.torlevel.android.util.validacion.PassiveValidator
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.ValidationListener
import com.torlevel.android.util.validacion.util.maxLengthRule
import com.torlevel.android.util.validacion.util.minLengthRule
import com.torlevel.android.util.validacion.util.minMaxLengthRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.torlevel.android.util.validacion.util.numberOnlyRule
import com.google.android.material.textfield.TextInputLayout
import com.zenbevex.nucleo.utils.showMessage
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.onTextChanged
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_register_seller_add_pick_up_address.*

import org.jetbrains.anko.internals.AnkoInternals
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

import unnamed.TorlevelDialogUtils

/**
 * Implements ValidationListener so the PassiveValidator's outcome arrives in onValidationSuccess
 * or onValidationFailed. Implements LocationResolverListener so postal-code lookups report back
 * here.
 */
class RegisterSellerAddPickUpAddressActivity : BaseActivity(),
    ValidationListener,
    LocationResolverListener {

    override val layoutResource: Int = R.layout.activity_register_seller_add_pick_up_address

    /**
     * Built in setupValidators. The per-field listeners and the save button both rely on it, so
     * initLib must run before any text changes reach those listeners.
     */
    private lateinit var passiveValidator: PassiveValidator
    /**
     * Holds the five text fields whose tint follows their content. Position i is paired with
     * passiveValidator.validations[i], so this order must match the first five validations passed
     * to PassiveValidator.
     */
    private lateinit var tilArrayList: List<TextInputLayout>
    private lateinit var picAdapter: ArrayAdapter<String>
    /**
     * Holds the address passed in at start, which fills the form and preselects a location. Once
     * saved, it holds the address being returned.
     */
    private var pickupAddress: PickupAddress? = null
    /**
     * Set only by the validator callbacks. submitIfReady reads it, so a later map pick can finish
     * the screen without pressing save again.
     */
    private var validationPassed: Boolean = false
    /**
     * Starts as an empty PickupLocation, so returnPickupAddress builds an address even before a
     * map pick. It becomes null only if the map result carries no location.
     */
    private var pickupLocation: PickupLocation? = PickupLocation()
    /**
     * Both listener parameters are this activity, which receives the resolver's loading, success
     * and failure callbacks.
     */
    private val locationResolver: LocationResolver by inject { parametersOf(this, this) }
    /**
     * Mirrors the radio buttons, where each button's id is its index in this list. That index is
     * how returnPickupAddress turns the checked button into a location id.
     */
    private var locations = mutableListOf<Location>()
    private var buildingName: String = emptyString()
    /**
     * Filled only by the building suggestion result and sent as-is. If no suggestion was chosen,
     * an empty id is returned.
     */
    private var buildingId: String = emptyString()

    override fun initLib() {
        val rcTextInputList = arrayOf(
            tilBuildingName,
            tilAddress,
            tilCity,
            tilPostalCode,
            tilPhoneNumber
        )

        tilArrayList = mutableListOf(*rcTextInputList)
        setupValidators()
    }

    /**
     * Each Validation pairs one input with its rules in order. For example, postal code "1234"
     * passes the not-empty and number-only rules but fails minMaxLength(5, 5). The pic validation
     * is last and has no entry in tilArrayList, so it is checked only by a full validate().
     */
    private fun setupValidators() {
        val buildingName = Validation(
            tilBuildingName, listOf(
                notEmptyRule(getString(R.string.error_empty_field)),
                minLengthRule(getString(R.string.error_minimum_5_character), 5)
            )
        )

        val fullAddress = Validation(
            tilAddress, listOf(
                minLengthTextAreaRule(getString(R.string.error_minimum_5_character), 5),
                maxLengthRule(getString(R.string.helper_max_length_business_description), 128)
            )
        )

        val city = Validation(
            tilCity, listOf(
                notEmptyRule(getString(R.string.error_empty_field)),
                minLengthRule(getString(R.string.error_minimum_5_character), 3)
            )
        )

        val pic = Validation(
            tilPic, listOf(
                notEmptyRule(getString(R.string.error_empty_field)),
                minLengthRule(getString(R.string.error_minimum_5_character), 3)
            )
        )

        val shopPostalValidator = Validation(
            tilPostalCode, listOf(
                notEmptyRule(getString(R.string.error_empty_field)),
                numberOnlyRule(getString(R.string.error_zip_code_number_only)),
                minMaxLengthRule(
                    getString(R.string.error_uncomplete),
                    5, 5
                )
            )
        )

        val phoneNumber = Validation(
            tilPhoneNumber, listOf(
                notEmptyRule(getString(R.string.error_pickup_phone_number_empty)),
                minMaxLengthRule(
                    getString(R.string.error_phone_number_pickup_not_valid),
                    8,
                    15
                )
            )
        )

        // Resolve the location as soon as the postal code is valid
        tilPostalCode.editText?.onTextChanged {
            // A postal code such as "40115" passes all three rules and is sent to resolveLocation.
            // Partial input such as "401" triggers no lookup.
            if (shopPostalValidator.validate()) {
                locationResolver.resolveLocation(it)
            }
        }

        // The list order matters: index i of tilArrayList revalidates validations[i] below.
        passiveValidator = mutableListOf(
            buildingName,
            fullAddress,
            city,
            shopPostalValidator,
            phoneNumber,
            pic
        ).let { PassiveValidator(it) }

        // Tint each field by whether it is empty and revalidate it on change
        for (i in 0 until tilArrayList.size) {
            // The index i is captured by the closure. Each field's listener therefore tints and
            // validates only its own entry.
            tilArrayList[i].run {
                editText?.onTextChanged {
                    if (tilArrayList[i].editText?.length() == 0) {
                        tilArrayList[i].boxBackgroundColor =
                            this@RegisterSellerAddPickUpAddressActivity.resources.getColor(R.color.colorTransparent)
                    } else {
                        tilArrayList[i].boxBackgroundColor =
                            this@RegisterSellerAddPickUpAddressActivity.resources.getColor(R.color.colorWhiteFa)
                    }
                    passiveValidator.validations[i].validate()
                }
            }
        }

        passiveValidator.listener = this
    }

    /**
     * Fills the form from pickupAddress, so initIntent must already have run for an edit to show
     * existing data.
     */
    override fun initUI() {
        setupToolbar(
            tbPickUpAddressForm,
            getString(R.string.title_pickup_address),
            true
        )

        picAdapter = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item,
            resources.getStringArray(R.array.sample_PIC)
        )
        picAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spPickUpAddressPic.adapter = picAdapter

        fillFormFromAddress()
    }

    override fun initIntent() {
        // The same key is used by start() and by returnPickupAddress, so the caller sends and
        // receives the address under one name.
        pickupAddress = intent.getParcelableExtra("seller_pickup_address")
    }

    override fun initAction() {
        tilPhoneNumber.editText?.onTextChanged {
            // Mirrors the number without its leading zero into etPrefixPhoneNumber. For example,
            // "0812345" shows as "812345". Numbers that do not start with "0" leave that field
            // unchanged.
            if (it.startsWith("0")) {
                if (it.isNotEmpty()) {
                    etPrefixPhoneNumber.setText(it.substring(1))
                } else {
                    etPrefixPhoneNumber.setText(emptyString())
                }
            }
        }

        tvAddress.onClick {
            MapPickerActivity.start(this)
        }

        btnSave.onClick {
            // A checked location is required before validation runs. A full pass then reaches
            // onValidationSuccess, which returns the address.
            if (rgRegisterSellerListLocation.checkedRadioButtonId != -1) {
                passiveValidator.validate()
            } else {
                showMessage(getString(R.string.error_pick_postal_location))
            }
        }

        // Passes the current text to the suggestion screen. Its answer comes back through
        // onActivityResult with code 1500.
        edtBuildingName.onClick {
            buildingName = edtBuildingName.text.toString()
            BuildingNameSuggestionActivity.start(this, buildingName)
        }
    }

    override fun initProcess() {

    }

    private fun fillFormFromAddress() {
        // Nothing happens for a new address. The postal code is an Int here, so it is turned back
        // into text for the field.
        pickupAddress?.let { address ->
            tilBuildingName.editText?.setText(address.buildingName.trim())
            tilAddress.editText?.setText(address.fullAddress)
            tilCity.editText?.setText(address.city)
            tilPostalCode.editText?.setText(address.postalCode.toString())
            tilPhoneNumber.editText?.setText(address.msisdn)
            tilPic.editText?.setText(address.pic)

            pickupLocation = address.location
            updateAddressSummary()
        }
    }

    /**
     * validate() reports through these callbacks. Success returns the address immediately if a
     * location is still checked.
     */
    override fun onValidationSuccess() {
        validationPassed = true
        submitIfReady()
    }

    override fun onValidationFailed() {
        validationPassed = false
        showMessage(getString(R.string.error_data_not_complete))
    }

    override fun onResolveLocationLoading() {
        showLocationStatus(loading = true)
    }

    /**
     * The status text switches to the prompt and the radio group becomes visible before the
     * buttons are rebuilt.
     */
    override fun onLocationResolved(list: List<Location>) {
        showLocationStatus(loading = false)
        showLocations(locations = list)
    }

    /**
     * Empties the old options so a stale location cannot be saved against an invalid postal code.
     * It then shows the message in a dialog and marks the field.
     */
    override fun onUnableResolveLocation(errorMessage: String) {
        clearLocationOptions()
        TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, errorMessage)
        tilPostalCode.run {
            error = getString(R.string.error_invalid_zipcode)
        }
    }

    private fun returnPickupAddress() {
        // If pickupLocation is null, the result is null and a null extra is returned. The postal
        // code is parsed with toInt, which relies on the validator having allowed only five
        // digits. The checked button's id indexes locations, which holds because showLocations
        // assigns ids 0..n-1.
        pickupAddress = pickupLocation?.let {
            PickupAddress(
                tilBuildingName.editText?.text.toString().trim(),
                tilAddress.editText?.text.toString(),
                tilCity.editText?.text.toString(),
                tilPostalCode.editText?.text.toString().toInt(),
                tilPhoneNumber.editText?.text.toString(),
                tilPic.editText?.text.toString(),
                it,
                locations[rgRegisterSellerListLocation.checkedRadioButtonId].id,
                buildingId
            )
        }

        val resultData = Intent().putExtra(
            "seller_pickup_address",
            pickupAddress
        )

        // Ends the screen with RESULT_OK. The caller that used REQUEST_CODE receives the extra.
        setResult(Activity.RESULT_OK, resultData)
        finishActivity()
    }

    /**
     * Clears the check before removing the buttons and empties locations as well, so the ids and
     * the list stay in step.
     */
    private fun clearLocationOptions() {
        tvPickUpAddressLocationStatus.visibility = View.GONE
        rgRegisterSellerListLocation.clearCheck()
        rgRegisterSellerListLocation.removeAllViews()
        locations.clear()
        rgRegisterSellerListLocation.visibility = View.GONE
    }

    private fun showLocationStatus(loading: Boolean) {
        tvPickUpAddressLocationStatus.visibility = View.VISIBLE

        if (loading) {
            tvPickUpAddressLocationStatus.text = getString(R.string.message_resolving_location)
            rgRegisterSellerListLocation.visibility = View.GONE
        } else {
            tvPickUpAddressLocationStatus.text = getString(R.string.message_please_choose_location)
            rgRegisterSellerListLocation.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces the list rather than appending, so button ids restart at 0 for every lookup.
     */
    private fun showLocations(locations: List<Location>) {
        if (this.locations.isNotEmpty()) {
            this.locations.clear()
        }

        this.locations.addAll(locations)

        if (rgRegisterSellerListLocation.childCount > 0) {
            rgRegisterSellerListLocation.clearCheck()
            rgRegisterSellerListLocation.removeAllViews()
        }

        for (i in 0 until locations.size) {
            val radioButton = RadioButton(this@RegisterSellerAddPickUpAddressActivity)
            radioButton.id = i
            radioButton.text = "${locations[i].district} - ${locations[i].subDistrict}"
            radioButton.isChecked = false

            // Preselects the location saved in the incoming address. For example, if the resolver
            // returns ids [a, b] and the address holds b, button 1 starts checked.
            if (locations[i].id == pickupAddress?.locationId) {
                radioButton.isChecked = true
            }

            rgRegisterSellerListLocation.addView(radioButton)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like back, and the call still falls through to the
        // superclass handler.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results are ignored, so the previous location and building name stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Location picked on the map
                1123 -> {
                    pickupLocation = data?.getParcelableExtra(
                        "SELLER_PICKUP_LOCATION"
                    )
                    updateAddressSummary()
                    // If validation already passed and a location is checked, picking a map
                    // location finishes the screen at once.
                    submitIfReady()
                }
                // Building name chosen from the suggestions
                1500 -> {
                    buildingName = data?.getStringExtra(
                        "building_name"
                    ) ?: emptyString()
                    buildingId = data?.getStringExtra(
                        "building_id"
                    ) ?: emptyString()
                    // Copies the chosen name into the building field, while buildingId is kept for
                    // returnPickupAddress.
                    fillBuildingName()
                }
            }
        }
    }

    private fun updateAddressSummary() {
        tvAddress.text = "${pickupLocation?.placeName} | ${pickupLocation?.placeAddress}"
    }

    /**
     * Both conditions are needed: the validator's last result and a checked location radio button.
     */
    private fun submitIfReady() {
        if (validationPassed) {
            if (rgRegisterSellerListLocation.checkedRadioButtonId != -1) {
                returnPickupAddress()
            }
        }
    }

    private fun fillBuildingName() {
        tilBuildingName.editText?.setText(buildingName)
    }

    companion object {
        /**
         * Launched for a result with REQUEST_CODE. The caller reads the returned PickupAddress
         * from the "seller_pickup_address" extra in its own onActivityResult.
         */
        fun start(context: Activity, pickupAddress: PickupAddress?) {
            AnkoInternals.internalStartActivityForResult(
                context,
                RegisterSellerAddPickUpAddressActivity::class.java,
                REQUEST_CODE,
                arrayOf("seller_pickup_address" to pickupAddress)
            )
        }

        const val REQUEST_CODE = 1486
    }
}

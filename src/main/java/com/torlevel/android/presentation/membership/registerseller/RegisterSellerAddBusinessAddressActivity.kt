/*
 * Collects a seller's business address, checks it and returns it to the calling screen as a
 * LegalAddress result. An optional LegalAddress passed in the intent pre-fills the fields and
 * pre-selects its location. A postal code that passes its rules is sent to the LocationResolver,
 * and the resolver's loading, success and failure callbacks drive a status label and a radio group
 * of district choices. The `locations` list backs that group by index. Saving needs a checked
 * location and then runs the PassiveValidator, whose success callback builds the result and
 * finishes. Tapping the building name field opens a suggestion screen whose reply fills in the
 * name and building id.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton

import com.torlevel.android.domain.utilities.location.model.Location
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.minLengthTextAreaRule
import com.torlevel.android.util.utilities.location.LocationResolver
import com.torlevel.android.util.utilities.location.LocationResolverListener
import com.torlevel.android.util.validacion.PassiveValidator
import com.torlevel.android.util.validacion.Rule
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.ValidationListener
import com.torlevel.android.util.validacion.util.maxLengthRule
import com.torlevel.android.util.validacion.util.minLengthRule
import com.torlevel.android.util.validacion.util.minMaxLengthRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.torlevel.android.util.validacion.util.numberOnlyRule
import com.google.android.material.textfield.TextInputLayout
import com.zenbevex.nucleo.utils.showToast
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.onTextChanged
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_register_seller_add_business_address.*

import org.jetbrains.anko.startActivityForResult
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

import unnamed.TorlevelDialogUtils

class RegisterSellerAddBusinessAddressActivity : BaseActivity(), ValidationListener,
    LocationResolverListener {

    companion object {
        /**
         * Opens this screen for a result under request code 1487. The address to edit goes under
         * the "legal_address" key, which initIntent reads back; null gives an empty form.
         */
        fun start(context: Activity, legalAddress: LegalAddress?) {
            context.startActivityForResult<RegisterSellerAddBusinessAddressActivity>(
                1487,
                Pair("legal_address", legalAddress)
            )
        }
    }

    private val layout = R.layout.activity_register_seller_add_business_address
    /**
     * The activity is passed as both injection parameters, and it implements
     * LocationResolverListener, whose callbacks below handle each lookup.
     */
    private val locationResolver : LocationResolver by inject{ parametersOf(this, this) }
    private lateinit var passiveValidator : PassiveValidator
    /**
     * Holds the five fields in the same order as the validations list built in setupValidation, so
     * a field's index selects its own validation; reordering one list without the other breaks
     * this pairing.
     */
    private lateinit var tilArrayList : List<TextInputLayout>
    /**
     * Position in this list equals the radio button id given in showLocationOptions, so the list
     * and the group's views must always be replaced together.
     */
    private val locations : MutableList<Location> = mutableListOf()
    private var legalAddress : LegalAddress? = null
    private var buildingName : String = emptyString()
    /**
     * Stays empty unless a building is picked on the suggestion screen, and is submitted either
     * way.
     */
    private var buildingId : String = emptyString()

    override fun initProcess() {
    }

    override val layoutResource = layout

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.title_company_address), true)
        // Reads legalAddress, so the form is filled only if initIntent has already run; with a
        // null address the fields stay empty.
        fillFormFromLegalAddress()
    }

    override fun initLib() {
        tilArrayList = mutableListOf(
            tilShopName,
            tilShopAddress,
            tilShopCity,
            tilShopPostalCode,
            tilShopPhoneNumber
        )
        // Must come after the assignment above, because setupValidation iterates tilArrayList.
        setupValidation()
    }

    override fun initIntent() {
        legalAddress = intent.getParcelableExtra("legal_address")
    }

    override fun initAction() {
        // Drop a leading zero typed into the phone number
        tilShopPhoneNumber.editText?.onTextChanged {
            if(it.startsWith("0"))
                if(it.isNotEmpty()) {
                    customPrefixEditTextBusinessPhone.setText(it.substring(1))
                } else {
                    customPrefixEditTextBusinessPhone.setText(emptyString())
                }
        }

        btnSave.onClick {
            // -1 is the RadioGroup value for no checked button. Ids here start at 0, so the test
            // must be against -1. This check lets submitLegalAddress index into locations with the
            // checked id.
            if(r_b_group_locations.getCheckedRadioButtonId() != -1)
                passiveValidator.validate()
            else showToast(getString(R.string.error_pick_postal_location))
        }

        // Passes the current name text to the suggestion screen; the choice comes back through
        // onActivityResult.
        edtShopName.onClick {
            buildingName = edtShopName.text.toString()
            BuildingNameSuggestionActivity.start(
                this@RegisterSellerAddBusinessAddressActivity,
                buildingName
            )
        }

    }

    override fun onValidationFailed() { showToast(getString(R.string.error_data_not_complete)) }

    override fun onValidationSuccess() {
        submitLegalAddress()
    }

    /**
     * The home arrow goes back, and the item is still handed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onLocationResolved(list: List<Location>) {
        // Switches the label to the choose prompt and shows the group before it is rebuilt with
        // the new list.
        setLocationLoading(false)
        showLocationOptions(list)
    }

    override fun onResolveLocationLoading() {
        setLocationLoading(true)
    }

    override fun onUnableResolveLocation(errorMessage: String) {
        // Clears the earlier options so a location from a previous postal code cannot be submitted
        // after a failed lookup.
        resetLocationOptions()
        TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, errorMessage)
        tilShopPostalCode.error = getString(R.string.error_invalid_zipcode)
    }

    private fun submitLegalAddress() {
        val buildingName : String = tilShopName.editText?.text.toString().trim()
        val address : String = tilShopAddress.editText?.text.toString()
        // Runs only from onValidationSuccess, after the postal code rules, including the
        // number-only rule, have passed.
        val postalCode = tilShopPostalCode.editText?.text.toString().toInt()
        val city : String = tilShopCity.editText?.text.toString()
        val phoneNumber : String = tilShopPhoneNumber.editText?.text.toString()
        // The checked button id is the location's index; for example, checking the third button
        // gives id 2 and so locations[2].
        val districtId: String = locations[r_b_group_locations.checkedRadioButtonId].id

        legalAddress = LegalAddress(buildingName, address, city, postalCode, phoneNumber, districtId, buildingId)
        val bundle = Intent().putExtra("legal_address", legalAddress)
        setResult(Activity.RESULT_OK, bundle)
        finishActivity()
    }

    private fun resetLocationOptions() {
        text_view_location_label.visibility = View.GONE
        r_b_group_locations.removeAllViews()
        locations.clear()
        r_b_group_locations.visibility = View.GONE
    }

    private fun fillFormFromLegalAddress() {
        legalAddress?.let {
            tilShopName.editText?.setText(it.buildingName.trim())
            tilShopAddress.editText?.setText(it.fullAddress)
            tilShopCity.editText?.setText(it.city)
            tilShopPostalCode.editText?.setText(it.postalCode.toString())
            tilShopPhoneNumber.editText?.setText(it.msisdn)
        }
    }

    private fun setupValidation() {
        // Also used as the postal code's minimum below, so with maximalZipCodeLength both bounds
        // of that length rule are 5.
        val minimumAddressLength = 5

        val rulesCompanyName = mutableListOf<Rule>().apply {
            add(notEmptyRule(getString(R.string.error_empty_field)))
            add(minLengthRule(getString(R.string.error_minimum_5_character), minimumAddressLength))
        }

        val rulesCompanyBusinessDesc = mutableListOf<Rule>().apply {
            // These rules apply to the address field, which must have between 5 and 128
            // characters.
            add(minLengthTextAreaRule(getString(R.string.error_minimum_5_character), 5))
            add(maxLengthRule(getString(R.string.helper_max_length_business_description), 128))
        }

        val rulesCompanyCity = mutableListOf<Rule>().apply {
            add(notEmptyRule(getString(R.string.error_empty_field)))
        }

        val maximalZipCodeLength : Int = 5

        val rulesCompanyZipCode = mutableListOf<Rule>().apply {
            add(notEmptyRule(getString(R.string.error_minimum_5_character)))
            add(numberOnlyRule(getString(R.string.error_zip_code_number_only)))
            add(minMaxLengthRule(getString(R.string.error_minimum_5_character),
                minimumAddressLength, maximalZipCodeLength))
        }

        val minimumPhoneNumber : Int = 8
        val maximumPhoneNumber : Int = 12

        val rulesCompanyPhoneNumber = mutableListOf<Rule>().apply {
            add(notEmptyRule(getString(R.string.error_phone_number_business_empty)))
            add(minMaxLengthRule(getString(R.string.error_phone_number_address_not_valid),
                minimumPhoneNumber, maximumPhoneNumber))
        }

        val zipCodeValidation = Validation(tilShopPostalCode, rulesCompanyZipCode)

        val validations = mutableListOf<Validation>().apply {
            add(Validation(tilShopName, rulesCompanyName))
            add(Validation(tilShopAddress, rulesCompanyBusinessDesc))
            add(Validation(tilShopCity, rulesCompanyCity))
            add(zipCodeValidation)
            add(Validation(tilShopPhoneNumber, rulesCompanyPhoneNumber))
        }

        passiveValidator = PassiveValidator(validations)

        // Each index here is also the index of the matching Validation in
        // passiveValidator.validations, because both lists list the fields in the same order.
        tilArrayList.forEachIndexed { index, view ->
            view.editText?.onTextChanged {
                // The box is transparent while the field is empty and colorWhiteFa once it has
                // text; after that, only this field's own validation runs again.
                if(view.editText?.length() == 0) {
                    view.setBoxBackgroundColor(resources.getColor(R.color.colorTransparent))
                } else {
                    view.setBoxBackgroundColor(resources.getColor(R.color.colorWhiteFa))
                }
                passiveValidator.validations[index].validate()
            }
        }

        // Resolve the location list once the postal code is valid
        tilShopPostalCode.editText?.onTextChanged {
            // A lookup starts only when zipCodeValidation.validate() returns true, and it uses the
            // typed text as the postal code.
            if (zipCodeValidation.validate()) {
                locationResolver.resolveLocation(it)
            }
        }

        // Registered after the validator is built; the save button's validate() call reports back
        // through onValidationSuccess or onValidationFailed.
        passiveValidator.setListener(this)
    }

    private fun showLocationOptions(locationObject: List<Location>) {
        // Replaces the stored list so that indexes match the buttons created below.
        if (!locations.isEmpty()) locations.clear()
        locations.addAll(locationObject)

        // Clearing the check before removing the views leaves no old button id selected.
        if (r_b_group_locations.childCount > 0) {
            r_b_group_locations.clearCheck()
            r_b_group_locations.removeAllViews()
        }

        // Each radio button id is the index of its location in the list
        for ((index, _) in locationObject.withIndex()) {
            RadioButton(this@RegisterSellerAddBusinessAddressActivity).apply {
                id = index
                text = "${locations[index].district} - ${locations[index].subDistrict}"
                isChecked = false
                // Pre-checks the location matching the address being edited, which restores the
                // earlier choice when a lookup returns it again.
                if (locations[index].id == legalAddress?.locationId) {
                    isChecked = true
                }
            }.also {
                r_b_group_locations.addView(it)
            }
        }
    }

    private fun showBuildingName() {
        tilShopName.editText?.setText(buildingName)
    }

    private fun setLocationLoading(isShown: Boolean) {
        // The label is always visible; only its text and the group's visibility depend on the
        // loading state.
        text_view_location_label.visibility = View.VISIBLE
        if (isShown) {
            text_view_location_label.text = getString(R.string.message_resolving_location)
            r_b_group_locations.visibility = View.GONE
        } else {
            text_view_location_label.text = getString(R.string.message_please_choose_location)
            r_b_group_locations.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only a successful reply with request code 1500 counts as a building choice. A
            // missing extra becomes an empty string, which also clears any id chosen before.
            if (requestCode == 1500) {
                buildingName = data?.getStringExtra("building_name") ?: emptyString()
                buildingId = data?.getStringExtra("building_id") ?: emptyString()
                showBuildingName()
            }
        }
    }

}

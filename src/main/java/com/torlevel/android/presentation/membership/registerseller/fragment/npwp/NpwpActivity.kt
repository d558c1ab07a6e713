/*
 * Edits one tax account record and returns it to the calling activity as a result. The record
 * arrives as an intent extra and fills the form in populateFromNpwp. submitNpwp rebuilds it from
 * the text fields, the uploaded card asset, and the PKP switch and date. Picking an image starts
 * an AssetUploader upload, whose callbacks set or clear taxCardAsset. Every change to the asset,
 * switch, date or validation result calls updateNextButtonState, which enables Next only when
 * those shared fields allow it.
 */
package com.torlevel.android.presentation.membership.registerseller.fragment.npwp

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.widget.CompoundButton
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.presentation.reusableviews.DatePickerFragment
import com.torlevel.android.presentation.reusableviews.ImagePickerCallback
import com.torlevel.android.util.autocapitalize
import com.torlevel.android.util.constants.AssetContext
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.extensions.showDatePicker
import com.torlevel.android.util.extensions.showImagePickerDialog
import com.torlevel.android.util.toPkpDateInputFormat
import com.torlevel.android.util.utilities.asset.AssetUploader
import com.torlevel.android.util.utilities.asset.OnUploadAssetListener
import com.torlevel.android.util.validacion.ReactiveFormActivity
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.minMaxLengthRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.torlevel.android.util.validacion.util.onClick
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_npwp.*
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast
import org.koin.android.ext.android.inject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NpwpActivity : ReactiveFormActivity(), ImagePickerCallback, OnUploadAssetListener,
    DatePickerFragment.OnDatePickerListener {

    private val layoutResId: Int = R.layout.activity_npwp

    companion object {
        fun start(context: Activity, npwp: Npwp?) {
            // Starts the screen for a result with request code 1489. The record may be null for a
            // blank form, and submitNpwp returns its record under the same npwp_data key.
            context.startActivityForResult<NpwpActivity>(1489, "npwp_data" to npwp)
        }
    }

    private val cAssetUploader by inject<AssetUploader>()
    private var npwp: Npwp? = null
    private var apiDateFormat: SimpleDateFormat? = null
    /**
     * Display form of the placeholder date; populateFromNpwp shows an empty field instead of it.
     */
    private val defaultPkpDate = "01/01/1970"
    /**
     * Sent as pkpDate when PKP is off, or when it is on and no date was picked.
     */
    private val defaultPkpDateIso = "1970-01-01"
    private var taxCardAsset: Asset? = null

    /**
     * Holds the picked date in yyyy-MM-dd form, separate from the display text in tilPkpDate.
     */
    private var selectedPkpDate: String? = null
    private var pkpChecked = false
    private var validationPassed = false

    private fun hasAsset() = taxCardAsset != null

    /**
     * Builds and returns the record only when the number field has text; otherwise the screen
     * closes with no result set. The double-bang reads of taxCardAsset rely on Next being enabled
     * only while hasAsset is true.
     */
    private fun submitNpwp() {
        val ktpNumber = tilKtpSimNumber.editText?.text.toString()
        if (ktpNumber.isNotEmpty()) {
            // Example: with the switch on and no date picked, pkpDate is defaultPkpDateIso and
            // pkpStatus is 2. With the switch off, pkpDate is defaultPkpDateIso and pkpStatus is
            // 1, whatever date was picked.
            npwp = Npwp(
                taxAccountId = ktpNumber,
                taxAccountName = tilKtpSimName.editText?.text.toString(),
                taxAccountCardAssetName = taxCardAsset?.fileName!!,
                taxAccountCardAssetUrl = taxCardAsset?.url!!,
                pkpDate = if (pkpChecked) selectedPkpDate ?: defaultPkpDateIso else defaultPkpDateIso,
                // 2 when registered as PKP, otherwise 1
                pkpStatus = if (pkpChecked) 2 else 1
            )

            val intent = Intent().putExtra("npwp_data", npwp)
            setResult(Activity.RESULT_OK, intent)
        }
        finishActivity()
    }

    /**
     * Shows the picker's formatted text but stores the date as yyyy-MM-dd for the record.
     * apiDateFormat is set in initLib; while it is still null, selectedPkpDate becomes null.
     */
    override fun onDateSelected(formattedDateString: String, date: Date) {
        tilPkpDate.editText?.setText(formattedDateString)
        selectedPkpDate = apiDateFormat?.format(date.time)
        updateNextButtonState()
    }

    override val layoutResource = layoutResId

    override fun initAction() {
        btnDatePkp.onClick { showDatePicker(this@NpwpActivity) }
        btnPicture.onClick { showImagePickerDialog(AssetContext.BUSINESS_TAX_CARD, this@NpwpActivity) }
        btnNext.onClick { submitNpwp() }
        SW_PKC.setOnCheckedChangeListener { view, checked -> onPkpSwitchChanged(view, checked) }
    }

    /**
     * Turning PKP off hides the date field but keeps selectedPkpDate; submitNpwp ignores that
     * value while pkpChecked is false.
     */
    private fun onPkpSwitchChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        btnDatePkp.isEnabled = isChecked
        btnDatePkp.isClickable = isChecked
        pkpChecked = isChecked
        if (isChecked) {
            tilPkpDate.visible()
        } else {
            tilPkpDate.gone()
        }
        updateNextButtonState()
    }

    override fun initIntent() {
        npwp = intent.getParcelableExtra("npwp_data")
    }

    override fun initProcess() {}

    override fun initLib() {
        super.initLib()
        // Locale.US keeps the digits and pattern fixed whatever the device language is.
        apiDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.label_ktp_sim), true)
        // Next starts disabled until updateNextButtonState finds every condition met.
        btnNext.isEnabled = false
        tilPkpDate.gone()
        populateFromNpwp()
    }

    /**
     * A pkpDate whose converted form equals defaultPkpDate leaves the field blank, while
     * selectedPkpDate keeps the stored value. The asset is rebuilt from the stored name and URL,
     * so hasAsset is true without a new upload. A pkpStatus of 2 turns the switch on.
     */
    private fun populateFromNpwp() {
        tilKtpSimName.editText?.autocapitalize()
        npwp?.let {
            tilKtpSimNumber.editText?.setText(it.taxAccountId)
            tilKtpSimName.editText?.setText(it.taxAccountName)
            if (it.pkpDate.isNotEmpty()) {
                val date = it.pkpDate.toPkpDateInputFormat()
                selectedPkpDate = it.pkpDate
                tilPkpDate.editText?.setText(if (date == defaultPkpDate) emptyString() else date)
            }
            imgNpwp.setImageUrl(this, it.taxAccountCardAssetUrl, R.drawable.img_default_shop)

            taxCardAsset = Asset(it.taxAccountCardAssetName, emptyString(), emptyString(), it.taxAccountCardAssetUrl)
            pkpChecked = (it.pkpStatus == 2)
            SW_PKC.isChecked = pkpChecked

            if (pkpChecked) {
                tilPkpDate.visible()
            } else {
                tilPkpDate.gone()
            }
            updateNextButtonState()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Clearing the asset keeps Next disabled until another upload succeeds.
     */
    override fun onUploadAssetFailed(message: String, assetContext: AssetContext) {
        hideTorlevelLoading()
        toast(message)
        taxCardAsset = null
        updateNextButtonState()
    }

    override fun onUploadAssetSucceed(asset: Asset, assetContext: AssetContext) {
        hideTorlevelLoading()
        taxCardAsset = asset
        updateNextButtonState()
    }

    override fun onUploadingAsset(assetContext: AssetContext) = showTorlevelLoading()

    /**
     * Shows the local file as a preview at once, before the upload finishes. The upload always
     * uses BUSINESS_TAX_CARD, whatever context is passed in.
     */
    override fun onFilePicked(filePath: String, assetContext: AssetContext?) {
        cAssetUploader.uploadAsset(filePath, AssetContext.BUSINESS_TAX_CARD, lifecycleOwner = this, onUploadAssetListener = this)
        imgNpwp.setImageUrl(this, filePath)
        btnPicture.gone()
        imgNpwp.visible()
    }

    /**
     * The number and name fields must each be non-empty and pass a length rule, with bounds 10 and
     * 20 for the number and 2 and 50 for the name.
     */
    override fun setupFormValidation() {
        val ktpNumberError = getString(R.string.error_empty_field)
        val uncompleteError = getString(R.string.error_uncomplete)

        val ktpValidation = Validation(
            tilKtpSimNumber,
            listOf(
                notEmptyRule(ktpNumberError),
                minMaxLengthRule(uncompleteError, 10, 20)
            )
        )

        val ktpNameValidation = Validation(
            tilKtpSimName,
            listOf(
                notEmptyRule(ktpNumberError),
                minMaxLengthRule(uncompleteError, 2, 50)
            )
        )
        addValidation(ktpValidation)
        addValidation(ktpNameValidation)
    }

    override fun onValidationSuccess() {
        validationPassed = true
        updateNextButtonState()
    }

    override fun onValidationFailed() {
        validationPassed = false
        updateNextButtonState()
    }

    /**
     * With PKP on, the date field must also hold text; the != false test treats missing text as
     * filled. Example: switch on, blank date, asset present and validation passed gives a disabled
     * Next, and turning the switch off enables it.
     */
    private fun updateNextButtonState() {
        btnNext.isEnabled = when {
            pkpChecked ->
                when {
                    tilPkpDate.editText?.text?.isNotEmpty() != false ->
                        hasAsset() && validationPassed
                    else -> false
                }
            else -> hasAsset() && validationPassed
        }
    }
}

/*
 * Lets a business owner edit the business name, description, tax number, logo and tax card image.
 * initProcess observes the view model's profile stream and asks it to load, and the loaded profile
 * fills the form and is kept in businessProfile. Picking an image hands the file to AssetUploader,
 * whose callbacks come back here and store the uploaded Asset for the logo or the tax card. Save
 * runs the passive validator, then sends the form text, the masked tax number and any newly
 * uploaded assets to the view model. The update result then shows a success dialog or an error
 * message.
 */
package com.torlevel.android.presentation.membership.businessowner.profile

import android.content.Context
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.torlevel.android.domain.membership.businessowner.businessprofile.model.BusinessProfile
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.presentation.reusableviews.ImagePickerCallback
import com.torlevel.android.util.constants.AssetContext
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.extensions.showImagePickerDialog
import com.torlevel.android.util.utilities.asset.AssetUploader
import com.torlevel.android.util.utilities.asset.OnUploadAssetListener
import com.torlevel.android.util.validacion.PassiveValidator
import com.torlevel.android.util.validacion.Validation
import com.torlevel.android.util.validacion.util.customRule
import com.torlevel.android.util.validacion.util.maxLengthRule
import com.torlevel.android.util.validacion.util.minMaxLengthRule
import com.torlevel.android.util.validacion.util.notEmptyRule
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.onTextChange
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import com.redmadrobot.inputmask.MaskedTextChangedListener

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_edit_business.*

import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import unnamed.TorlevelDialogUtils

class EditBusinessActivity : BaseActivity(), ImagePickerCallback,
    OnUploadAssetListener {
    private val assetUploader by inject<AssetUploader>()
    private val viewModel by viewModel<BusinessProfileViewModel>()

    /**
     * Set only by bindBusinessProfile, and while it is null saving does nothing.
     */
    private var businessProfile: BusinessProfile? = null
    /**
     * Null until a logo upload succeeds on this screen, and passed as is to updateProfile, so an
     * untouched logo is sent as null.
     */
    private var logoAsset: Asset? = null
    /**
     * Null until a tax card upload succeeds on this screen, and passed to updateProfile the same
     * way as logoAsset.
     */
    private var taxCardAsset: Asset? = null
    /**
     * Holds the digits-only tax number and is written only when the mask is completely filled, so
     * a partial entry leaves the last full value in place, or null.
     */
    private var tNumber: String? = null
    /**
     * Assigned in initValidation through initLib, and the Save click reads it, so it must be set
     * before that click or lateinit throws.
     */
    lateinit var validator: PassiveValidator
    override val layoutResource: Int = R.layout.activity_edit_business

    override fun initAction() {
        btnChangeAvatar.onClick {
            showImagePickerDialog(AssetContext.BUSINESS_LOGO, this)
        }

        imgTaxNumber.onClick {
            showImagePickerDialog(AssetContext.BUSINESS_TAX_CARD, this)
        }
        // Save goes ahead only if every validation held by validator passes, and that covers only
        // the name and the description.
        btnSave.onClick {
            if (validator.validate())
                saveBusinessProfile()
        }
    }

    override fun initIntent() {

    }

    override fun initLib() {
        initValidation()
    }

    override fun initProcess() {
        initObserver()
        // Observe before requesting the load, so that the first Loading and the result reach the
        // handlers below.
        viewModel.loadProfile()
    }

    override fun initUI() {
        setupToolbar(toolbarEdit, getString(R.string.title_edit_business_info), true)
        initTaxNumberMask()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home goes back, yet the call still falls through to super.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Text set by bindBusinessProfile also passes through this listener, so a complete stored tax
     * number fills tNumber without any typing.
     */
    private fun initTaxNumberMask() {
        MaskedTextChangedListener.installOn(
            tilTaxNumber.editText!!,
            "[00]{.}[000]{.}[000]{.}[0]{-}[000]{.}[000]",
            object : MaskedTextChangedListener.ValueListener {
                override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) {
                    if (maskFilled)
                        tNumber = extractedValue.replace(".", "").replace("-", "")
                }
            }
        )
    }

    private fun initValidation() {
        // The name must be non-empty and between 3 and 40 characters long, and the description
        // non-empty and at most 128.
        val nameValidation = Validation(
            tilBusinessName,
            listOf(
                notEmptyRule(getString(R.string.error_empty_field)),
                minMaxLengthRule(getString(R.string.error_max_length_business_name), 3, 40)
            )
        )
        val businessDescriptionValidation = Validation(
            tilDescription,
            listOf(
                notEmptyRule(getString(R.string.error_empty_field)),
                maxLengthRule(getString(R.string.helper_max_length_business_description), 128)
            )
        )
        // Built but not added to the validator below
        val imageTaxRule = customRule(getString(R.string.error_empty_field)) {
            imgTaxNumber.drawable == null
        }
        Validation(imgTaxNumber, listOf(imageTaxRule))

        validator =
            PassiveValidator(mutableListOf(nameValidation, businessDescriptionValidation))

        // Each field is checked again as the user types, so its error shows before Save is
        // pressed.
        tilBusinessName.editText?.onTextChange {
            nameValidation.validate()
        }
        tilDescription.editText?.onTextChange {
            businessDescriptionValidation.validate()
        }
    }

    private fun saveBusinessProfile() {
        // When the profile has not loaded yet, nothing is sent.
        businessProfile?.let { profile ->
            viewModel.updateProfile(
                tilBusinessName.editText?.text.toString(),
                tilDescription.editText?.text.toString(),
                logoAsset,
                if (profile.postalCode == emptyString()) "00000" else profile.postalCode,
                tNumber,
                taxCardAsset
            )
        }
    }

    override fun onUploadingAsset(assetContext: AssetContext) {
        // Only logo uploads show the progress view, and tax card uploads run without it, while a
        // failure hides it for either kind.
        if (assetContext == AssetContext.BUSINESS_LOGO)
            setProgressVisible(true)
    }

    override fun onUploadAssetFailed(message: String, assetContext: AssetContext) {
        setProgressVisible(false)
        Toast.makeText(
            this,
            message,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onUploadAssetSucceed(asset: Asset, assetContext: AssetContext) {
        // The asset context decides which field and image view receive the result, and a null url
        // stores the asset but leaves the image as it was.
        if (assetContext == AssetContext.BUSINESS_LOGO) {
            setProgressVisible(false)
            logoAsset = asset

            asset.url?.let {
                imgBusinessLogo.setImageUrl(this, it)
            }
        }
        if (assetContext == AssetContext.BUSINESS_TAX_CARD) {
            taxCardAsset = asset

            asset.url?.let {
                imgTaxNumber.setImageUrl(this, it)
            }
        }
    }

    override fun onFilePicked(filePath: String, assetContext: AssetContext?) {
        // A picked file with no asset context is not uploaded.
        assetContext?.let {
            assetUploader.uploadAsset(
                filePath, it, lifecycleOwner = this,
                onUploadAssetListener = this
            )
        }
    }

    private fun showSuccessAlert() {
        // Pressing OK closes the screen through finishActivity.
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            null,
            getString(R.string.message_business_profile_updated),
            getString(R.string.action_ok),
            { finishActivity() }
        )
    }

    private fun setProgressVisible(isVisible: Boolean) {
        if (isVisible)
            loadingProfile.visibility = View.VISIBLE
        else
            loadingProfile.visibility = View.GONE
    }

    private fun bindBusinessProfile(profile: BusinessProfile) {
        businessProfile = profile

        tilBusinessName.editText?.setText(profile.name)
        tilTaxNumber.editText?.setText(profile.taxNo)
        tilDescription.editText?.setText(profile.description)
        profile.logo.let { url ->
            imgBusinessLogo.setImageUrl(this, url, R.drawable.img_default_shop)
        }
    }

    private fun initObserver() {
        // This is the initial profile load. It uses the activity's own loading UI, while updates
        // use the app-wide Torlevel loading overlay.
        viewModel.profileResult.observe(this) { result ->
            when (result) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    // A null message still shows a toast, with empty text.
                    Toast.makeText(
                        this,
                        result.message.orEmpty(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    bindBusinessProfile(result.data)
                }
            }
        }
        viewModel.updateResult.observe(this) { result ->
            when (result) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Success -> {
                    hideTorlevelLoading()
                    showSuccessAlert()
                }
                is Result.Failure -> {
                    hideTorlevelLoading()
                    // If the failure carries no message, no dialog appears and the overlay is only
                    // hidden.
                    result.message?.let {
                        TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, it)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Launches with no extras, because the profile comes from the view model and not from the
         * intent.
         */
        fun startActivity(context: Context) {
            context.startActivity<EditBusinessActivity>()
        }
    }
}

/*
 * Shows the signed-in buyer's profile and lets them change the avatar or name, log out, or open
 * account removal. initProcess registers observers on three LiveData results and then asks the
 * view model to load the profile. Each Loading, Success or Failure emission then drives the
 * screen. The last loaded profile is cached in userProfile, which the edit-name dialog, account
 * removal and the avatar upload callback all read. An avatar change runs from the picker to
 * onFilePicked, then AssetUploader and its listener callbacks, then viewModel.updateUsername, and
 * the updateUserProfile observer reloads the profile on success.
 */
package com.torlevel.android.presentation.membership.buyer.profile

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.work.WorkManager

import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.membership.buyer.userprofile.model.UserProfile
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.presentation.membership.auth.AuthViewModel
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.torlevel.android.presentation.membership.registerseller.model.RegisterSellerData
import com.torlevel.android.presentation.order.cart.CartViewModel
import com.torlevel.android.presentation.reusableviews.ImagePickerCallback
import com.torlevel.android.presentation.reusableviews.ImagePickerFragment
import com.torlevel.android.util.TopicUtils
import com.torlevel.android.util.constants.AssetContext
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.extensions.showImagePickerDialog
import com.torlevel.android.util.utilities.asset.AssetUploader
import com.torlevel.android.util.utilities.asset.OnUploadAssetListener
import com.google.android.material.button.MaterialButton
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.a
import com.zenbevex.nucleo.utils.extensions.c
import com.zenbevex.nucleo.utils.extensions.f

import de.hdodenhof.circleimageview.CircleImageView

import id.co.grosenia.android.R

import io.lorrevex.LorreVex.Helper.LorreVex

import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import unnamed.TorlevelDialogUtils

class BuyerProfileActivity: TorlevelBaseActivity(), ImagePickerCallback,
    OnUploadAssetListener, EditUsernameFragment.OnUpdateUserNameListener {

    private val viewModel: BuyerProfileViewModel by viewModel()
    private val authViewModel: AuthViewModel by viewModel()
    private val preference: PreferenceManager by inject()
    /**
     * Lazy, so a single dialog instance is reused; its arguments Bundle is replaced before every
     * show.
     */
    private val editUsernameFragment by lazy { EditUsernameFragment.newInstance(this) }

    private val assetUploader: AssetUploader by inject()

    private val cartViewModel: CartViewModel by viewModel()

    private val imagePickerFragment: ImagePickerFragment by lazy {
        return@lazy ImagePickerFragment.newInstance(assetContext = AssetContext.USER_AVATAR,callback = this)
    }

    /**
     * Null until the first successful load, so the actions that read it can receive null before
     * then.
     */
    private var userProfile: UserProfile? = null

    override val layoutResource = R.layout.activity_profile_user

    override fun initIntent() {
    }

    override fun initAction() {
        findViewById<MaterialButton>(ViewIds.btnChangeAvatar).c {
            showImagePickerDialog(AssetContext.USER_AVATAR,this)
        }

        findViewById<TextView>(ViewIds.btnEditName).c {
            val bundle = Bundle()
            // Passes the cached name, or null if no profile has loaded yet.
            bundle.putString("buyer_username", userProfile?.name)
            editUsernameFragment.arguments = bundle
            editUsernameFragment.show(supportFragmentManager, "edit_username")
        }
        findViewById<TextView>(ViewIds.btnEditPhone).c {
            TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, getString(R.string.message_please_call_torlevel_team_support))
        }

        findViewById<RelativeLayout>(ViewIds.btnLogout).c {
            showLogoutDialog()
        }

        findViewById<RelativeLayout>(ViewIds.btnDeleteAcc).c {
            // Hands over the cached profile as it stands, which may be null.
            RemoveAccountActivity.start(this, userProfile)
        }
    }

    override fun initUI() {
        setupToolbar(
                findViewById<Toolbar>(ViewIds.toolbar),
                getString(R.string.title_user_profile),
                true)
    }

    override fun initLib() {
    }

    /**
     * Observers are attached first, and only then is the profile request started.
     */
    override fun initProcess() {
        observeViewModels()
        loadUserProfile()
    }

    private fun loadUserProfile() {
        viewModel.loadUserProfile()
    }

    private fun observeViewModels() {
        viewModel.getUserProfile.observe(this) {
            when (it) {
                is Result.Loading -> {
                    findViewById<ProgressBar>(ViewIds.userProfileIndicator).f()
                }
                is Result.Failure -> {
                    findViewById<ProgressBar>(ViewIds.userProfileIndicator).a()
                    // A Failure without a message only hides the indicator and shows no dialog.
                    it.a()?.let { message ->
                        TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, message)
                    }
                }
                is Result.Success -> {
                    findViewById<ProgressBar>(ViewIds.userProfileIndicator).a()
                    showUserProfile(it.a())
                }
            }
        }

        authViewModel.logoutResult.observe(this) {
            when(it) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Failure, is Result.Success -> {
                    // Both branches end in clearUserSession; when isQiscusEnabled() returns false,
                    // the LorreVex data is also cleared and topics are unsubscribed first.
                    if (isQiscusEnabled()){
                        hideTorlevelLoading()
                        clearUserSession()
                    } else {
                        // Logout chat client
                        hideTorlevelLoading()
                        LorreVex.logoutAndClearAllLorreVexData()
                        unsubscribeTopics()
                        clearUserSession()
                    }
                }
            }
        }

        viewModel.updateUserProfile.observe(this) {
            when(it) {
                is Result.Loading -> showLoading()
                is Result.Success -> {
                    hideLoading()
                    // Any successful update, whether it is a name or an avatar, triggers a fresh
                    // load so the header shows the server's profile rather than local values.
                    loadUserProfile()
                }
                is Result.Failure -> {
                    hideLoading()
                    it.a()?.let { message ->
                        TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, message)
                    }
                }
            }
        }
    }

    /**
     * Resets each stored session value to an empty string, false or 0, and the register-seller
     * draft to a new RegisterSellerData. It then cancels two unique background works, empties the
     * cart, unsubscribes topics, and opens login before finishing this screen.
     */
    private fun clearUserSession() {
        preference.i("user_name", emptyString())
        preference.i("phone_number", emptyString())
        preference.i("user_avatar_url", emptyString())
        preference.i("shop_id", emptyString())
        preference.i("business_id", emptyString())
        preference.i("shop_name", emptyString())
        preference.i("user_id", emptyString())
        preference.f("is_logged_in", false)
        preference.i("login_token", emptyString())
        preference.b("key_register_seller", RegisterSellerData())
        preference.g("category_version", 0)
        preference.g("shop_status", 0)
        // remove work info
        WorkManager.getInstance().cancelUniqueWork("refresh_tag")
        WorkManager.getInstance().cancelUniqueWork("check_master_data_tag")
        cartViewModel.clearCart()
        unsubscribeTopics()
        LoginActivity.start(this)
        finishActivity()
    }

    private fun showUserProfile(data: UserProfile?) {
        userProfile = data
        // A null avatar is replaced by an empty string, and the same default drawable is passed
        // for both drawable arguments.
        findViewById<CircleImageView>(ViewIds.imgAvatar).setImageUrl(this, data?.avatar ?: "", R.drawable.ic_img_avatar_default, R.drawable.ic_img_avatar_default)
        // A null profile leaves the name and phone fields without text.
        findViewById<TextView>(ViewIds.txtUserName).text = data?.name
        findViewById<TextView>(ViewIds.txtPhoneNumber).text = data?.phoneNumber
    }

    private fun showLogoutDialog() {
        TorlevelDialogUtils.showTorlevelDialog(
            context = this,
            title = this.getString(R.string.label_logout),
            message = this.getString(R.string.message_logout_confirmation),
            positive = this.getString(R.string.action_yes),
            positiveListener = { authViewModel.logout() },
            negative = this.getString(R.string.action_cancel),
            negativeListener = null
        )
    }

    /**
     * Unsubscribes from the general topic.
     */
    private fun unsubscribeTopics() {
        TopicUtils.unsubscribeGeneralTopic()
    }

    /**
     * Called by EditUsernameFragment with the entered name.
     */
    override fun onUsernameChanged(newUsername: String) {
        // Passes null for the asset, unlike the avatar path, which passes the uploaded asset.
        viewModel.updateUsername(newUsername, null)
    }

    /**
     * The upload is always tagged USER_AVATAR, whatever assetContext the picker reports, and this
     * activity receives the progress callbacks.
     */
    override fun onFilePicked(filePath: String, assetContext: AssetContext?) {
        assetUploader.uploadAsset(
            filePath,
            AssetContext.USER_AVATAR,
            lifecycleOwner = this,
            onUploadAssetListener = this
        )
    }

    /**
     * Hides the loading shown by onUploadingAsset and reports the error as a toast rather than a
     * dialog.
     */
    override fun onUploadAssetFailed(message: String, assetContext: AssetContext) {
        hideLoading()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onUploadAssetSucceed(asset: Asset, assetContext: AssetContext) {
        hideLoading()
        // The avatar is saved through the same update call with the current name kept; if no
        // profile has loaded, the uploaded asset is not sent.
        userProfile?.let {
            viewModel.updateUsername(it.name, asset)
        }
    }

    override fun onUploadingAsset(assetContext: AssetContext) {
        showLoading()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's home arrow acts as back, and the item is still passed to the
            // superclass afterwards.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * Starts the screen with no extras, matching the empty initIntent.
         */
        fun start(context: Context) {
            context.startActivity<BuyerProfileActivity>()
        }
    }
}

/*
 * Drives the seller center screen: it reads a registration status from the launching intent, then
 * chains view-model loads whose LiveData results decide which menu entries, status images and shop
 * details appear. Two chains run side by side. Submission history, reloaded on each resume, leads
 * to a shop-status request whose result rebuilds the main menu through renderShopStatus. The basic
 * user profile leads to a shop-detail request that fills the shop header, sets sellerType and
 * builds the premium-only menu. Menu taps are routed by the last rendered registrationStatus, so
 * the same entry id can act differently depending on which status arrived last; logo changes go
 * picker, uploader callbacks, then a business-profile update, and chat entry may first
 * authenticate with LorreVex.
 */
package com.torlevel.android.presentation.membership.registerseller

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.domain.membership.businessowner.businessprofile.model.BusinessProfile
import com.torlevel.android.domain.membership.businessowner.businessprofile.model.ShopStatus
import com.torlevel.android.domain.membership.buyer.userprofile.model.UserProfile
import com.torlevel.android.domain.seller.model.ShopBalance
import com.torlevel.android.domain.submissionhistory.model.Submission
import com.torlevel.android.domain.lorrevex.auth.model.LorreVexAuth
import com.torlevel.android.domain.utilities.asset.model.Asset
import com.torlevel.android.presentation.catalog.listing.ShopViewModel
import com.torlevel.android.presentation.decoration.DividerItemDecorator
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.businessowner.businessaddress.FormPickupAddressActivity
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import com.torlevel.android.presentation.membership.businessowner.profile.BusinessProfileViewModel
import com.torlevel.android.presentation.membership.buyer.profile.BuyerProfileViewModel
import com.torlevel.android.presentation.membership.registerseller.model.SellerCenter
import com.torlevel.android.presentation.membership.submissionhistory.SubmissionHistoryActivity
import com.torlevel.android.presentation.membership.submissionhistory.SubmissionHistoryViewModel
import com.torlevel.android.presentation.reusableviews.ImagePickerCallback
import com.torlevel.android.presentation.seller.SellerViewModel
import com.torlevel.android.presentation.seller.balance.SellerPaymentDetailActivity
import com.torlevel.android.presentation.seller.listing.ClosedListingActivity
import com.torlevel.android.presentation.seller.listing.ListingProductTabActivity
import com.torlevel.android.presentation.seller.order.SellerOrderListActivity
import com.torlevel.android.presentation.seller.report.ReportSalesActivity
import com.torlevel.android.presentation.seller.temporaryclose.ShopTemporaryCloseForm
import com.torlevel.android.presentation.share.ShareViewModel
import com.torlevel.android.service.workmanager.RefreshTokenWorkManager
import com.torlevel.android.util.RxBus
import com.torlevel.android.util.constants.AssetContext
import com.torlevel.android.util.constants.SellerMenu
import com.torlevel.android.util.constants.SellerRegistrationStatus
import com.torlevel.android.util.constants.toShowRegisterSellerStatus
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.events.ChatNotificationEvent
import com.torlevel.android.util.events.OrderUpdateEvent
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showImagePickerDialog
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.utilities.asset.AssetUploader
import com.torlevel.android.util.utilities.asset.OnUploadAssetListener
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.c
import com.zenbevex.nucleo.utils.extensions.a
import com.zenbevex.nucleo.utils.extensions.b
import com.zenbevex.nucleo.utils.extensions.c
import com.zenbevex.nucleo.utils.extensions.e
import com.zenbevex.nucleo.utils.extensions.f
import com.zenbevex.nucleo.utils.extensions.i
import com.zenbevex.nucleo.utils.extensions.j

import id.co.grosenia.android.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Listener.TapCommonListener
import io.lorrevex.LorreVex.Manager.TapUI

import org.jetbrains.anko.share
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

import unnamed.TorlevelDialogUtils

/**
 * Displays seller center menus, status and seller balance
 */

@Suppress("SpellCheckingInspection")
class RegisterSellerStatusActivity : TorlevelBaseActivity(),
    SellerCenterAdapter.OnSellerCenterClickListener, ImagePickerCallback, OnUploadAssetListener {

    /**
     * Adapter for the main menu list, whose entries are rebuilt by the render*Menu methods each
     * time a shop status is rendered; this activity is passed for both constructor arguments and
     * implements OnSellerCenterClickListener, so taps end up in onSellerCenterClick.
     */
    private val sellerCenterAdapter: SellerCenterAdapter by lazy {
        SellerCenterAdapter(
            this, this
        )
    }

    /**
     * A second adapter kept apart from the main one so the premium-only list can be filled once by
     * initPremiumOnlyMenu and not be wiped when renderShopStatus clears the main adapter.
     */
    private val sellerCenterPremiumOnlyAdapter: SellerCenterAdapter by lazy {
        SellerCenterAdapter(
            this, this
        )
    }

    /**
     * Used by onFilePicked with this activity as OnUploadAssetListener, so upload progress,
     * success and failure come back to the three onUpload* callbacks below.
     */
    private val assetUploader: AssetUploader by inject()
    /**
     * Consulted for the chat notification and phone number keys and written after chat login; the
     * separate preference property further down serves the is_logged_in checks.
     */
    private val preferenceManager: PreferenceManager by inject()
    /**
     * Holds the two event-bus subscriptions created in subscribeEvent so onDestroy can release
     * them together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Backing list for sellerCenterAdapter; renderShopStatus clears it before each render so
     * repeated status results, such as the reload on every resume, do not stack duplicate entries.
     */
    private val mainMenuItems = arrayListOf<SellerCenter>()
    /**
     * Filled only while empty, so however many times a shop detail result arrives the sales report
     * entry is added once.
     */
    private val premiumOnlyMenuItems = arrayListOf<SellerCenter>()
    /**
     * Starts from the intent extra and is overwritten by renderShopStatus; onSellerCenterClick
     * branches on it, so a menu built for one status is interpreted with the same status value.
     */
    private var registrationStatus: Int = SellerRegistrationStatus.NOT_ACTIVATE.status
    /**
     * Carries the shop status request and its retry; profile loading and updating go through
     * businessProfileFormViewModel instead.
     */
    private val businessProfileViewModel: BusinessProfileViewModel by viewModel()
    private val shopViewModel: ShopViewModel by viewModel()
    private val buyerProfileViewModel: BuyerProfileViewModel by viewModel()
    private val submissionHistoryViewModel: SubmissionHistoryViewModel by viewModel()
    private val sellerViewModel: SellerViewModel by viewModel()
    private val shareViewModel: ShareViewModel by viewModel()
    /**
     * Same view-model type as businessProfileViewModel but used only for loadProfile,
     * profileResult and updateProfile/updateResult.
     */
    private val businessProfileFormViewModel: BusinessProfileViewModel by viewModel()
    /**
     * Obtained with inject rather than viewModel; its auth result is observed at most once thanks
     * to isChatAuthObserved.
     */
    private val lorreVexAuthViewModel: LorreVexAuthenticationViewModel by inject()
    /**
     * Guard for observeChatAuthentication, so a retry or a second tap on the negotiation menu does
     * not attach another observer and handle each auth result twice.
     */
    private var isChatAuthObserved: Boolean = false
    private var userProfile: UserProfile? = null
    private var userId: String? = null
    private var businessProfile: BusinessProfile? = null
    private var shop: Shop? = null
    /**
     * Favorite count copied from the shop in bindShop and shown in tvFavorites.
     */
    private var statisticCount: Int = 0
    /**
     * Last uploaded logo asset; updateBusinessProfile sends it together with the stored profile
     * fields.
     */
    private var businessLogo: Asset? = null
    /**
     * Toggled by the read-more button; drives both the description line limit and the button
     * label.
     */
    private var isDescriptionExpanded: Boolean = false
    /**
     * Taken from the newest submission in handleSubmissionResult and handed to the revision
     * screen, with an empty string used when it is still null.
     */
    private var rejectReason: String? = null
    /**
     * First set from buyerProfileViewModel in onUserProfileLoaded, then replaced with the loaded
     * shop's own id in handleShopResult; promotion, seller profile and share requests read it.
     */
    private var shopId: String? = null
    /**
     * Set from the shop's commissionGroupId in bindShop and 0 until a shop detail arrives;
     * renderSellerType and initPremiumOnlyMenu handle the values 0, 1 and 2.
     */
    private var sellerType: Int = 0
    /**
     * Gates the MY_PRODUCT menu entry in onSellerCenterClick.
     */
    private var isProductListEnabled: Boolean = true
    /**
     * One ACTION_VIEW intent reused for every promotion launch; its data is replaced with the
     * current download URL right before each start.
     */
    private val viewIntent = Intent(Intent.ACTION_VIEW)
    /**
     * Chooses what handleShareUrlResult does with a fetched link: true opens the share sheet,
     * false copies the text to the clipboard. Each caller sets it just before
     * getDataSellerProfileURL.
     */
    private var shareViaIntent: Boolean = true
    private var sellerWebUrl: String = "https://seller.marketplace.example/"
    /**
     * Built once at construction from userId; onUserProfileLoaded rebuilds it with shopId once the
     * profile has a non-empty businessId.
     */
    private var postDownloadUrl: String? =
        "https://seller.marketplace.example/generate-post?download=1&shop-id=" + userId

    override val layoutResource = R.layout.activity_register_seller_status

    /**
     * The blocks passed to c open the payment detail screen, toggle the shop description, show the
     * commission info dialog and, for both the avatar button and the logo image, open the
     * BUSINESS_LOGO image picker with this activity as ImagePickerCallback so onFilePicked
     * receives the chosen file.
     */
    override fun initAction() {
        findViewById<MaterialButton>(ViewIds.btnViewMutation).c {
            SellerPaymentDetailActivity.start(this)
        }
        findViewById<Button>(ViewIds.btnReadMore).c {
            // Example: collapsed, the description shows 2 lines and the read-fully label; one
            // toggle gives 6 lines and the read-less label, the next goes back to 2.
            isDescriptionExpanded = !isDescriptionExpanded
            findViewById<AppCompatTextView>(ViewIds.tvShopDescription).maxLines =
                if (isDescriptionExpanded) 6 else 2
            findViewById<Button>(ViewIds.btnReadMore).text =
                getString(if (isDescriptionExpanded) R.string.action_read_less else R.string.action_read_fully)
        }
        findViewById<ImageView>(ViewIds.imgSellerTypeInfo).c {
            showCommissionInfoDialog()
        }
        findViewById<MaterialButton>(ViewIds.btnChangeAvatar).c {
            showImagePickerDialog(AssetContext.BUSINESS_LOGO, this)
        }
        findViewById<ImageView>(ViewIds.imgBusiness).c {
            showImagePickerDialog(AssetContext.BUSINESS_LOGO, this)
        }
    }

    override fun initIntent() {
        // The key matches the extra written by the companion start; with no extra the status is
        // NOT_ACTIVATE, which onSellerCenterClick handles in its final branch until
        // renderShopStatus replaces it.
        registrationStatus = intent.getIntExtra(
            "seller_registration_status",
            SellerRegistrationStatus.NOT_ACTIVATE.status
        )
    }

    override fun initLib() {
        // Bus subscriptions are set up here; they stay active until onDestroy disposes them.
        subscribeEvent()
    }

    override fun initProcess() {
        // Observers are registered before loadSellerStatus starts the requests whose results they
        // handle.
        initObserver()
        loadSellerStatus()
    }

    /** Loads the profile, balance and business profile; the observers from initProcess take the results. */
    private fun loadSellerStatus() {
        // The profile load runs only when the is_logged_in check passes; without it the shop
        // detail chain never starts, because the shop is requested from onUserProfileLoaded.
        if (preference.a("is_logged_in")) {
            buyerProfileViewModel.loadBasicProfile()
        }
        // Also fetched in onResume, so the balance box is refreshed on every return to this
        // screen.
        sellerViewModel.fetchSellerCurrentBalance()
        // The stored result is what updateBusinessProfile needs once a new logo has been uploaded.
        businessProfileFormViewModel.loadProfile()
    }

    override fun initUI() {
        setupToolbar(
            findViewById<Toolbar>(ViewIds.toolbar),
            getString(R.string.title_seller_center), true
        )
        // One decorator instance is shared by both lists, giving them the same divider drawable.
        val itemDecorator = DividerItemDecorator(
            ContextCompat.getDrawable(
                this,
                R.drawable.divider
            )
        )
        findViewById<RecyclerView>(ViewIds.rvSellerCenter).addItemDecoration(itemDecorator)
        findViewById<RecyclerView>(ViewIds.rvSellerCenter).apply {
            layoutManager = LinearLayoutManager(this@RegisterSellerStatusActivity)
            adapter = sellerCenterAdapter
            f()
        }
        findViewById<RecyclerView>(ViewIds.rvSellerCenterPremiumOnly).addItemDecoration(
            itemDecorator
        )
        findViewById<RecyclerView>(ViewIds.rvSellerCenterPremiumOnly).apply {
            layoutManager = LinearLayoutManager(this@RegisterSellerStatusActivity)
            adapter = sellerCenterPremiumOnlyAdapter
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The inflated menu_share item is handled in onOptionsItemSelected, which fetches the
        // share link.
        menuInflater.inflate(R.menu.menu_share, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Disposing before super stops order and chat bus events from calling back into an
        // activity that is being destroyed.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.menu_share -> {
                // Set before the fetch so the success branch of handleShareUrlResult opens the
                // share sheet instead of copying to the clipboard.
                shareViaIntent = true
                getDataSellerProfileURL()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The submission history result goes on to request the shop status, which rebuilds the
        // menu, so returning from another screen such as registration refreshes the status and its
        // entries.
        submissionHistoryViewModel.loadSubmissionHistory()
        sellerViewModel.fetchSellerCurrentBalance()
    }

    /**
     * Routes a menu tap by registrationStatus first and entry id second; an id with no case in the
     * current status branch is ignored. Example: with status REJECTED, SUBMISSION_HISTORY opens
     * the history and REGISTER_SELLER_REVISION opens the revision form, while any other id does
     * nothing.
     */
    override fun onSellerCenterClick(data: SellerCenter) {
        when {
            // Both pending statuses share one branch, in which only the submission history entry
            // does anything.
            registrationStatus == SellerRegistrationStatus.REGISTRATION_SUBMIT.status || registrationStatus == SellerRegistrationStatus.SURVEY_SUBMIT.status -> {
                if (data.id == SellerMenu.SUBMISSION_HISTORY.type) {
                    SubmissionHistoryActivity.start(this)
                }
            }
            registrationStatus == SellerRegistrationStatus.REJECTED.status -> {
                if (data.id == SellerMenu.SUBMISSION_HISTORY.type) {
                    SubmissionHistoryActivity.start(this)
                } else if (data.id == SellerMenu.REGISTER_SELLER_REVISION.type) {
                    // The rejection reason falls back to an empty string when no submission set
                    // it; 134 is passed through as it stands.
                    RegisterSellerActivity.startWithRevision(
                        this,
                        134,
                        rejectReason ?: emptyString()
                    )
                }
            }
            // Verified sellers get the full menu built in renderVerifiedMenu; each id below maps
            // to one destination.
            registrationStatus == SellerRegistrationStatus.VERIFIED.status -> {
                when (data.id) {
                    SellerMenu.SUBMISSION_HISTORY.type -> {
                        SubmissionHistoryActivity.start(this)
                    }
                    SellerMenu.SELLER_DASHBOARD.type -> {
                        MainActivity.start(this, false, 2, -1)
                    }
                    SellerMenu.NEGOTIATION.type -> {
                        // The badge is cleared right after the room-list call, even when that call
                        // has only started authentication and the list is not open yet.
                        openChatRoomList()
                        clearChatNotification()
                    }
                    SellerMenu.CHAT.type -> {
                        SellerOrderListActivity.start(this)
                    }
                    SellerMenu.MY_PRODUCT.type -> {
                        // The product list opens only while isProductListEnabled is true.
                        if (isProductListEnabled) {
                            openProductList()
                        }
                    }
                    SellerMenu.VIP_CUSTOMER.type -> {
                        ClosedListingActivity.start(this)
                    }
                    SellerMenu.PROMOTION.type -> {
                        // The download link opens only when shopId is non-null and not the literal
                        // "shop_id". Example: after a profile with a non-empty businessId and
                        // shopId "42", the URL's query ends in shop-id=42.
                        if (shopId != "shop_id" && shopId != null) {
                            postDownloadUrl?.let {
                                viewIntent.data = Uri.parse(it)
                                startActivity(viewIntent)
                            }
                        }
                    }
                    SellerMenu.SELLER_PROFILE.type-> {
                        // Unlike the toolbar share, this path copies the profile link to the
                        // clipboard; a null or empty shopId leaves the tap without effect.
                        if (!shopId.isNullOrEmpty()) {
                            shareViaIntent = false
                            getDataSellerProfileURL()
                        }

                    }
                    SellerMenu.SELLER_ADDRESS.type -> {
                        // The arguments 3, null and false are passed through as they stand.
                        FormPickupAddressActivity.start(this, 3, null, false)
                    }
                    SellerMenu.OPEN_OR_CLOSE_SHOP.type -> {
                        openTemporaryCloseForm()
                    }
                    SellerMenu.REPORT_SALES.type -> {
                        ReportSalesActivity.start(this)
                    }
                }
            }
            else -> {
                // Covers every other status, such as NOT_SUBMIT and NOT_ACTIVATE; only the
                // register entry does anything here.
                if (data.id == SellerMenu.REGISTER_SELLER.type) {
                    RegisterSellerActivity.start(this)
                }
            }
        }
    }

    /**
     * Ties seven LiveData sources to this activity's lifecycle; each handler is given the activity
     * explicitly and reads and writes its fields through it.
     */
    private fun initObserver() {
        sellerViewModel.sellerBalance.observe(this, Observer { result ->
            handleBalanceResult(this, result)
        })

        businessProfileViewModel.shopStatusResult.observe(this, Observer { result ->
            handleShopStatusResult(this, result)
        })

        submissionHistoryViewModel.getResult().observe(this, Observer { result ->
            handleSubmissionResult(this, result)
        })

        buyerProfileViewModel.userDataBasic.observe(this, Observer { result ->
            handleUserProfileResult(this, result)
        })

        shopViewModel.detailShop.observe(this, Observer { result ->
            handleShopResult(this, result)
        })

        businessProfileFormViewModel.profileResult.observe(this, Observer { result ->
            handleBusinessProfileResult(this, result)
        })

        businessProfileFormViewModel.updateResult.observe(this, Observer { result ->
            handleUpdateProfileResult(this, result)
        })
    }

    /**
     * On success, onUserProfileLoaded stores the profile and starts the shop detail request; on
     * failure the message goes to c; loading and other states are ignored.
     */
    private fun handleUserProfileResult(
        activity: RegisterSellerStatusActivity,
        result: Result<UserProfile>
    ) {
        when (result) {
            is Result.Failure -> {
                c("${result.a()}")
            }
            is Result.Success -> {
                activity.onUserProfileLoaded(result.a())
                activity.findViewById<ProgressBar>(ViewIds.pbBusiness).a()
            }
            else -> {}
        }
    }

    /**
     * The order matters: bindShop sets sellerType from the shop before initPremiumOnlyMenu reads
     * it to choose the premium list's branch.
     */
    private fun handleShopResult(activity: RegisterSellerStatusActivity, result: Result<Shop>) {
        when (result) {
            is Result.Failure -> {
                c("${result.a()}")
            }
            is Result.Success -> {
                // The shop's own id replaces the one taken from the profile view model, so later
                // promotion and share requests use the loaded shop's id.
                activity.shopId = result.a().id
                activity.shop = result.a()
                activity.bindShop(result.a())
                activity.initPremiumOnlyMenu()
            }
            else -> {}
        }
    }

    /**
     * Loading, failure and success each act on the seller profile box; a failure still fills the
     * balance text with a formatted zero, so the label never keeps stale or empty text.
     */
    private fun handleBalanceResult(
        activity: RegisterSellerStatusActivity,
        result: Result<ShopBalance>
    ) {
        when (result) {
            is Result.Loading -> activity.findViewById<LinearLayout>(ViewIds.layoutWhiteBoxSellerProfile).b()
            is Result.Failure -> {
                activity.findViewById<LinearLayout>(ViewIds.layoutWhiteBoxSellerProfile).f()
                c("${result.a()}")
                // The zero comes from the label_zero string resource, parsed to a double and run
                // through the same currency formatter as a real balance.
                activity.findViewById<TextView>(ViewIds.tvSellerBalance).text = String.format(
                    "%s",
                    activity.getString(R.string.label_zero).toDouble().toFormattedCurrencyNumber()
                )
            }
            is Result.Success -> {
                activity.findViewById<LinearLayout>(ViewIds.layoutWhiteBoxSellerProfile).f()
                // The shop balance is formatted as currency and placed as the whole text through
                // the "%s" format.
                activity.findViewById<TextView>(ViewIds.tvSellerBalance).text = String.format(
                    "%s", result.a().shopBalance?.toFormattedCurrencyNumber()
                )
            }
            else -> {}
        }
    }

    /**
     * A failure whose message equals "Shop has not submit a registration", ignoring case, is not
     * treated as an error: it is rendered as a NOT_SUBMIT status with empty notes and 0L, which
     * shows the register menu. Any other failure puts the error state on msvShopStatus with a
     * retry that requests the shop status again.
     */
    private fun handleShopStatusResult(
        activity: RegisterSellerStatusActivity,
        result: Result<ShopStatus>
    ) {
        when (result) {
            is Result.Loading -> activity.findViewById<MultiStateView>(ViewIds.msvShopStatus).j()
            is Result.Failure -> {
                if (result.a().equals("Shop has not submit a registration", true)) {
                    activity.findViewById<MultiStateView>(ViewIds.msvShopStatus).e()
                    activity.renderShopStatus(
                        ShopStatus(SellerRegistrationStatus.NOT_SUBMIT.status, emptyString(), 0L)
                    )
                } else {
                    activity.findViewById<MultiStateView>(ViewIds.msvShopStatus).i(
                        result.a(),
                        null,
                        activity.resources.getDrawable(R.drawable.ic_img_something_wrong),
                        Pair(activity.getString(R.string.action_retry), {
                            activity.businessProfileViewModel.loadShopStatus()
                        })
                    )
                }
            }
            is Result.Success -> {
                // The status view is switched first and then renderShopStatus rebuilds labels,
                // images and menu for the new status.
                activity.findViewById<MultiStateView>(ViewIds.msvShopStatus).e()
                activity.renderShopStatus(result.a())
            }
            else -> {}
        }
    }

    /**
     * Shares msvShopStatus with the shop status handler. Empty and success results both go on to
     * request the shop status when logged in, so the status request waits for the history answer;
     * a failure with the not-submitted message renders NOT_SUBMIT directly, and any other failure
     * offers a retry of the history load.
     */
    private fun handleSubmissionResult(
        activity: RegisterSellerStatusActivity,
        result: Result<List<Submission>>
    ) {
        when (result) {
            is Result.Loading -> activity.findViewById<MultiStateView>(ViewIds.msvShopStatus).j()
            is Result.Empty -> {
                if (activity.preference.a("is_logged_in")) {
                    activity.businessProfileViewModel.loadShopStatus()
                }
            }
            is Result.Success -> {
                // Only the first submission is read, and the emptiness check keeps the index
                // access from failing on an empty list.
                if (result.a().isNotEmpty()) {
                    if (result.a()[0].status == SellerRegistrationStatus.REJECTED.status || result.a()[0].status != 0) {
                        activity.rejectReason = result.a()[0].id
                    }
                }
                if (activity.preference.a("is_logged_in")) {
                    activity.businessProfileViewModel.loadShopStatus()
                }
            }
            is Result.Failure -> {
                if (result.a().equals("Shop has not submit a registration", true)) {
                    activity.findViewById<MultiStateView>(ViewIds.msvShopStatus).e()
                    activity.renderShopStatus(
                        ShopStatus(SellerRegistrationStatus.NOT_SUBMIT.status, emptyString(), 0L)
                    )
                } else {
                    activity.findViewById<MultiStateView>(ViewIds.msvShopStatus).i(
                        result.a(),
                        null,
                        activity.resources.getDrawable(R.drawable.ic_img_something_wrong),
                        Pair(activity.getString(R.string.action_retry), {
                            activity.submissionHistoryViewModel.loadSubmissionHistory()
                        })
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * businessProfile is set only on success; until then updateBusinessProfile does nothing, so a
     * logo uploaded before the profile arrives is not sent.
     */
    private fun handleBusinessProfileResult(
        activity: RegisterSellerStatusActivity,
        result: Result<BusinessProfile>
    ) {
        when (result) {
            is Result.Loading -> activity.findViewById<MaterialButton>(ViewIds.btnChangeAvatar).a()
            is Result.Failure -> activity.findViewById<MaterialButton>(ViewIds.btnChangeAvatar).a()
            is Result.Success -> {
                activity.businessProfile = result.a()
                activity.findViewById<MaterialButton>(ViewIds.btnChangeAvatar).f()
            }
            else -> {}
        }
    }

    /**
     * Controls the loading overlay around updateProfile; a failure hides it and, when the failure
     * carries a non-null message, shows that message in a dialog.
     */
    private fun handleUpdateProfileResult(
        activity: RegisterSellerStatusActivity,
        result: Result<*>
    ) {
        when (result) {
            is Result.Loading -> activity.showTorlevelLoading()
            is Result.Success -> activity.hideTorlevelLoading()
            is Result.Failure -> {
                activity.hideTorlevelLoading()
                result.a()?.let {
                    TorlevelDialogUtils.showMessageOnlyTorlevelDialog(activity, it)
                }
            }
            else -> {}
        }
    }

    /**
     * Stores the new status, writes the notes and both status labels, empties the main menu, then
     * picks exactly one render method. Example: status REJECTED leads to renderRejectedMenu,
     * leaving two entries in the adapter.
     */
    private fun renderShopStatus(data: ShopStatus) {
        registrationStatus = data.status
        findViewById<AppCompatTextView>(ViewIds.tvRejectMessage).text = data.notes
        findViewById<AppCompatTextView>(ViewIds.tvStatus).text =
            registrationStatus.toShowRegisterSellerStatus()
        findViewById<AppCompatTextView>(ViewIds.tvRightStatus).text =
            registrationStatus.toShowRegisterSellerStatus()
        // Both the backing list and the adapter are emptied, because the render methods append to
        // each and would otherwise repeat earlier entries.
        if (mainMenuItems.size > 0) mainMenuItems.clear()
        if (sellerCenterAdapter.datas.size > 0) sellerCenterAdapter.clear()
        when {
            registrationStatus == SellerRegistrationStatus.REGISTRATION_SUBMIT.status || registrationStatus == SellerRegistrationStatus.SURVEY_SUBMIT.status -> {
                renderPendingMenu()
            }
            registrationStatus == SellerRegistrationStatus.REJECTED.status -> {
                renderRejectedMenu()
            }
            registrationStatus == SellerRegistrationStatus.VERIFIED.status -> {
                renderVerifiedMenu()
            }
            else -> {
                renderUnregisteredMenu()
            }
        }
    }

    /**
     * Separate injected PreferenceManager used for the is_logged_in checks, both here and in
     * handleSubmissionResult.
     */
    private val preference: PreferenceManager by inject()

    /**
     * Pending statuses get a single submission history entry; the same views as in the rejected
     * layout are handled with the a and f extensions.
     */
    private fun renderPendingMenu() {
        mainMenuItems.add(
            SellerCenter(
                SellerMenu.SUBMISSION_HISTORY.type,
                getString(R.string.menu_submission_history),
                R.drawable.ic_riwayat_penjual
            )
        )
        sellerCenterAdapter.addAll(mainMenuItems)

        // Status label background
        findViewById<AppCompatTextView>(ViewIds.tvStatus).background = resources.getDrawable(
            R.drawable.bg_rectangle_light_orange_radius_12)
        // Status image
        findViewById<ImageView>(ViewIds.ivShopStatus).setImageResource(R.drawable.ic_img_register_store_pending)
        // Hide seller info
        findViewById<RelativeLayout>(ViewIds.rlSellerInfo).a()
        findViewById<RelativeLayout>(ViewIds.rlSellerType).a()
        findViewById<GridLayout>(ViewIds.rlShopStatistic).a()
        findViewById<RelativeLayout>(ViewIds.rlSellerBalance).a()
        // Show shop message
        findViewById<RelativeLayout>(ViewIds.rlShopMessage).f()
    }

    /**
     * Offers one entry, REGISTER_SELLER, which the final branch of onSellerCenterClick turns into
     * the registration screen.
     */
    private fun renderUnregisteredMenu() {
        mainMenuItems.clear()
        mainMenuItems.add(
            SellerCenter(
                SellerMenu.REGISTER_SELLER.type,
                getString(R.string.menu_register_to_be_seller),
                R.drawable.ic_shop
            )
        )
        sellerCenterAdapter.addAll(mainMenuItems)
        // Status image
        findViewById<ImageView>(ViewIds.ivShopStatus).setImageResource(R.drawable.ic_img_register_store_notactive)
        // Hide seller info
        findViewById<RelativeLayout>(ViewIds.rlSellerInfo).a()
        findViewById<RelativeLayout>(ViewIds.rlSellerType).a()
        findViewById<GridLayout>(ViewIds.rlShopStatistic).a()
        findViewById<RelativeLayout>(ViewIds.rlSellerBalance).a()
        // Show shop message
        findViewById<RelativeLayout>(ViewIds.rlShopMessage).f()
    }

    /**
     * Builds ten entries in a fixed order; CHAT and NEGOTIATION take their badge flag from the
     * chat notification preference as read at build time, so a later change shows only after a
     * rebuild or refreshChatNotification.
     */
    private fun renderVerifiedMenu() {
        mainMenuItems.clear()
        mainMenuItems.add(
            SellerCenter(
                SellerMenu.MY_PRODUCT.type,
                getString(R.string.menu_view_product_list),
                R.drawable.ic_menu_product
            )
        )
        mainMenuItems.add(
            SellerCenter(
                SellerMenu.SELLER_DASHBOARD.type,
                getString(R.string.menu_view_orders),
                R.drawable.ic_menu_order
            )
        )
        mainMenuItems.add(
            SellerCenter(
                SellerMenu.OPEN_OR_CLOSE_SHOP.type,
                getString(R.string.menu_open_or_close_shop),
                R.drawable.ic_buka_tutup_toko
            )
        )
        mainMenuItems.add(
            SellerCenter(
                SellerMenu.SELLER_ADDRESS.type,
                getString(R.string.menu_seller_address),
                R.drawable.ic_seller_pickup_address
            )
        )
        mainMenuItems.add(
            SellerCenter(
                SellerMenu.CHAT.type, getString(R.string.menu_chat_with_buyer),
                R.drawable.ic_chat_dengan_pembeli, isChatNotificationEnabled()
            )
        )
        mainMenuItems.add(
            SellerCenter(
                SellerMenu.NEGOTIATION.type, getString(R.string.menu_nego),
                R.drawable.ic_negotiation, isChatNotificationEnabled()
            )
        )
        mainMenuItems.add(
            SellerCenter(
                SellerMenu.VIP_CUSTOMER.type,
                getString(R.string.menu_closed_listing),
                R.drawable.ic_pelanggan_vip
            )
        )
        mainMenuItems.add(
            SellerCenter(
                SellerMenu.PROMOTION.type,
                getString(R.string.menu_promotion_tool),
                R.drawable.ic_menu_promotion_tools
            )
        )
        mainMenuItems.add(
            SellerCenter(
                SellerMenu.SELLER_PROFILE.type,
                getString(R.string.menu_share_seller_profile),
                R.drawable.ic_tautan_penjual
            )
        )
        mainMenuItems.add(
            SellerCenter(
                SellerMenu.SUBMISSION_HISTORY.type,
                getString(R.string.menu_submission_history),
                R.drawable.ic_menu_seller_history
            )
        )
        sellerCenterAdapter.addAll(mainMenuItems)

        // The type section below reads sellerType as bindShop last set it, which stays 0 until a
        // shop detail result has arrived.
        findViewById<ImageView>(ViewIds.ivShopStatus).setImageResource(R.drawable.ic_img_register_store_active)

        // Shop Type
        renderSellerType()

        // Shop Status
        findViewById<RelativeLayout>(ViewIds.rlStatusShop).a()
        // Seller type
        findViewById<RelativeLayout>(ViewIds.rlSellerType).f()

        // Registration message
        findViewById<LinearLayout>(ViewIds.messageRegisterSellerContainer).a()

        // Reject message
        findViewById<AppCompatTextView>(ViewIds.tvRejectMessage).a()


    }

    /**
     * Types 0 and 1 share one handling of the premium list and type 2 another; any other value
     * leaves the list as it is. The report entry is then added once, guarded by the emptiness
     * check.
     */
    private fun initPremiumOnlyMenu() {
        when (sellerType) {
            0 -> {
                findViewById<RecyclerView>(ViewIds.rvSellerCenterPremiumOnly).a()
            }
            1 -> {
                findViewById<RecyclerView>(ViewIds.rvSellerCenterPremiumOnly).a()
            }
            2 -> {
                findViewById<RecyclerView>(ViewIds.rvSellerCenterPremiumOnly).f()
            }
        }
        // The tree count check skips the log call when no Timber tree is planted.
        if (Timber.treeCount() > 0) Timber.d("initPremiumOnlyMenu")
        if (premiumOnlyMenuItems.isEmpty()) {
            premiumOnlyMenuItems.add(
                SellerCenter(
                    SellerMenu.REPORT_SALES.type,
                    getString(R.string.menu_report_sales), R.drawable.ic_report_sales
                )
            )
            sellerCenterPremiumOnlyAdapter.addAll(premiumOnlyMenuItems)
        }
    }

    /**
     * Type 0 is handled alone; 1 and 2 both act on rlSellerType and set the standard or premium
     * icon; any other value changes nothing.
     */
    private fun renderSellerType() {
        when (sellerType) {
            0 -> {
                findViewById<RelativeLayout>(ViewIds.rlSellerType).a()
            }
            1 -> {
                findViewById<RelativeLayout>(ViewIds.rlSellerType).f()
                findViewById<ImageView>(ViewIds.ivShopImage).setImageResource(R.drawable.ic_standard)
            }
            2 -> {
                findViewById<RelativeLayout>(ViewIds.rlSellerType).f()
                findViewById<ImageView>(ViewIds.ivShopImage).setImageResource(R.drawable.ic_premium)
            }
        }
    }

    /**
     * Rejected sellers get the history entry plus the revision entry, both using the same icon.
     */
    private fun renderRejectedMenu() {
        mainMenuItems.add(
            SellerCenter(
                SellerMenu.SUBMISSION_HISTORY.type,
                getString(R.string.menu_submission_history),
                R.drawable.ic_riwayat_penjual
            )
        )
        mainMenuItems.add(
            SellerCenter(
                SellerMenu.REGISTER_SELLER_REVISION.type,
                getString(R.string.menu_submit_data_revision),
                R.drawable.ic_riwayat_penjual
            )
        )
        sellerCenterAdapter.addAll(mainMenuItems)
        findViewById<ImageView>(ViewIds.ivShopStatus).setImageResource(R.drawable.ic_img_register_store_rejected)
        // Hide seller info
        findViewById<RelativeLayout>(ViewIds.rlSellerInfo).a()
        findViewById<RelativeLayout>(ViewIds.rlSellerType).a()
        findViewById<GridLayout>(ViewIds.rlShopStatistic).a()
        findViewById<RelativeLayout>(ViewIds.rlSellerBalance).a()
        findViewById<RelativeLayout>(ViewIds.rlShopMessage).f()
    }

    /**
     * Reads the same key that clearChatNotification writes false to and that
     * refreshChatNotification reads again on chat events.
     */
    private fun isChatNotificationEnabled() =
        preferenceManager.a("is_has_chat_notification")

    private fun openProductList() {
        ListingProductTabActivity.start(this)
    }

    /**
     * When isQiscusEnabled is false, an authenticated LorreVex session opens the room list at
     * once. Otherwise authentication is tried when a phone number is stored, and onSucceedLogin
     * calls back here once the session is authenticated.
     */
    private fun openChatRoomList() {
        if (!isQiscusEnabled()) {
            if (!LorreVex.isAuthenticated()) {
                // With an empty phone_number value no authentication is attempted and the tap has
                // no visible effect.
                if ("" != preferenceManager.h("phone_number", "")) {
                    // The observer is attached before the request so its result reaches
                    // handleChatAuthResult.
                    observeChatAuthentication()
                    authenticateLorreVex()
                }
            } else {
                TapUI.getInstance().openRoomList(this)
            }
        }
    }

    /**
     * Resends the stored name, description, postal code and tax number with the new businessLogo
     * and null as the last argument; with no loaded profile nothing is sent.
     */
    private fun updateBusinessProfile() {
        businessProfile?.let {
            businessProfileFormViewModel.updateProfile(
                it.name,
                it.description,
                businessLogo,
                it.postalCode,
                it.taxNo,
                null
            )
        }
    }

    /**
     * Writes false for the chat notification key, then clears the badge on adapter position 2 when
     * that position exists and redraws only that row.
     */
    private fun clearChatNotification() {
        preferenceManager.f("is_has_chat_notification", false)
        sellerCenterAdapter.items.getOrNull(2)?.let { data ->
            data.isHasNotification = false
            sellerCenterAdapter.notifyItemChanged(2)
        }
    }

    // Updates the notification badge of the third menu item when it is the negotiation menu
    private fun refreshChatNotification() {
        // The title check limits the update to the case where position 2 holds the negotiation
        // entry; otherwise the event changes nothing.
        sellerCenterAdapter.items.getOrNull(2)?.let { data ->
            if (data.title == getString(R.string.menu_nego)) {
                data.isHasNotification = preferenceManager.a("is_has_chat_notification")
                sellerCenterAdapter.notifyItemChanged(2)
            }
        }
    }

    /**
     * Fills the shop header from the loaded shop and copies the shop, favorite count and
     * commission group id into fields that rendering, premium menu and sharing read later.
     */
    private fun bindShop(data: Shop) {
        findViewById<TextView>(ViewIds.tvShopRating).text = String.format("%s", data.shopRating.toString())
        findViewById<TextView>(ViewIds.tvShopName).text = data.name
        findViewById<TextView>(ViewIds.tvShopLocation).text = data.location
        findViewById<TextView>(ViewIds.tvShopCommission).text =
            String.format("Akun Toko %s", data.commissionGroupName.toString())
        findViewById<TextView>(ViewIds.tvShopSuccessOrders).text =
            String.format("%s", data.totalSuccessOrder.toString())
        findViewById<ImageView>(ViewIds.imgBusiness).setImageUrl(
            this,
            data.logoUrl,
            R.drawable.img_default_shop
        )
        this.shop = data
        statisticCount = data.totalFavorited
        findViewById<TextView>(ViewIds.tvFavorites).text = "$statisticCount"
        // Writing sellerType here is what lets initPremiumOnlyMenu and renderSellerType choose
        // their branch.
        sellerType = data.commissionGroupId
    }

    /**
     * The message is the label_content_share_a_shop format filled with the shop name, or an empty
     * string when no shop is loaded, and the link; the unfilled resource string is used as the
     * subject.
     */
    private fun shareShopByIntent(shareUrl: String) {
        val message = String.format(
            getString(R.string.label_content_share_a_shop),
            this.shop?.name ?: "",
            shareUrl
        )
        val subject = getString(R.string.label_content_share_a_shop)
        share(message, subject)
    }

    /**
     * Builds the same message as shareShopByIntent but puts it on the clipboard as plain text
     * labelled with the label_tracking_delivery string, then passes the success text to c.
     */
    private fun copyShopShareContent(shareUrl: String) {
        val message = String.format(
            getString(R.string.label_content_share_a_shop),
            this.shop?.name ?: "",
            shareUrl
        )
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(
            ClipData.newPlainText(getString(R.string.label_tracking_delivery), message)
        )
        c(String.format("%s", getString(R.string.label_successfully_copy_url_seller_profile)))
    }

    private fun getDataSellerProfileURL() {
        // Each call observes the LiveData returned by fetchShopShareUrl for the current shopId;
        // shareViaIntent, set by the caller, decides the outcome.
        shareViewModel.fetchShopShareUrl(shopId.toString()).observe(this, Observer { result ->
            handleShareUrlResult(this, result)
        })
    }

    private fun handleShareUrlResult(activity: RegisterSellerStatusActivity, result: Result<String>) {
        when (result) {
            is Result.Loading -> activity.showTorlevelLoading()
            is Result.Failure -> {
                activity.hideTorlevelLoading()
                TorlevelDialogUtils.showTorlevelDialog(
                    activity,
                    activity.getString(R.string.label_error_ocurred),
                    activity.getString(R.string.error_get_sharing_url),
                    activity.getString(R.string.action_ok),
                    {})
            }
            is Result.Success -> {
                activity.hideTorlevelLoading()
                // The flag is read when the result arrives, not when the request was made.
                if (activity.shareViaIntent) {
                    activity.shareShopByIntent(result.a())
                } else {
                    activity.copyShopShareContent(result.a())
                }
            }
            else -> {}
        }
    }

    /**
     * GONE, not INVISIBLE, so the hidden bar takes no layout space.
     */
    private fun showUploadProgress(isVisible: Boolean) {
        if (isVisible) {
            findViewById<ProgressBar>(ViewIds.pbBusiness).setVisibility(View.VISIBLE)
        } else {
            findViewById<ProgressBar>(ViewIds.pbBusiness).setVisibility(View.GONE)
        }
    }

    private fun openTemporaryCloseForm() {
        // 123 is passed through as the request code.
        ShopTemporaryCloseForm.start(this, 123)
    }

    /**
     * A null asset context is dropped without uploading; the uploader gets an empty string as
     * third argument and this activity in both of its last two positions.
     */
    override fun onFilePicked(filePath: String, assetContext: AssetContext?) {
        assetContext?.let {
            assetUploader.uploadAsset(
                filePath,
                it,
                emptyString(),
                this,
                this
            )
        }
    }

    /**
     * Hides the upload bar and shows the uploader's message as a short toast.
     */
    override fun onUploadAssetFailed(message: String, assetContext: AssetContext) {
        showUploadProgress(false)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Only BUSINESS_LOGO uploads are handled; the new image is shown and the profile update sent
     * only when the asset has a URL, though businessLogo is stored either way.
     */
    override fun onUploadAssetSucceed(asset: Asset, assetContext: AssetContext) {
        when (assetContext) {
            AssetContext.BUSINESS_LOGO -> {
                showUploadProgress(false)
                businessLogo = asset
                asset.url?.let {
                    findViewById<ImageView>(ViewIds.imgBusiness).setImageUrl(this, it)
                    updateBusinessProfile()
                }
            }
            else -> {

            }
        }
    }

    /**
     * Shows the progress bar only for logo uploads; other contexts are ignored, matching
     * onUploadAssetSucceed.
     */
    override fun onUploadingAsset(assetContext: AssetContext) {
        when (assetContext) {
            AssetContext.BUSINESS_LOGO -> {
                showUploadProgress(true)
            }
            else -> {
                // no-op
            }
        }
    }

    /**
     * Stores the profile and business id, takes shopId from the buyer profile view model and
     * requests that shop's detail, whose result arrives in handleShopResult.
     */
    private fun onUserProfileLoaded(data: UserProfile) {
        userProfile = data
        userId = data.businessId
        shopId = buyerProfileViewModel.getShopId()
        shopViewModel.loadDetailShop(shopId.toString())
        // The download URL is rebuilt only when the business id is non-empty, and uses shopId
        // rather than userId.
        if (data.businessId.length > 0)
            postDownloadUrl =
                "https://seller.marketplace.example/generate-post?download=1&shop-id=" + this.shopId
    }

    /**
     * Order updates are observed on the main thread and rerun loadSellerStatus; the RxBus
     * subscription passes every event to onChatNotification, which filters by type.
     */
    private fun subscribeEvent() {
        disposables.add(
            RxEventBus.subscribe<OrderUpdateEvent>()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    onOrderUpdated(this, event)
                }
        )
        disposables.add(RxBus.subscribe { event ->
            onChatNotification(this, event)
        })
    }

    private fun onOrderUpdated(activity: RegisterSellerStatusActivity, event: OrderUpdateEvent) {
        // Any order update reruns the whole initial load: profile, balance and business profile.
        // The observers registered in initProcess already receive these results.
        activity.loadSellerStatus()
    }

    /**
     * Other event types on this bus are ignored.
     */
    private fun onChatNotification(activity: RegisterSellerStatusActivity, event: Any) {
        if (event is ChatNotificationEvent) {
            activity.refreshChatNotification()
        }
    }

    /**
     * Sends the stored phone number with the device's ANDROID_ID; the result comes back through
     * the observer attached in observeChatAuthentication.
     */
    private fun authenticateLorreVex() {
        val phoneNumber = preferenceManager.h("phone_number", "")
        val deviceId: String = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        lorreVexAuthViewModel.authenticate(phoneNumber, deviceId)
    }

    private fun onSucceedLogin() {
        // After a successful authentication the session is authenticated, so the room list
        // opens. When chat login failed and "Pass" was chosen, the room list is skipped.
        if (LorreVex.isAuthenticated()) {
            openChatRoomList()
        }
        // is_logged_in is set to true and token refresh scheduled on both the success path and the
        // Pass path of the failure dialog.
        preferenceManager.f("is_logged_in", true)
        // Schedule the token refresh work
        RefreshTokenWorkManager.schedule()
    }

    /**
     * Pass runs onSucceedLogin, which skips the room list while unauthenticated; Retry calls
     * authenticateLorreVex again and reuses the observer already attached; the trailing false is
     * passed as it stands.
     */
    private fun showLorreVexAuthFailedDialog() {
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            getString(R.string.label_error_ocurred),
            getString(R.string.message_chat_activation_failed),
            getString(R.string.action_pass),
            { onSucceedLogin() },
            getString(R.string.action_retry),
            { authenticateLorreVex() },
            false)
    }

    /**
     * Attaches the auth observer once per activity; later calls return at once because the flag
     * stays true.
     */
    private fun observeChatAuthentication() {
        if (isChatAuthObserved) return
        isChatAuthObserved = true
        lorreVexAuthViewModel.getAuthResult().observe(this, Observer {
            handleChatAuthResult(this, it)
        })
    }

    /**
     * Chat login has two steps: the view model returns a ticket, then
     * LorreVex.authenticateWithAuthTicket checks it. Both failure routes hide loading and show the
     * retry/pass dialog; success hides loading and continues in onSucceedLogin.
     */
    private fun handleChatAuthResult(activity: RegisterSellerStatusActivity, result: Result<LorreVexAuth>) {
        when (result) {
            is Result.Loading -> {
                if (Timber.treeCount() > 0) Timber.d("loading")
                activity.showLoading()
            }
            is Result.Success -> {
                if (Timber.treeCount() > 0) Timber.d("chat-setUser-succeed")
                LorreVex.authenticateWithAuthTicket(result.a().ticket, false, object : TapCommonListener() {
                    override fun onError(errorCode: String?, errorMessage: String?) {
                        if (Timber.treeCount() > 0) Timber.d("chat-setUser-failed")
                        activity.hideLoading()
                        activity.showLorreVexAuthFailedDialog()
                    }

                    override fun onSuccess(successMessage: String?) {
                        activity.hideLoading()
                        activity.onSucceedLogin()
                    }
                })
            }
            is Result.Failure -> {
                if (Timber.treeCount() > 0) Timber.d("chat-setUser-failed")
                activity.hideLoading()
                // The dialog appears only when the failure carries a message; a null message just
                // hides the loading indicator.
                result.a()?.let { message ->
                    FirebaseCrashlytics.getInstance().log(message)
                    if (Timber.treeCount() > 0) Timber.d(message)
                    activity.showLorreVexAuthFailedDialog()
                }
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Starts this screen with the status under the same extra key initIntent reads; callers
         * that omit it get NOT_ACTIVATE.
         */
        fun start(context: Context, status: Int =
            SellerRegistrationStatus.NOT_ACTIVATE.status) {
            context.startActivity<RegisterSellerStatusActivity>(
                "seller_registration_status" to status
            )
        }

        /**
         * These accessors hand the private preference manager and view models to code outside the
         * activity instance.
         */
        fun getPreferenceFor(activity: RegisterSellerStatusActivity) = activity.preferenceManager

        fun getBusinessProfileViewModelFor(activity: RegisterSellerStatusActivity) = activity.businessProfileViewModel

        fun getSubmissionHistoryViewModelFor(activity: RegisterSellerStatusActivity) = activity.submissionHistoryViewModel
    }
}

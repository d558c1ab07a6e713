/*
 * Shows a seller's shop profile. It asks ShopViewModel for the shop detail and its product
 * categories and fills the header, badges, counters and a two-tab pager (products, reviews) from
 * the Result values its LiveData observers receive. Favoriting is queued as background work and
 * reflected in the UI right away. Chat needs an app login plus a LorreVex session, sharing fetches
 * a URL first, and blocking the shop restarts the activity. Shop attributes are written back into
 * the activity's own intent so that the restart keeps them.
 */
package com.torlevel.android.presentation.catalog.shop

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.core.app.TaskStackBuilder

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.domain.catalog.shop.model.ShopCategory
import com.torlevel.android.presentation.catalog.listing.ShopViewModel
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.product.zoom.ZoomActivity
import com.torlevel.android.presentation.catalog.search.SearchProductInShopActivity
import com.torlevel.android.presentation.deeplink.AppDeepLink
import com.torlevel.android.presentation.deeplink.AppDeepLinkV2
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import com.torlevel.android.presentation.reusableviews.ViewPagerAdapter
import com.torlevel.android.presentation.review.ReviewShopFragment
import com.torlevel.android.presentation.share.ShareViewModel
import com.torlevel.android.service.workmanager.RefreshTokenWorkManager
import com.torlevel.android.service.workmanager.ToggleFavoriteSellerWorkManager
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.utilities.toFormattedNumberValue
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.click
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleo.utils.extensions.visible

import id.co.grosenia.android.R

import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Listener.TapCommonListener
import io.lorrevex.LorreVex.Listener.TapCoreGetContactListener
import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener
import io.lorrevex.LorreVex.Manager.TapCoreChatRoomManager
import io.lorrevex.LorreVex.Manager.TapCoreContactManager
import io.lorrevex.LorreVex.Manager.TapUI
import io.lorrevex.LorreVex.Model.TAPRoomModel
import io.lorrevex.LorreVex.Model.TAPUserModel

import kotlinx.android.synthetic.main.activity_shop_detail.*

import org.jetbrains.anko.share
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import unnamed.TorlevelDialogUtils

class ShopDetailActivity : TorlevelBaseActivity() {

    companion object {
        /**
         * The read-more button is shown only when the displayed description is longer than this
         * many characters.
         */
        private const val DESCRIPTION_MAX_LENGTH = 340
        /**
         * Passes only shop_id, so the other extras fall back to the defaults read in initIntent
         * (empty badge type, commission 0, reputation 1). A null context starts nothing.
         */
        fun start(context: Context?, shopId: String) {
            context?.startActivity<ShopDetailActivity>(
                "shop_id" to shopId
            )
        }
    }

    /**
     * Builds the back stack for the seller-profile deep link, so that pressing back from the shop
     * lands on MainActivity instead of leaving the app.
     */
    object DeepLinkIntents {
        /**
         * Returns TaskStackBuilder for launching corresponding activity with params through AppDeepLink
         */
        @AppDeepLink("/seller-profile/{shop_id}")
        @AppDeepLinkV2("/seller-profile/{shop_id}")
        @JvmStatic
        fun getDeepLinkTaskStackBuilder(context: Context): TaskStackBuilder {
            // The intent is built here with no extras.
            val taskDetailIntent = Intent(context, ShopDetailActivity::class.java)
            val taskListIntent = Intent(context, MainActivity::class.java)
            val builder = TaskStackBuilder.create(context)
            // Order matters: the first intent added sits at the bottom of the stack, so
            // MainActivity must go in before the detail screen.
            builder.addNextIntent(taskListIntent)
            builder.addNextIntent(taskDetailIntent)
            return builder
        }
    }

    private var defaultActiveTab = 0
    private lateinit var adapterShopFragment: ViewPagerAdapter
    private lateinit var reviewShopFragment: ReviewShopFragment
    private lateinit var productShopFragment: ProductShopFragment
    /**
     * Seeded from the shop response, then changed locally by toggleFavoriteSeller without
     * reloading the shop.
     */
    private var totalFavorites = 0
    private var isFavorite = false
    private val shopViewModel: ShopViewModel by viewModel()
    private val shareViewModel: ShareViewModel by viewModel()
    private val preferenceManager: PreferenceManager by inject()
    /**
     * Its auth result LiveData is observed at most once per activity, guarded by
     * isChatAuthObserved.
     */
    private val lorreVexAuthViewModel: LorreVexAuthenticationViewModel by inject()
    /**
     * Set on the first chat tap so that repeated taps do not stack more observers on the same auth
     * LiveData.
     */
    private var isChatAuthObserved = false
    private var shopId: String = emptyString()
    private var sellerBusinessId: String = emptyString()
    /**
     * commissionType, reputationShop and badgeType start from the intent extras and are
     * overwritten by showShopDetail once the shop loads. They feed the shop information dialog.
     */
    private var commissionType = 0
    private var commissionName: String = emptyString()
    /**
     * Defaults to 1, so one badge slot is drawn when no level is known.
     */
    private var reputationShop = 1
    private var badgeType: String = emptyString()
    private val preference: PreferenceManager by inject()
    private var totalSuccessTransaction: Int = 0
    /**
     * Total number of products across the shop's categories. In-shop search stays disabled while
     * it is 0.
     */
    private var countProductCategories: Int = 0
    private var shop: Shop? = null
    override val layoutResource = R.layout.activity_shop_detail

    override fun initLib() {}

    override fun initAction() {

        // A guest is sent to the login screen instead of toggling.
        btnFavorite click {
            if (preference.getBoolean("is_logged_in")) {
                toggleFavoriteSeller(shopId)
            } else {
                LoginActivity.start(this)
            }
        }
        // Chat needs both an app login and a LorreVex session. Without a stored phone number the
        // LorreVex session cannot be requested, so the tap does nothing.
        btnChat.setOnClickListener {
            if (preference.getBoolean("is_logged_in")) {
                if (!LorreVex.isAuthenticated()) {
                    if ("" != preferenceManager.getStringOrDefault("phone_number", "")) {
                        // The observer is attached before the request starts so the Loading and
                        // Success results are not missed. The observer is registered only once and
                        // serves later taps as well.
                        observeChatAuthentication()
                        authenticateLorreVex()
                    }
                } else {
                    openLorreVexChatRoom()
                }
            } else {
                LoginActivity.start(this)
            }
        }


        btnSearchBar click {
            // Before the shop has loaded, shop is null and both id and name reach the search
            // screen as the string "null".
            SearchProductInShopActivity.start(this,shop?.id.toString(),shop?.name.toString(),countProductCategories)
        }

        edtSearchQuery click {
            SearchProductInShopActivity.start(this,shop?.id.toString(),shop?.name.toString(),countProductCategories)
        }

        btnShareShop click {
            getDataSellerLoginURL()
        }

        toolbarShopDetail.setNavigationOnClickListener {
            onBackPressed()
        }

        // The label is chosen from the current state before the line count flips: at 5 lines the
        // button becomes "read less" and the text grows to 100 lines, and the next tap reverses
        // both.
        btnReadMore click {
            btnReadMore.text =
                if (txtShopDescription.maxLines == 5) getString(R.string.action_read_less) else getString(
                    R.string.action_read_more)
            txtShopDescription.maxLines =
                if (txtShopDescription.maxLines == 5) 100 else 5
        }

        btnInfoShopDetail click {
            showShopInformation(badgeType, commissionType, reputationShop, totalSuccessTransaction)
        }

        btnToTop click {
            // Expands the collapsing app bar with animation, which brings the header back into
            // view.
            shopAppbarLayout.setExpanded(true, true)
        }

        btnShopReport click {
            shopBlockir()
        }
    }

    override fun initIntent() {
        // Missing shop_id leaves an empty id, which is then used for every request and fragment.
        shopId = intent?.getStringExtra("shop_id") ?: ""
        // Stays -1 when the extra is absent.
        defaultActiveTab = intent.getIntExtra("selected_bottom_navigation_index_tab", -1)
        badgeType = intent.getStringExtra("badge_type") ?: emptyString()
        commissionType = intent.getIntExtra("commission_type", 0)
        reputationShop = intent.getIntExtra("reputation_shop", 1)
        totalSuccessTransaction = intent.getIntExtra("total_success_transaction", 0)
        countProductCategories = intent.getIntExtra("count_product_categories", 0)
    }

    override fun initProcess() {
        initObserver()
    }

    private fun initObserver() {
        // On Success, a blocked shop shows only the notice and skips showShopDetail, so the fields
        // keep their intent values.
        shopViewModel.detailShop.observe(this) { event ->
            when (event) {
                is Result.Loading -> msvDetailShop.showLoadingState()
                is Result.Success -> {
                    msvDetailShop.showContentState()
                    if (event.data.shopBlokirStatus){
                        noticeShopBlokir.visible()
                        detailShop.gone()
                    }else{
                        noticeShopBlokir.gone()
                        detailShop.visible()
                        showShopDetail(event.data)
                    }

                }
                is Result.Failure -> msvDetailShop.showErrorState(
                    message = event.message,
                    drawable = resources.getDrawable(R.drawable.ic_img_err_no_product) ,
                    action = getString(R.string.action_retry) to {
                        // Retry reloads both the detail and the categories, not just the detail.
                        loadDetailShop()
                    }
                )
            }
        }

        // The search bar is enabled only after a successful result whose summed product count is
        // above zero. Every other state resets the count to 0.
        shopViewModel.shopCategories.observe(this) { event ->
            when (event) {
                is Result.Loading -> {
                    countProductCategories = 0
                    btnSearchBar.isEnabled = false
                }
                is Result.Success -> {
                    val data = event.data
                    countProductCategories = countProductCategories(data)
                    // Stored in the intent so that the restart after blocking starts with the same
                    // count.
                    intent.putExtra("count_product_categories",countProductCategories)
                    // For example, categories with counts 3 and 4 give 7, which enables search.
                    if (countProductCategories > 0){
                        btnSearchBar.isEnabled = true
                    }else{
                        btnSearchBar.isEnabled = false
                    }
                }
                is Result.Failure -> {
                    countProductCategories = 0
                    btnSearchBar.isEnabled = false
                }
                is Result.Empty -> {
                    btnSearchBar.isEnabled = false
                    countProductCategories = 0
                }
            }
        }

        // Once the block is done, this activity restarts with its own intent, which still carries
        // the extras written back in initIntent/showShopDetail, so the new instance reloads the
        // shop and shows the blocked notice when the server reports it.
        shopViewModel.blockResult.observe(this) { event ->
            when (event) {
                is Result.Success -> {
                    startActivity(intent)
                    finish()
                }
                is Result.Failure -> TorlevelDialogUtils.showMessageOnlyTorlevelDialog(this, event.message.orEmpty())
            }
        }
    }

    /**
     * The blocked notice stays hidden until a detail result says the shop is blocked.
     */
    override fun initUI() {
        btnShareShop.visible()
        btnSortOptions.gone()
        loadDetailShop()
        initViewPager()
        noticeShopBlokir.gone()
    }

    private fun getFragmentTitles(): MutableList<String> {
        return mutableListOf(getString(R.string.label_product), getString(R.string.label_review))
    }

    /**
     * The fragment list and getFragmentTitles must keep the same order: product first, then
     * review.
     */
    private fun initViewPager() {
        productShopFragment = ProductShopFragment.newInstance(shopId)
        reviewShopFragment = ReviewShopFragment.newInstance(shopId)
        adapterShopFragment = ViewPagerAdapter(supportFragmentManager,
            listOf(productShopFragment,
                reviewShopFragment),
            getFragmentTitles())

        vpShopDetail.swipeEnabled = true
        // With only two pages, this keeps both fragments alive while the user switches tabs.
        vpShopDetail.offscreenPageLimit = 2
        vpShopDetail.adapter = adapterShopFragment
        // Builds the tabs from the adapter's page titles.
        tlShopDetail.setupWithViewPager(vpShopDetail)
    }
    /**
     * Starts both requests. Results come back only through the observers registered in
     * initObserver, and the failure retry calls this again.
     */
    fun loadDetailShop (){
        shopViewModel.run {
            loadDetailShop(shopId)
            loadShopCategories(ListingProductQuery(shops = shopId))
        }
    }

    /**
     * Caches the shop for chat, search and share, parses the badge level, and writes the derived
     * values back into the intent before drawing the header.
     */
    private fun showShopDetail(data: Shop) {
        shop = data
        sellerBusinessId = data.businessId
        commissionType = data.commissionGroupId
        // Group 1 shows the standard icon and 2 the premium icon. Any other id hides the icon.
        when (commissionType) {
            1 -> { imgPremium.setImageResource(R.drawable.ic_standard) }
            2 -> { imgPremium.setImageResource(R.drawable.ic_premium) }
            else -> { imgPremium.gone() }
        }
        commissionName = data.commissionGroupName.toString()
        val badgeLevel = data.shopBadgeLevel
        // A level is expected as a word and a number separated by a space, e.g. "Gold 3" gives
        // badgeType "gold" and reputationShop 3. A null level passes this check and is skipped by
        // the safe calls.
        if (badgeLevel != emptyString()) {
            val parameterBadgeLevel = badgeLevel?.split(" ".toRegex())?.toTypedArray()

            parameterBadgeLevel?.let {
                badgeType = parameterBadgeLevel[0].lowercase()
                reputationShop = (parameterBadgeLevel[1]).toInt()
            }

        }
        totalSuccessTransaction = data.totalSuccessOrder

        // These extras survive the self-restart in the blockResult observer, which reuses this
        // intent.
        intent.putExtra("badge_type",badgeType)
        intent.putExtra("commission_type",commissionType)
        intent.putExtra("reputation_shop",reputationShop)
        intent.putExtra("total_success_transaction",totalSuccessTransaction)

        // No commission group means there is no information to show, so the info button is
        // removed.
        if (commissionType == 0){
            btnInfoShopDetail.gone()
        }

        // Adds one badge per reputation point, e.g. 3 adds three icons. An unknown badge type
        // still adds views, made invisible, so they keep their space. A reputation below 1 adds
        // none.
        for (i in 1..reputationShop) {
            val badge = ImageView(this)

            when (badgeType) {
                "gold" -> {
                    badge.setImageResource(R.drawable.ic_badge_gold_small)
                }
                "silver" -> {
                    badge.setImageResource(R.drawable.ic_badge_silver_small)
                }
                "bronze" -> {
                    badge.setImageResource(R.drawable.ic_badge_bronze_small)
                }
                else -> {
                    badge.invisible()
                }
            }

            // Padding is in pixels, not dp.
            badge.setPadding(3, 0, 3, 0)
            layoutBasicBadge.addView(badge)
        }

        txtShopName.text = data.name
        txtShopLocation.text = data.location
        // The "-" placeholder is what the read-more length check below measures when there is no
        // description.
        txtShopDescription.text = if (data.description.isNotEmpty()) data.description else "-"
        imgBusinessForSellerProfile.setImageUrl(this, data.logoUrl,
            pbBusinessForSellerProfile, R.drawable.img_default_shop)
        totalFavorites = data.totalFavorited
        txtTotalFavoriteSeller.text = totalFavorites.toString()
        isFavorite = data.isFavorited
        setSellerFavorite(isFavorite)
        edtSearchQuery.hint = String.format(getString(R.string.hint_search_product_in_shop), data.name)

        //Temporary closed
        if (data.isTemporaryClosed) {
            tvTemporaryClosedMessage.text = data.temporaryClosedMessage
            llTemporaryClosed.visibility = View.VISIBLE
        } else {
            // Only the closed branch sets the message. The title text is cleared here and is never
            // set in this method.
            tvTemporaryClosedTitle.text = ""
            tvTemporaryClosedMessage.text = ""
            llTemporaryClosed.visibility = View.GONE
        }

        if (txtShopDescription.text.length > DESCRIPTION_MAX_LENGTH) {
            btnReadMore.visible()
        } else {
            btnReadMore.gone()
        }
        // "Y" shows the official-brand mark and any other value shows the verified-store mark.
        // Both views are checked so that a layout lacking either is left untouched.
        if (data.isOfficialStore == "Y") {
            if (imgVerifiedStoreForSellerProfile.isNotNull() && imgOfficialBrandForSellerProfile.isNotNull()) {
                imgOfficialBrandForSellerProfile.visible()
                imgVerifiedStoreForSellerProfile.gone()
            }
        } else {
            if (imgVerifiedStoreForSellerProfile.isNotNull() && imgOfficialBrandForSellerProfile.isNotNull()) {
                imgVerifiedStoreForSellerProfile.visible()
                imgOfficialBrandForSellerProfile.gone()
            }
        }
        //untuk mengubah icon info product

        if (data.shopTotalReview >= 5) {
            ratingShopForSellerProfile.rating = data.shopRating.toFloat()
            ratingShopForSellerProfile.visible()
            tvValueRatingForSellerProfile.text = String.format("%s",data.shopTotalReview.toString())
            tvValueRatingForSellerProfile.visible()
            tvSampleReview.visible()

        } else {
            ratingShopForSellerProfile.gone()
            tvValueRatingForSellerProfile.gone()
            tvSampleReview.gone()
        }

        // Tapping the logo opens the zoom screen at index 0 with that single image. An empty logo
        // URL makes the tap do nothing.
        imgBusinessForSellerProfile click {
            val images = ArrayList<String>()
            if (data.logoUrl.isNotEmpty()) {
                images.addAll(listOf(data.logoUrl))
                ZoomActivity.start(this, 0, images)
            }
        }


        // The favorites row is hidden at zero. toggleFavoriteSeller shows or hides it again as the
        // count changes locally.
        if (data.totalFavorited == 0){
            llFavoritedForSellerProfile.gone()
        }else{
            llFavoritedForSellerProfile.visible()
        }

        // The completed-order count is shown only from 10 orders upward, formatted by
        // toFormattedNumberValue.
        if (data.totalSuccessOrder.isNotNull() && data.totalSuccessOrder >= 10) {
            tvValueTotalTransactionForSellerProfile.text = String.format("%s",
                data.totalSuccessOrder.toFormattedNumberValue())
            tvValueTotalTransactionForSellerProfile.visible()
            imgTotalTransactionForSellerProfile.visible()
            tvSampleTotalTransactionSuccess.visible()
        } else {
            imgTotalTransactionForSellerProfile.gone()
            tvValueTotalTransactionForSellerProfile.gone()
            tvSampleTotalTransactionSuccess.gone()
        }

        // Viewing one's own shop (ids compared ignoring case) removes chat, favorite and the info
        // button.
        if (shopId.equals(preferenceManager.getString("shop_id"),
                true)) {
            clChat.gone()
            btnFavorite.gone()
            btnInfoShopDetail.gone()
        }

    }

    /**
     * Queues the server toggle and then updates the UI optimistically. The queued work's result is
     * not read here, so the screen is not corrected if it fails. For example, unfavoriting with 1
     * favorite hides the row and sets 0, while with 3 it shows 2.
     */
    private fun toggleFavoriteSeller(shopId: String) {
        ToggleFavoriteSellerWorkManager.enqueueToggle(shopId)
        isFavorite = !isFavorite
        setSellerFavorite(isFavorite)
        if (isFavorite) {
            totalFavorites++
            llFavoritedForSellerProfile.visible()
            txtTotalFavoriteSeller.text = totalFavorites.toString()
        } else {
            // Clamps at zero so that the counter never goes negative.
            if (totalFavorites - 1 <= 0) {
                llFavoritedForSellerProfile.gone()
                totalFavorites = 0
            } else {
                totalFavorites--
            }
            txtTotalFavoriteSeller.text = totalFavorites.toString()
        }
    }

    /**
     * Called after a LorreVex session is established, and also from the failure dialog's primary
     * action. It opens the seller's chat room, marks the user logged in and schedules the token
     * refresh job.
     */
    fun onSucceedLogin() {
        openLorreVexChatRoom()
        preferenceManager.saveBoolean("is_logged_in", true)
        RefreshTokenWorkManager.schedule()
    }

    /**
     * Sends the stored phone number and the device's ANDROID_ID. The lint warning about hardware
     * identifiers is suppressed for that read.
     */
    @SuppressLint("HardwareIds")
    private fun authenticateLorreVex() {
        lorreVexAuthViewModel.authenticate(preferenceManager.getStringOrDefault("phone_number",""),
        Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID))
    }

    /**
     * Loading shows the base-class loader, and every outcome hides it again. The observer lives
     * with the activity's lifecycle.
     */
    private fun observeChatAuthentication() {
        if (isChatAuthObserved) return
        isChatAuthObserved = true
        lorreVexAuthViewModel.getAuthResult().observe(this, { event ->
            when (event) {
                is Result.Loading -> {
                    showLoading()
                }

                is Result.Success -> {
                    // The ticket from the backend is exchanged for a LorreVex session. Only a
                    // successful exchange goes on to open the chat room.
                    LorreVex.authenticateWithAuthTicket(event.data.ticket, false, object : TapCommonListener() {
                        override fun onSuccess(successMessage: String?) {
                            hideLoading()
                            onSucceedLogin()
                        }

                        override fun onError(errorCode: String?, errorMessage: String?) {
                            hideLoading()
                            showLorreVexAuthFailedDialog()
                        }
                    })
                }

                is Result.Failure -> {
                    hideLoading()
                    // The failure message, when present, is logged to Crashlytics before the user
                    // is told.
                    event.message?.let {
                        FirebaseCrashlytics.getInstance().log(it)
                    }
                    showLorreVexAuthFailedDialog()
                }

            }
        })
    }

    /**
     * Choosing the primary action still runs onSucceedLogin, so the user tries to open the chat
     * room even though LorreVex authentication failed. Retry repeats the authentication request.
     */
    fun showLorreVexAuthFailedDialog() {
        // The dialog cannot be dismissed by tapping outside, so the user must choose to continue
        // or retry.
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            title = getString(R.string.label_error_ocurred),
            message = getString(R.string.message_chat_activation_failed),
            positive = getString(R.string.action_pass),
            positiveListener = {
                onSucceedLogin()
            },
            negative = getString(R.string.action_retry),
            negativeListener = {
                authenticateLorreVex()
            },
            cancelable = false
        )
    }

    /**
     * Two chained lookups: contact by LorreVex user ID, then the personal room with that user. The
     * progress bar is cleared on success and on either error.
     */
    private fun openLorreVexChatRoom() {
        showHideChatProgressBar(true)
        // The LorreVex user ID of the seller is the business id prefixed with "99", e.g. business
        // id 123 gives "99123". If the shop has not loaded yet this becomes "99null".
        TapCoreContactManager.getInstance().getUserDataWithXCUserID("99${shop?.businessId}", object : TapCoreGetContactListener() {

            override fun onSuccess(user: TAPUserModel?) {
                TapCoreChatRoomManager.getInstance().getPersonalChatRoom(user, object : TapCoreGetRoomListener() {
                    override fun onSuccess(room: TAPRoomModel?) {
                        showHideChatProgressBar(false)

                        TapUI.getInstance().openChatRoom(
                            this@ShopDetailActivity,
                            room?.roomID,
                            room?.roomName,
                            room?.roomImage,
                            room?.roomType ?: 1,
                            room?.roomColor
                        )
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        showHideChatProgressBar(false)
                    }
                })
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                showHideChatProgressBar(false)
            }
        })
    }

    /**
     * The chat button is made invisible rather than gone, so the layout keeps its space while the
     * progress bar shows.
     */
    fun showHideChatProgressBar(shown: Boolean) {
        if (shown) {
            pbInitChat.visible()
            btnChat.invisible()
        } else {
            pbInitChat.gone()
            btnChat.visible()
        }
    }

    /**
     * The home item goes back, and super is still called afterwards, so its return value is what
     * is reported.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Switches between the favorited look (unfavorite label, frostbite text, bordered background)
     * and the default look (favorite label, white text, filled background).
     */
    private fun setSellerFavorite(isFavorite: Boolean) {
        if (isFavorite) {
            txtSellerFavorite.text =
                getString(R.string.action_unfavorite_seller)
            txtSellerFavorite.setTextColor(resources.getColor(R.color.colorFrostbite))
            txtSellerFavorite.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.drawable.ic_favorite_active),
                null,
                null,
                null
            )
            btnFavorite.setBackgroundResource(R.drawable
                .bg_white_border_frostbite_radius_5)
        } else {
            txtSellerFavorite.text = getString(R.string.action_favorite_seller)
            txtSellerFavorite.setTextColor(resources.getColor(R.color.colorWhite))
            txtSellerFavorite.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.drawable.ic_favorite),
                null,
                null,
                null
            )
            btnFavorite.setBackgroundResource(R.drawable
                .bg_frostbite_rounded)
        }
    }

    /**
     * Every tap calls fetchShopShareUrl again and attaches an observer to the LiveData returned by
     * that call. A Success hides the loader and opens the share sheet.
     */
    private fun getDataSellerLoginURL(){
        shareViewModel.run {
            fetchShopShareUrl(shopId).observe(this@ShopDetailActivity){ event ->
                when(event){
                    is Result.Loading ->{
                        showTorlevelLoading()
                    }
                    is Result.Failure ->{
                        hideTorlevelLoading()
                        TorlevelDialogUtils.showTorlevelDialog(this@ShopDetailActivity,
                            title = getString(R.string.label_error_ocurred),
                            message = getString(R.string.error_get_sharing_url),
                            positive = getString(R.string.action_ok) ,
                            positiveListener = {})
                    }
                    is Result.Success ->{
                        hideTorlevelLoading()
                        val data = event.data
                        shareProductDetail(data)
                    }
                }
            }
        }

    }

    /**
     * The share text is built from the format string with the shop name (empty if the shop is not
     * loaded) and the URL. The raw format string is also passed as the subject.
     */
    private fun shareProductDetail(shareUrl: String){
        val content = String.format(getString(R.string.label_content_share_a_shop), shop?.name ?: "", shareUrl)
        share(content,getString(R.string.label_content_share_a_shop))
    }

    /**
     * Blocking runs only after the user confirms. The outcome arrives through the blockResult
     * observer in initObserver.
     */
    private fun shopBlockir(){
        TorlevelDialogUtils.showTorlevelDialog(this,
            title = getString(R.string.label_blockir_shop),
            message = getString(R.string.message_blockir_shop),
            positive = getString(R.string.action_blockir),
            positiveListener = {
               shopViewModel.blockShop(shopId)
            },
            negative = getString(R.string.action_cancel),
            cancelable = true)
    }

    /**
     * Adds up the product count of every category, so an empty list gives 0.
     */
    private fun countProductCategories(data: List<ShopCategory>): Int {
        var count = 0

        data.forEach {
            count += it.count
        }
        return count
    }
}

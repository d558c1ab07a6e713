/*
 * Shows a preview of either a product listing or the user's own shop profile, then sends the
 * listing into a LorreVex personal chat with the shop and opens that room. initIntent fills
 * product, shopName and shareType, initUI binds the views and connects LorreVex, and initProcess
 * picks which preview to fill from shareType. The send button and the toolbar send action both go
 * through callSendListing, which either sends at once or first runs authentication:
 * authenticateLorreVex asks the view model for a ticket, observeChatAuthentication trades it for a
 * session, and onSucceedLogin sends. Shop-preview state is shared between two observers through
 * the categories and businessProfile fields.
 */
package com.torlevel.android.presentation.chat

import android.content.Context
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.catalog.product.model.DetailProduct
import com.torlevel.android.domain.membership.businessowner.businessprofile.model.BusinessProfile
import com.torlevel.android.presentation.category.CategoryViewModel
import com.torlevel.android.presentation.membership.businessowner.chat.LorreVexAuthenticationViewModel
import com.torlevel.android.presentation.membership.businessowner.profile.BusinessProfileViewModel
import com.torlevel.android.presentation.membership.buyer.profile.BuyerProfileViewModel
import com.torlevel.android.service.workmanager.RefreshTokenWorkManager
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.getCurrencyRange
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Listener.TapCommonListener
import io.lorrevex.LorreVex.Listener.TapCoreGetContactListener
import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener
import io.lorrevex.LorreVex.Listener.TapCoreSendMessageListener
import io.lorrevex.LorreVex.Manager.TapCoreChatRoomManager
import io.lorrevex.LorreVex.Manager.TapCoreContactManager
import io.lorrevex.LorreVex.Manager.TapCoreMessageManager
import io.lorrevex.LorreVex.Manager.TapUI
import io.lorrevex.LorreVex.Model.TAPMessageModel
import io.lorrevex.LorreVex.Model.TAPRoomModel
import io.lorrevex.LorreVex.Model.TAPUserModel
import kotlinx.android.synthetic.main.activity_listing_preview.*
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import unnamed.TorlevelDialogUtils

/**
 * Single screen for three share types; the layout holds a listing block and a shop block, and only
 * the one matching shareType is filled.
 */
class SharePreviewActivity : TorlevelBaseActivity() {

    override val layoutResource = R.layout.activity_listing_preview

    private val categoryViewModel: CategoryViewModel by viewModel()
    private val businessProfileViewModel: BusinessProfileViewModel by viewModel()
    private val buyerProfileViewModel: BuyerProfileViewModel by viewModel()
    /**
     * Resolved with Koin's inject rather than the viewModel delegate, so this instance is not
     * obtained from the activity's ViewModel store.
     */
    private val lorreVexAuthViewModel: LorreVexAuthenticationViewModel by inject()
    private val preferenceManager: PreferenceManager by inject()

    /**
     * Stays null when no product extra was passed; every use is guarded by a null check or let, so
     * a null product leaves the listing preview empty and sends nothing.
     */
    private var product: DetailProduct? = null
    /**
     * Comma-joined category names, empty until the selected-categories Success arrives.
     */
    private var categories: String = emptyString()
    /**
     * Overrides the product's shop name in the toolbar title when non-empty; start() passes no
     * shop_name extra, so it is null on that path.
     */
    private var shopName: String? = null
    private var businessProfile: BusinessProfile? = null

    /**
     * Only a default; initIntent always replaces it with the required share_type extra.
     */
    private var shareType: String = "share_seller_listing" // share_seller_listing, share_shop, share_buyer_listing

    override fun initIntent() {
        product = intent.getParcelableExtra("product_detail")
        shopName = intent.getStringExtra("shop_name")
        // start() always supplies this extra, defaulting to share_buyer_listing.
        shareType = intent.getStringExtra("share_type")!!
    }

    override fun initLib() {}

    override fun initAction() {
        btnSendListing.onClick { callSendListing() }
    }

    override fun initUI() {
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            // The title template gets shopName when it is non-empty, else the product's shop name,
            // e.g. shopName "" and product shop "Maju" give the title filled with "Maju".
            it.title = String.format(
                getString(R.string.title_share_listing),
                if (shopName.isNullOrEmpty()) product?.shop?.name else shopName
            )
            it.setDisplayHomeAsUpEnabled(true)
        }

        // These lateinit views are bound here, so showListingPreview must not run before initUI.
        tvShopName = findViewById(R.id.tvShopName)
        tvShopAddress = findViewById(R.id.tvShopAddress)
        tvProductName = findViewById(R.id.tvProductName)
        tvProductPrice = findViewById(R.id.tvProductPrice)
        tvProductMinQty = findViewById(R.id.tvProductMinQty)

        imgProduct = findViewById(R.id.imgProductPhoto)
        imgShopLogo = findViewById(R.id.imgShop)
        // Connection errors are ignored here; sending still checks LorreVex.isAuthenticated()
        // separately.
        LorreVex.connect(object : TapCommonListener() {
            // Captured when the listener is built, before connect finishes, so it records whether
            // LorreVex was already connected at this call. Only in that case does a successful
            // connect re-run authentication.
            private val isRefreshConnected = LorreVex.isConnected()

            override fun onSuccess(successMessage: String) {
                // Only starts the view-model request; the ticket is exchanged for a session only
                // after callSendListing has registered observeChatAuthentication.
                if (isRefreshConnected) authenticateLorreVex()
            }

            override fun onError(errorCode: String, errorMessage: String) {
            }
        })
    }

    override fun initProcess() {
        // Only share_shop shows the shop profile; share_seller_listing and every other value,
        // including start()'s default share_buyer_listing, show the listing.
        when (shareType) {
            "share_shop" -> observeShopData()
            "share_seller_listing" -> showListingPreview()
            else -> {
                showListingPreview()
            }
        }
    }

    private fun observeShopData() {
        // Failure only hides the spinner, so the shop layout stays hidden when the profile cannot
        // be loaded.
        businessProfileViewModel.profileResult.observe(this) {
            when (it) {
                is Result.Loading -> showLoading()
                is Result.Success -> {
                    hideLoading()
                    showShopInfo(it.data)
                }
                is Result.Failure -> {
                    hideLoading()
                }
            }
        }
        // Load is requested after the observer is attached, so its results reach the observer
        // above.
        businessProfileViewModel.loadProfile()

        // showShopInfo() reads categories. If the profile Success arrives first, the categories
        // field is filled in when this Success arrives.
        categoryViewModel.getSelectedCategories().observe(this) {
            when (it) {
                is Result.Success -> {
                    val list = it.data
                    // Example: categories named "Rice" and "Sugar" become "Rice,Sugar"; Loading
                    // and Failure results are ignored and keep the previous text.
                    categories = list.map { it.name }.joinToString(",")
                    // A non-null businessProfile means showShopInfo already wrote the older
                    // categories value, so the view is refreshed here.
                    if (businessProfile != null) {
                        findViewById<TextView>(R.id.tvShopCategories).text = categories
                    }
                }
            }
        }

        categoryViewModel.fetchSelectedCategories(true)
    }

    private fun authenticateLorreVex() {
        // Authenticates with the stored phone number (empty when unset) and the device's
        // ANDROID_ID secure setting.
        lorreVexAuthViewModel.authenticate(
            preferenceManager.get("phone_number", ""),
            android.provider.Settings.Secure.getString(
                contentResolver,
                android.provider.Settings.Secure.ANDROID_ID
            )
        )
    }

    private fun callSendListing() {
        // When LorreVex is not authenticated, sending waits for login. onSucceedLogin() then sends
        // the listing.
        if (!LorreVex.isAuthenticated()) {
            // With no stored phone number, neither the observer nor authentication is started and
            // the tap has no effect.
            if ("" != preferenceManager.get("phone_number", "")) {
                observeChatAuthentication()
                authenticateLorreVex()
            }
        } else {
            sendListingAndOpenLorreVexChatRoom()
        }
    }

    private fun sendListingAndOpenLorreVexChatRoom() {
        // Without a product nothing is built or sent.
        if (product != null) {
            // Shop details are nested as a map under metadata["shop"]; isNpwpAvailable is always
            // sent as false.
            val shop = HashMap<String, Any>()
            shop["address"] = product!!.shop.location
            shop["id"] = product!!.shop.id
            shop["isNpwpAvailable"] = false
            shop["logo"] = product!!.shop.logoUrl
            shop["name"] = product!!.shop.name

            val metadata = HashMap<String, Any>()
            metadata["id_product"] = product!!.product.id
            // Uses the first product image, so the listing must carry at least one image.
            metadata["image"] = product!!.product.images[0]
            metadata["minQty"] = product!!.product.qtyMin
            metadata["name_product"] = product!!.product.name

            // Same price range string the preview shows, built from priceMin and priceMax.
            metadata["price"] = getCurrencyRange(product!!.product.priceMin, product!!.product.priceMax)

            // Buyer identity fields come from preferences and fall back to empty strings when
            // absent.
            metadata["sender_buyer_id"] = preferenceManager.get("user_id", emptyString())
            metadata["shop"] = shop
            metadata["caption"] = etComment.text.toString()
            metadata["buyerShopName"] = preferenceManager.get("shop_name", emptyString())
            metadata["buyerBusinessId"] = preferenceManager.get("business_id", emptyString())

            // Each step runs inside the previous step's success callback: contact lookup by the
            // shop's chatId, then its personal room, then building and sending the custom message,
            // then opening the room.
            TapCoreContactManager.getInstance()
                .getUserDataWithXCUserID(product!!.shop.chatId, object : TapCoreGetContactListener() {
                    override fun onSuccess(user: TAPUserModel?) {
                        TapCoreChatRoomManager.getInstance().getPersonalChatRoom(
                            user,
                            object : TapCoreGetRoomListener() {
                                override fun onSuccess(room: TAPRoomModel?) {
                                    // The message carries the fixed body text, the type code 3001
                                    // and the metadata map built above.
                                    val message =
                                        TapCoreMessageManager.getInstance().constructLorreVexMessageModel(
                                            "\ud83d\udcb0 Nego",
                                            room!!,
                                            3001,
                                            metadata
                                        )
                                    TapCoreMessageManager.getInstance()
                                        .sendCustomMessage(
                                            message,
                                            object : TapCoreSendMessageListener() {
                                                override fun onSuccess(tapMessage: TAPMessageModel?) {
                                                    // The room is opened from the room model's own
                                                    // fields only after the send succeeds.
                                                    TapUI.getInstance().openChatRoom(
                                                        this@SharePreviewActivity,
                                                        room.roomID,
                                                        room.roomName,
                                                        room.roomImage,
                                                        room.roomType,
                                                        room.roomColor
                                                    )
                                                    finishActivity()
                                                }

                                                override fun onError(
                                                    tapMessage: TAPMessageModel?,
                                                    errorCode: String?,
                                                    errorMessage: String?
                                                ) {
                                                }
                                            }
                                        )
                                }
                            })
                    }
                })
        }
    }

    /**
     * Bound in initUI; reading one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var tvShopName: TextView
    private lateinit var tvShopAddress: TextView
    private lateinit var tvProductName: TextView
    private lateinit var tvProductPrice: TextView
    private lateinit var tvProductMinQty: TextView

    private lateinit var imgProduct: ImageView
    private lateinit var imgShopLogo: ImageView

    private fun showListingPreview() {
        // The listing block is made visible even when product is null, leaving its fields
        // unfilled.
        layoutListing.visible()

        product?.let {
            // Falls back to the default shop drawable when the image cannot be shown.
            imgProduct.setImageUrl(this, it.product.images[0], R.drawable.img_default_shop)
            tvShopName.text = it.shop.name
            tvShopAddress.text = it.shop.location
            imgShopLogo.setImageUrl(this, it.shop.logoUrl)

            tvProductName.text = it.product.name
            tvProductPrice.text = getCurrencyRange(it.product.priceMin, it.product.priceMax)

            // Example: qtyMin 10 with a first variant whose unitType is "kg" fills the template
            // with 10 and "kg"; with no variants the unit is "pcs".
            tvProductMinQty.text = getString(R.string.label_min_quantity_in_unit).format(
                it.product.qtyMin, if (it.product.variants.size > 0) it.product.variants[0].unitType else "pcs"
            )
        }
    }

    private fun showShopInfo(data: BusinessProfile) {
        // Storing the profile lets later category results update the categories text directly.
        businessProfile = data

        findViewById<View>(R.id.layoutShop).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvBusinessName).text = data.name
        findViewById<TextView>(R.id.tvBusinessLocation).text = data.location
        findViewById<TextView>(R.id.tvShopOwnerName).text = preferenceManager.getString("user_name")
        // May still be empty here; the categories observer rewrites it when its Success arrives.
        findViewById<TextView>(R.id.tvShopCategories).text = categories
        // An empty taxNo selects the unavailable label, any other value the available one.
        findViewById<TextView>(R.id.tvShopNpwp).text = getString(
            if (data.taxNo.isEmpty()) R.string.label_npwp_unavailable else R.string.label_npwp_available
        )
        findViewById<ImageView>(R.id.imgBusinessLogo).setImageUrl(this, data.logo, R.drawable.img_default_shop)
    }

    /**
     * Chat
     */

    private fun observeChatAuthentication() {
        // Loading shows the spinner, Success exchanges the ticket, Failure logs the message and
        // offers retry.
        lorreVexAuthViewModel.getAuthResult().observe(this) {
            when (it) {
                is Result.Loading -> {
                    // Debug logging runs only when at least one Timber tree is planted.
                    if (Timber.treeCount() > 0)
                        Timber.d("loading")
                    showLoading()
                }
                is Result.Success -> {
                    if (Timber.treeCount() > 0)
                        Timber.d("chat-setUser-succeed")
                    // The server ticket from the view model is exchanged for a LorreVex session.
                    // Only after that succeeds is the listing sent.
                    LorreVex.authenticateWithAuthTicket(
                        it.data.ticket,
                        true,
                        object : TapCommonListener() {
                            override fun onError(errorCode: String?, errorMessage: String?) {
                                if (Timber.treeCount() > 0)
                                    Timber.d("chat-setUser-failed")
                                hideLoading()
                                showLorreVexAuthFailedDialog()
                            }

                            override fun onSuccess(successMessage: String?) {
                                hideLoading()
                                onSucceedLogin()
                            }
                        }
                    )
                }
                is Result.Failure -> {
                    if (Timber.treeCount() > 0)
                        Timber.d("chat-setUser-failed")
                    hideLoading()
                    // A failure without a message only hides the spinner, with no log or dialog.
                    it.errorMsg?.let { msg ->
                        FirebaseCrashlytics.getInstance().log(msg)
                        if (Timber.treeCount() > 0)
                            Timber.d(msg)
                        showLorreVexAuthFailedDialog()
                    }
                }
            }
        }
    }

    /**
     * Sending is started first but completes asynchronously, so the logged-in flag and the
     * refresh-token schedule are set before the message is actually sent.
     */
    private fun onSucceedLogin() {
        sendListingAndOpenLorreVexChatRoom()
        preferenceManager.set("is_logged_in", true)
        RefreshTokenWorkManager.schedule()
    }

    /**
     * The pass action proceeds as after a successful login; retry re-runs authenticateLorreVex,
     * whose result reaches the observer already registered.
     */
    private fun showLorreVexAuthFailedDialog() {
        TorlevelDialogUtils.showTorlevelDialog(
            this,
            getString(R.string.label_error_ocurred),
            getString(R.string.message_chat_activation_failed),
            getString(R.string.action_pass),
            { onSucceedLogin() },
            getString(R.string.action_retry),
            {
                authenticateLorreVex()
            },
            false
        )
    }

    /**
     * Home closes the screen, the send action follows the same path as the send button, and the
     * superclass result is always returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.action_send -> {
                callSendListing()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * Start SharePreviewActivity.
         */
        @JvmStatic
        fun start(context: Context, product: DetailProduct?, shareType: String = "share_buyer_listing") {
            // Passes only the product and share type, so the title falls back to the product's
            // shop name.
            context.startActivity<SharePreviewActivity>(
                "product_detail" to product,
                "share_type" to shareType
            )
        }
    }
}

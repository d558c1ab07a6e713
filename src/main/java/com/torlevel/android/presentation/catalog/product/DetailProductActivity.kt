/*
 * Shows one product's detail screen: it reads the product id and optional home-banner fields from
 * the launching intent, asks ProductViewModel for the detail and renders the result into one of
 * two layouts, chosen by whether the product uses tiering prices. initIntent must run before
 * initProcess, because loadProductDetail reads the lateinit productId. Every Result the view model
 * emits goes through initObserver to showData, which stores detailProduct and then fills the
 * toolbar, images, price, shop, variant, information and tag sections. Click handlers and the
 * share menu read detailProduct through let, so taps before the first successful load do nothing.
 */
package com.torlevel.android.presentation.catalog.product

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem

import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.catalog.content.banner.model.Banner
import com.torlevel.android.domain.catalog.product.model.DetailProduct
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.presentation.catalog.product.adapters.ProductInformationAdapter
import com.torlevel.android.presentation.catalog.product.adapters.ProductTieringPriceAdapter
import com.torlevel.android.presentation.catalog.product.adapters.SliderImageAdapter
import com.torlevel.android.presentation.catalog.product.zoom.ZoomActivity
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.presentation.chat.SharePreviewActivity
import com.torlevel.android.presentation.deeplink.AppDeepLink
import com.torlevel.android.presentation.deeplink.AppDeepLinkV2
import com.torlevel.android.presentation.main.MainActivity
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.torlevel.android.presentation.membership.buyer.profile.BuyerProfileViewModel
import com.torlevel.android.presentation.order.cart.CartActivity
import com.torlevel.android.presentation.order.cart.CartViewModel
import com.torlevel.android.presentation.order.orderquantity.OrderQuantityActivity
import com.torlevel.android.presentation.order.returnpolicy.ReturnPolicyActivity
import com.torlevel.android.presentation.share.ShareViewModel
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.extensions.setImageUrl
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.getCurrencyRange
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.torlevel.android.util.utilities.toFormattedNumberValue
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleo.utils.extensions.visible

import id.co.grosenia.android.R

import kotlinx.android.synthetic.main.activity_detail_product.*

import org.jetbrains.anko.share
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

import unnamed.TorlevelDialogUtils

class DetailProductActivity : TorlevelBaseActivity(),ProductTieringPriceAdapter.Listener {

    /**
     * start puts the product id under "product_id", the key initIntent reads back; a null context
     * makes the call do nothing.
     */
    companion object {
        const val SPECIFICATION_PRODUCT_TAG = "specification_product"

        fun start(context: Context?, productId: String) {
            context?.startActivity<DetailProductActivity>("product_id" to productId)
        }
    }

    /**
     * Deep links to /products/{product_id} open this screen with MainActivity beneath it, so going
     * back from a deep-linked product lands on the home screen. The intent built here adds no
     * product_id extra itself.
     */
    object DeepLinkIntents {
        @AppDeepLink("/products/{product_id}")
        @AppDeepLinkV2("/products/{product_id}")
        @JvmStatic
        fun getDeepLinkTaskStackBuilder(context: Context): TaskStackBuilder {
            val intent = Intent(context, DetailProductActivity::class.java)
            val intentHome = Intent(context, MainActivity::class.java)
            // The order of addNextIntent matters: the first intent is the bottom of the back stack
            // and the last one is the screen shown.
            val intentTaskStak = TaskStackBuilder.create(context)
            intentTaskStak.addNextIntent(intentHome)
            intentTaskStak.addNextIntent(intent)
            return intentTaskStak
        }

    }

    /**
     * Stays null until the first successful load, and is replaced on each later success.
     */
    private var detailProduct: DetailProduct? = null
    private lateinit var imageAdapter: SliderImageAdapter
    private lateinit var productInformationAdapter: ProductInformationAdapter
    /**
     * Assigned in initIntent, falling back to an empty string when the extra is absent; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var productId: String
    private val viewModel by viewModel<ProductViewModel>()
    private val cartViewModel by viewModel<CartViewModel>()
    private var statusMultipleBuy: Boolean = false
    private val buyerProductViewModel by viewModel<BuyerProfileViewModel>()
    private val shareViewModel by viewModel<ShareViewModel>()
    private var totalFavorited: Int = 0
    /**
     * These three banner fields come from the intent and are copied into dataBanner for analytics
     * when Buy Now is tapped with a non-empty bannerId.
     */
    private var bannerId: String = emptyString()
    private var bannerName: String = emptyString()
    private var bannerType: String = emptyString()
    private var dataBanner: Banner = Banner()
    /**
     * Stays 0 until a successful load copies the shop's policyMaxReturnDays.
     */
    private var policyMaxReturnDayz: Int = 0
    private var buyerBusinessId: String = emptyString()
    private val preference by inject<PreferenceManager>()
    /**
     * Created on first access, which is initUI's setListener call. This activity is passed both to
     * the constructor and to setListener.
     */
    private val productTieringPriceAdapter: ProductTieringPriceAdapter by lazy { ProductTieringPriceAdapter(this) }
    override val layoutResource: Int = R.layout.activity_detail_product

    private fun completingProductInformation(
        productInformations: MutableList<Pair<String, String>>, product: Product
    ) {
        // The weight shows without decimals when it is whole: 250.0 becomes 250, 250.0 == 250.0,
        // so it reads "250"; 250.5 becomes 250, 250.0 != 250.5, so it reads "250.5". A missing
        // "after_packaging" entry or a null weight adds no row.
        product.dimensions["after_packaging"]?.weight?.let { weight ->
            if (weight.toInt().toDouble() == weight) {
                productInformations.add(
                    Pair(
                        getString(R.string.label_weight), getString(
                            R.string.label_weight_in_gram_formatted, weight.toInt().toString()
                        )
                    )
                )
            } else {
                productInformations.add(
                    Pair(
                        getString(R.string.label_weight), getString(
                            R.string.label_weight_in_gram_formatted, weight.toString()
                        )
                    )
                )
            }
        }
        // A stock row is added only when there is exactly one variant. With more variants,
        // setupUiForVariantInfo shows the variant tab instead.
        if (product.variants.isNotNull() && product.variants.size == 1) {
            productInformations.add(
                Pair(
                    getString(R.string.label_qty_stock),
                    product.variants[0].qtyStock.toString()
                )
            )
        }
        // The SKU row is skipped when sku is null.
        product.sku?.let {
            productInformations.add(Pair(getString(R.string.label_sku), it))
        }
    }

    /**
     * Fetches the share URL and drives the loading overlay. Success hands the URL, cast to String,
     * to shareProductDetail. Failure hides the overlay and shows a dialog whose OK action does
     * nothing.
     */
    private fun getDataProductURL() {
        shareViewModel.fetchProductShareUrl(productId).observe(this, Observer { result ->
            when (result) {
                is Result.Loading -> showTorlevelLoading()
                is Result.Failure -> {
                    hideTorlevelLoading()
                    TorlevelDialogUtils.showTorlevelDialog(
                        this@DetailProductActivity,
                        getString(R.string.label_error_ocurred),
                        getString(R.string.error_get_sharing_url),
                        getString(R.string.action_ok),
                        {}
                    )
                }
                is Result.Success -> {
                    hideTorlevelLoading()
                    shareProductDetail(result.data as String)
                }
                else -> Unit
            }
        })
    }

    private fun openPreviewCustomChat() {
        SharePreviewActivity.start(this, detailProduct)
    }

    /**
     * Maps each Result from the detail LiveData onto the multi-state view: loading spinner,
     * rendered content, or an error state with a retry button.
     */
    private fun initObserver() {
        if (Timber.treeCount() > 0) {
            Timber.d("masuk detail yaaaaa")
        }
        viewModel.getDetailProduct().observe(this, Observer {
            when (it) {
                is Result.Loading -> msvDetailProduct.showLoadingState()
                is Result.Success -> {
                    msvDetailProduct.showContentState()
                    showData(it.data)
                    // The tiering list is refilled on every success, even when the product renders
                    // in the non-tiering layout.
                    showProductTieringPrice(it.data.product)
                    policyMaxReturnDayz = it.data.shop.policyMaxReturnDays
                    // The return days are also written into this activity's own intent, so later
                    // reads of the intent see the loaded value.
                    intent.putExtra("policy_max_return_days", policyMaxReturnDayz)
                    TorlevelAnalytics.logProductDetailViewEvent(it.data)
                    TorlevelAnalytics.logProductDetailOpenEvent(
                        it.data.product.id,
                        it.data.product.name
                    )
                }
                is Result.Failure -> {
                    msvDetailProduct.showErrorState(
                        message = it.message,
                        drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                        action = Pair(getString(R.string.action_retry)) {
                            // Retry only asks the view model to refresh; the observer attached
                            // above receives the new Loading and Success or Failure states.
                            loadProductDetail()
                        })
                }
                else -> Unit
            }
        })

    }

    /**
     * Results are not returned here; they arrive through the observer registered in initObserver.
     */
    internal fun loadProductDetail() {
        viewModel.refreshDetailProduct(productId)
    }

    private fun setupUiForAdditionalContent(product: Product) {
        tv_minimal_qty.text =
            String.format(getString(R.string.label_minimal_order_in_unit), product.qtyMin)

        // The sold count shows only above 10. A total of exactly 10 hides it, and 11 shows it.
        if (product.totalSold > 10) {
            llProductCount_v2.visible()
            tv_sold.text = String.format(
                getString(R.string.label_product_buying_count),
                product.totalSold.toFormattedNumberValue()
            )
        } else {
            llProductCount_v2.gone()
        }
        //product multiple buy
        if (product.isMultiple) {
            tv_multiple_buy.text =
                getString(R.string.label_multiple_buy)
        } else {
            tv_multiple_buy.text =
                getString(R.string.label_multiple_buy_not)
        }
    }

    private fun setupUiForMainContent(product: Product) {
        // useTieringPrice is nullable and only true selects the tiering layout (V3), so null falls
        // through to the range-price layout (V2). Each branch hides the other container.
        if(product.useTieringPrice == true){
            contentDetailV2.gone()
            contentDetailV3.visible()
            showProductImagesV3(product.images)
            tv_product_name_v3.text = product.name
            val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            // The tiering prices scroll horizontally in a single row.
            rv_tiering_price.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
            rv_tiering_price.adapter = productTieringPriceAdapter
            rv_tiering_price.setHasFixedSize(true)

        }else{
            contentDetailV3.gone()
            contentDetailV2.visible()
            showProductImages(product.images)
            tv_product_name.text = product.name
            // Shows the price range from priceMin to priceMax, formatted by getCurrencyRange.
            tv_product_price.text = getCurrencyRange(product.priceMin, product.priceMax)

            // A null isClosedListing counts as false. The else branch clears the end drawable so a
            // badge from an earlier load does not stay.
            if(product.isClosedListing == true){
                tv_product_price.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_vip_logo, 0)
            }else{
                tv_product_price.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        }

    }

    private fun setupUiForShopInfo(shop: Shop) {
        tv_shop_name.text = shop.name
        tv_location.text = shop.location
        imgBusiness_v2.setImageUrl(
            this, shop.logoUrl, pbBusiness_v2, R.drawable.img_default_shop
        )
        // Rating and review count show only at five or more reviews; four reviews hides both.
        if (shop.shopTotalReview >= 5) {
            ratingShop_v2.rating = shop.shopRating.toFloat()
            ratingShop_v2.visible()
            tvValueRating_v2.text = String.format("(%s)", shop.shopTotalReview.toString())
            tvValueRating_v2.visible()
        } else {
            ratingShop_v2.gone()
            tvValueRating_v2.gone()
        }

        // Favorite visibility changes only when both views resolve; one or more favorites shows
        // the count, zero hides it.
        if (imgFavorite_v2.isNotNull() && tvValueFavorite_v2.isNotNull()) {
            if (shop.totalFavorited >= 1) {
                tvValueFavorite_v2.text = shop.totalFavorited.toString()
                tvValueFavorite_v2.visible()
                imgFavorite_v2.visible()
            } else {
                imgFavorite_v2.gone()
                tvValueFavorite_v2.gone()
            }
        }
        // The comparison is exact and case-sensitive: only "Y" shows the official badge, and any
        // other value shows the verified badge instead.
        if (shop.isOfficialStore == "Y") {
            if (imgVerifiedStore_v2.isNotNull() && imgOfficialBrand_v2.isNotNull()) {
                imgOfficialBrand_v2.visible()
                imgVerifiedStore_v2.gone()
            }


        } else {
            if (imgVerifiedStore_v2.isNotNull() && imgOfficialBrand_v2.isNotNull()) {
                imgVerifiedStore_v2.visible()
                imgOfficialBrand_v2.gone()
            }

        }
        if (imgTotalTransaction_v2.isNotNull() && tvValueTotalTransaction_v2.isNotNull()) {
            if (shop.totalSuccessTransaction.isNotNull()) {
                // Transaction count shows from 10 upward, formatted and followed by the
                // transaction label; 9 or fewer hides it.
                if (shop.totalSuccessTransaction >= 10) {
                    tvValueTotalTransaction_v2.text = String.format(
                        "%s %s",
                        shop.totalSuccessTransaction.toFormattedNumberValue(),
                        getString(R.string.label_transaction)
                    )
                    tvValueTotalTransaction_v2.visible()
                    imgTotalTransaction_v2.visible()
                } else {
                    imgTotalTransaction_v2.gone()
                    tvValueTotalTransaction_v2.gone()
                }
            }
        }
    }

    /**
     * The label counts all variants. The tab check reads detailProduct, which showData assigns
     * before calling this, so the two agree.
     */
    private fun setupUiForVariantInfo(product: Product) {
        tv_count_of_variant.text =
            String.format(getString(R.string.label_variant_product_available), product.variants.size)

        val presentProduct = detailProduct?.product
        presentProduct?.let {
            if (presentProduct.variants.isNotNull() && presentProduct.variants.size == 1) {
                rlVariantDetailProductTab.gone()
            } else {
                rlVariantDetailProductTab.visible()
            }
        }
    }

    /**
     * The first argument is the share text containing the URL; the second is the subject, built
     * from the same template with an empty string in the URL slot. priceMin is truncated by toInt,
     * so 15000.9 is shown as 15000; with no product loaded, 0 is used.
     */
    private fun shareProductDetail(shareUrl: String) {
        share(
            String.format(
                getString(R.string.label_content_share_a_product), detailProduct?.product?.name,
                detailProduct?.product?.let { (it.priceMin.toInt()).toFormattedCurrencyNumber() }
                    ?: 0.toFormattedCurrencyNumber(),
                shareUrl
            ), getString(
                R.string.label_content_share_a_product, detailProduct?.product?.name,
                detailProduct?.product?.let { (it.priceMin.toInt()).toFormattedCurrencyNumber() }
                    ?: 0.toFormattedCurrencyNumber(),
                emptyString()
            )
        )
    }

    /**
     * detailProduct is assigned first because setupUiForVariantInfo and the image click callbacks
     * read it.
     */
    private fun showData(data: DetailProduct) {
        detailProduct = data
        setupToolbar(tb_product_detail, data.product.name, true)
        setupUiForMainContent(data.product)
        setupUiForAdditionalContent(data.product)
        setupUiForShopInfo(data.shop)
        setupUiForVariantInfo(data.product)
        // Weight, stock and SKU rows are appended to the product's own information list before
        // that list is handed to the adapter.
        completingProductInformation(data.product.productInformations, data.product)
        showProductInformations(data.product.productInformations)
        tv_description.text = data.product.description
        showProductTags(data.product.tags)
        // When the buyer's shop id matches the product's shop (ignoring case), the chat and buy
        // buttons are hidden, so buyers cannot chat with or buy from their own shop.
        if (buyerProductViewModel.getShopId().equals(data.shop.id, true)) {
            containerChatAndBuy.gone()
        }
    }

    /**
     * Shown when the cart is blocked for this shop. Continue opens the cart so the existing order
     * can be finished; Cancel does nothing.
     */
    private fun showHasBlockingCartDialog() {
        TorlevelDialogUtils.showTorlevelDialog(
            context = this,
            title = getString(R.string.title_buy_now_failed),
            message = getString(R.string.message_buy_now_failed),
            positive = getString(R.string.action_continue_order),
            positiveListener = { toCartActivity() },
            negative = getString(R.string.action_cancel),
            negativeListener = {})
    }

    private fun showHideChatProgressBar(shown: Boolean) {
        if (shown) {
            pbInitChat.visible()
            btnChat.gone()
        } else {

            pbInitChat.gone()
            btnChat.visible()
        }
    }

    /**
     * Fills the V2 pager. A tap copies the image list into an ArrayList for ZoomActivity, opening
     * at the tapped position, and logs the tap with that position. The dots indicator follows the
     * pager, and each page selection logs a swipe event.
     */
    private fun showProductImages(productImages: List<String>) {
        imageAdapter = SliderImageAdapter(this, productImages) { position, _productImages ->
            val imageUrls = ArrayList<String>()
            imageUrls.addAll(_productImages)
            ZoomActivity.start(this, position, imageUrls)
            detailProduct?.let { detail ->
                TorlevelAnalytics.logProductDetailClickImageEvent(
                    detail.product.id, detail.product.name, position
                )
            }
        }
        vpImages_v2.adapter = imageAdapter

        dots_indicator.setViewPager(vpImages_v2)

        vpImages_v2.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                TorlevelAnalytics.logProductDetailSwipeImageEvent()
            }
        })
        vpImages_v2.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                TorlevelAnalytics.logProductDetailSwipeImageEvent()
            }
        })
    }
    /**
     * Does the same as showProductImages for the tiering layout's pager and indicator. Both
     * methods assign the shared imageAdapter field, so it holds whichever adapter was built last.
     */
    private fun showProductImagesV3(productImages: List<String>) {
        imageAdapter = SliderImageAdapter(this, productImages) { position, _productImages ->
            val imageUrls = ArrayList<String>()
            imageUrls.addAll(_productImages)
            ZoomActivity.start(this, position, imageUrls)
            detailProduct?.let { detail ->
                TorlevelAnalytics.logProductDetailClickImageEvent(
                    detail.product.id, detail.product.name, position
                )
            }
        }
        vpImages_v3.adapter = imageAdapter

        dots_indicator_v3.setViewPager(vpImages_v3)

        vpImages_v3.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                TorlevelAnalytics.logProductDetailSwipeImageEvent()
            }
        })
        vpImages_v3.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                TorlevelAnalytics.logProductDetailSwipeImageEvent()
            }
        })
    }

    /**
     * Appends the rows to the adapter created in initUI; initUI must run first or the lateinit
     * adapter throws.
     */
    private fun showProductInformations(productInformations: List<Pair<String, String>>) {
        productInformationAdapter.add(productInformations)
    }

    /**
     * Each tag is formatted with the label_tag template, and the results are joined with ", ". For
     * tags a and b the text reads f(a), f(b), where f is the template; an empty list leaves the
     * text empty.
     */
    private fun showProductTags(productTags: List<String>) {
        var jointTags = emptyString()
        productTags.forEachIndexed { index, s ->
            val prefixes = getString(R.string.label_tag)
            val tagFormatted = String.format(prefixes, productTags[index])
            jointTags +=
                if (jointTags.isEmpty()) tagFormatted
                else ", $tagFormatted"
        }
        tv_tags.text = jointTags
    }

    private fun showProductTieringPrice(data : Product){
        // The adapter is cleared before adding, so a reload replaces the rows instead of stacking
        // them.
        if(productTieringPriceAdapter.itemCount > 0){
            productTieringPriceAdapter.clear()
        }
        productTieringPriceAdapter.add(data.productTieringPrice)
    }

    private fun toCartActivity() {
        CartActivity.startCart(this)
    }

    /**
     * Buy Now sends logged-out users to login. Otherwise, once the detail is loaded, it opens
     * either the blocked-cart dialog or the quantity screen, decided by cartViewModel for this
     * shop.
     */
    override fun initAction() {

        btnBuyNow.onClick {
            if (!preference.getBoolean("is_logged_in")) {
                LoginActivity.start(this)
            } else {
                detailProduct?.let { product ->
                    if (cartViewModel.isCartBlocked(product.shop.id)) {
                        showHasBlockingCartDialog()
                    } else {
                        OrderQuantityActivity.start(this, product)
                    }
                    // Banner analytics run in both branches above, whenever the screen was opened
                    // from a home banner.
                    if (bannerId != emptyString()) {
                        dataBanner.id = bannerId
                        dataBanner.title = bannerName
                        dataBanner.bannerType = bannerType
                        TorlevelAnalytics.logHomeBannerStatus(dataBanner, true)
                    }
                }
            }
        }
        rlReturnPolicyTab.onClick {
            // Passes the stored return days, which are 0 if tapped before the detail loads.
            ReturnPolicyActivity.start(this, policyMaxReturnDayz)
        }
        rlVariantDetailProductTab.onClick {
            detailProduct?.let {
                ProductVariantDetailActivity.start(
                    this, it.product
                )
            }
        }
        // Chat needs the same login flag as Buy Now; logged-in users get the share preview for the
        // current detail.
        btnChat.setOnClickListener {
            if (!preference.getBoolean("is_logged_in")) {
                LoginActivity.start(this)
            } else {
                openPreviewCustomChat()
                TorlevelAnalytics.logProductDetailClickNegoEvent()
            }
        }

        // Opens the shop screen only after the detail has loaded.
        rlHeaderShop_v2.onClick {
            detailProduct?.let { detail ->
                ShopDetailActivity.start(
                    this, detail.shop.id
                )
            }
        }
    }

    /**
     * Missing extras become empty strings; an empty productId is still passed to the view model on
     * load.
     */
    override fun initIntent() {
        intent?.apply {
            productId = getStringExtra("product_id") ?: emptyString()
            bannerId = getStringExtra("home_banner_click_id") ?: emptyString()
            bannerName = getStringExtra("home_banner_click_name") ?: emptyString()
            bannerType = getStringExtra("home_banner_click_type") ?: emptyString()
        }
    }

    override fun initLib() {
    }

    /**
     * The observer is attached before the first load request.
     */
    override fun initProcess() {
        initObserver()
        loadProductDetail()
    }

    /**
     * The information adapter must exist before showData runs. Nested scrolling is turned off so
     * the list moves with the outer page.
     */
    override fun initUI() {
        productTieringPriceAdapter.setListener(this)
        productInformationAdapter = ProductInformationAdapter(this)
        rv_product_informations.layoutManager = LinearLayoutManager(this)
        rv_product_informations.adapter = productInformationAdapter
        rv_product_informations.addItemDecoration(DividerItemDecoration(this, RecyclerView.VERTICAL))
        rv_product_informations.isNestedScrollingEnabled = false

    }

    /**
     * Adds the share action to the toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The hardware back key is consumed here: returning true keeps super from handling it again,
     * and the back event is logged after onBackPressed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            TorlevelAnalytics.logProductDetailBackAndroidEvent()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Home navigates back, logs the event and clears the banner id in the intent. Share starts the
     * asynchronous URL fetch and logs at once, before the URL arrives. Every item still reaches
     * super, and its result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                TorlevelAnalytics.logProductDetailBackEvent()
                intent.putExtra("home_banner_click_id", emptyString())
            }
            R.id.menu_share -> {
                getDataProductURL()
                detailProduct?.let { product ->
                    TorlevelAnalytics.logProductDetailShareEvent(
                        product.product.id, product.product.name
                    )
                }

            }
        }
        return super.onOptionsItemSelected(item)
    }

}

/*
 * Drives the home tab. It loads the user's interest categories, then uses their ids to fetch a
 * paged shop listing and the popular product and popular shop rows, beside banners and a credit
 * card. Nearly every step first reads the "is_logged_in" preference to pick between logged-in and
 * guest ViewModel calls and click targets. Results arrive as Result values through LiveData
 * observers, which switch each section's state view between progress, data, empty and error.
 * favoriteCategoryIds is the shared state: showCategories rebuilds it before the shop and popular
 * requests read it, and a category change returned under request code 92 reloads the whole chain.
 */
package com.torlevel.android.presentation.main.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.data.popular.model.request.PopularRequestQuery
import com.torlevel.android.domain.catalog.content.banner.model.Banner
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.domain.credit.model.Credit
import com.torlevel.android.presentation.catalog.categoryexplore.CategoryExploreActivity
import com.torlevel.android.presentation.catalog.content.ContentViewModel
import com.torlevel.android.presentation.catalog.listing.ShopViewModel
import com.torlevel.android.presentation.catalog.listing.adapters.ShopAdapter
import com.torlevel.android.presentation.catalog.listing.categoryexplore.ListingShopCategoryExploreActivity
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.search.adapters.BannerAdapter
import com.torlevel.android.presentation.catalog.search.adapters.JumboBannerAdapter
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.presentation.category.CategoryViewModel
import com.torlevel.android.presentation.category.ChangeCategoryActivity
import com.torlevel.android.presentation.category.adapters.CategoryPreviewAdapter
import com.torlevel.android.presentation.credit.CreditActivity
import com.torlevel.android.presentation.credit.CreditViewModel
import com.torlevel.android.presentation.main.home.adapter.PopularProductAdapter
import com.torlevel.android.presentation.main.home.adapter.PopularShopAdapter
import com.torlevel.android.presentation.membership.auth.login.LoginActivity
import com.torlevel.android.presentation.order.cart.CartActivity
import com.torlevel.android.presentation.order.cart.CartViewModel
import com.torlevel.android.presentation.popular.product.PopularProductActivity
import com.torlevel.android.presentation.popular.shop.PopularShopActivity
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.analytic.model.UserAttributes
import com.torlevel.android.util.constants.ListingType
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.px
import com.torlevel.android.util.layoutmanager.TorlevelLinearLayoutManager
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.toFormattedCurrencyNumber
import com.google.android.material.appbar.AppBarLayout
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.onClick
import com.zenbevex.nucleo.utils.extensions.showData
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showProgress
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_home_tab.*
import org.jetbrains.anko.startActivityForResult
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

/**
 * Serves as the listener for the shop, category preview and popular adapters and for the app bar,
 * so clicks, load-more callbacks and scroll offsets all come back into this one fragment.
 */
class HomeTabFragment : TorlevelBaseFragment(),
    ShopAdapter.ShopListener,
    ShopAdapter.ShopProductListener,
    BaseEndlessRecyclerAdapter.OnLoadMoreListener,
    CategoryPreviewAdapter.Listener,
    AppBarLayout.OnOffsetChangedListener,
    PopularShopAdapter.ShopListener,
    PopularProductAdapter.ProductListener {

    companion object {

        /**
         * Takes no arguments; everything the tab shows comes from preferences and ViewModels after
         * creation.
         */
        fun newInstance(): HomeTabFragment {
            return HomeTabFragment()
        }
    }

    override val layoutResource = R.layout.fragment_home_tab

    /**
     * Set when a category change returns RESULT_OK and cleared once the next showCategories has
     * logged favorites, so the log fires once per change.
     */
    private var needsCategoryLog = false

    private val categoryViewModel: CategoryViewModel by viewModel()
    private val contentViewModel: ContentViewModel by viewModel()
    private val shopViewModel: ShopViewModel by viewModel()
    private val cartViewModel: CartViewModel by viewModel()
    private val popularViewModel: PopularViewModel by viewModel()
    private val creditViewModel: CreditViewModel by viewModel()
    private val preferenceManager: PreferenceManager by inject()

    private var shops: MutableList<Shop> = ArrayList()
    /**
     * Nothing in this class reassigns it, so the shop adapter and isAllProductListing both see the
     * shop-with-product listing.
     */
    private var listingType: Int? = ListingType.LISTING_SHOP_WITH_PRODUCT.type

    /**
     * Base query for first page, refresh and load-more. Each request copies it and overrides skip,
     * limit and, for logged-in users, categories, so the base itself stays unchanged.
     */
    private var productQuery: ListingProductQuery = ListingProductQuery()
    /**
     * Ids of the categories shown in the preview row, rebuilt by showCategories. The shop, popular
     * and see-all requests send it joined with the default ", " separator, so ids a and b become
     * "a, b".
     */
    private var favoriteCategoryIds: MutableList<String> = ArrayList()

    private val shopAdapter by lazy {
        ShopAdapter(
            context,
            ArrayList()
        )
    }

    private val categoryPreviewAdapter by lazy {
        CategoryPreviewAdapter(requireContext())
    }
    private val bannerAdapter by lazy {
        BannerAdapter(
            requireContext(),
            ArrayList(),
            1.0f
        )
    }
    private val jumboBannerAdapter by lazy {
        JumboBannerAdapter(
            requireContext(),
            ArrayList(),
            1.0f
        )
    }
    /**
     * The popular adapters receive this fragment as click listener when they are built, while
     * shopAdapter gets its listeners in initUI.
     */
    private val popularShopAdapter by lazy {
        PopularShopAdapter(
            requireContext(),
            ArrayList(),
            this
        )
    }
    private val popularProductAdapter by lazy {
        PopularProductAdapter(
            requireContext(),
            ArrayList(),
            this
        )
    }

    /**
     * Read once on first access and then cached, so the false written in onStop only changes what
     * later fragment instances read.
     */
    private val firstTimeRegister: Boolean by lazy {
        preferenceManager.getBoolean("is_first_register")
    }
    private var popularProductLabel = emptyString()
    private var popularShopLabel = emptyString()

    /**
     * Listener choices here depend on the login state at setup time; a later login does not rewire
     * them for this view.
     */
    override fun initUI() {

        shopAdapter.setShopListener(this)
        shopAdapter.setShopProductListener(this)

        app_bar.addOnOffsetChangedListener(this)

        // Expanding the app bar and scrolling the list to position 0 together bring the whole page
        // back. onOffsetChanged hides this button again as soon as the bar is no longer fully
        // collapsed.
        btnToTop.apply {
            onClick {
                app_bar.setExpanded(true, true)
                rvShopList.scrollToPosition(0)
                TorlevelAnalytics.logHomeBackToTop()
            }
        }

        // Refresh reloads only the shop list with the unchanged base query; categories, banners
        // and popular rows are not refetched here.
        if (preferenceManager.getBoolean("is_logged_in"))
            srfShopList.setOnRefreshListener {
                fetchShopsLoggedIn(productQuery)
            }
        else
            srfShopList.setOnRefreshListener {
                fetchShopsGuest(productQuery)
            }
        if (preferenceManager.getBoolean("is_logged_in")) {
            btnChangeCategory.apply {
                onClick {
                    // Request code 92 is matched in onActivityResult, which reloads categories
                    // when the picker returns RESULT_OK.
                    startActivityForResult<ChangeCategoryActivity>(92)
                }
            }
        } else {
            btnChangeCategory.apply {
                onClick {
                    // Guests are sent to login instead, so the category picker only opens for
                    // logged-in users.
                    activity?.let { LoginActivity.start(it) }
                }
            }
        }

        btnSeeAllPopularShop.apply {
            onClick {
                activity?.let {
                    // Passes the current favorite ids as one joined string, so the full list
                    // screen filters by the same categories as the home row.
                    PopularShopActivity.start(
                        it,
                        favoriteCategoryIds.joinToString()
                    )
                    TorlevelAnalytics.logHomePopSellerViewAllClick()
                }
            }
        }

        btnSeeAllPopularProduct.apply {
            onClick {
                activity?.let {
                    PopularProductActivity.start(
                        it,
                        favoriteCategoryIds.joinToString()
                    )
                    TorlevelAnalytics.logHomePopProductViewAllClick()
                }
            }
        }

        // Guests never see the credit section: it is hidden here, and loadCredit skips the fetch
        // for them.
        if (preferenceManager.getBoolean("is_logged_in")) {
            llCredit.apply {
                onClick {
                    activity?.let { CreditActivity.start(it) }
                }
            }
        } else {
            llCredit.gone()
        }
    }

    override fun initIntent() {
    }

    /**
     * Registers the observers that receive the results of requests started in initAction. The
     * banner source is chosen by login state, calling loadBanners or loadGuestBanners.
     */
    override fun initProcess() {
        observeViewModels()
        if (preferenceManager.getBoolean("is_logged_in"))
            observeJumboBanners()
        else
            observeJumboBannersGuest()
    }

    override fun initLib() {
        TorlevelAnalytics.logHomeFirstOpen()
    }

    /**
     * The preview listener is set and all recyclers get layout managers and adapters before
     * loadCategoryData. Category results feed straight into those adapters and then start the shop
     * and popular requests.
     */
    override fun initAction() {
        categoryPreviewAdapter.setListener(this)

        setupCategoryRecycler()
        loadCredit()
        setupPopularShopList()
        setupPopularProductList()
        setupShopList()

        setPopularLabels()

        srfShopList.isEnabled = true

        loadCategoryData()
    }

    /**
     * Both paths pass false. Results go to the LiveData that observeViewModels watches for the
     * same login state.
     */
    private fun loadCategoryData() {
        if (preferenceManager.getBoolean("is_logged_in")) {
            categoryViewModel.fetchInterestCategories(false)
        } else {
            categoryViewModel.fetchInterestCategoriesGuest(false)
        }
    }

    private fun setupCategoryRecycler() {
        rvCategory.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvCategory.adapter = categoryPreviewAdapter
        rvCategory.isNestedScrollingEnabled = false
    }

    /**
     * The logged-in and guest category observers behave the same. Success, failure and empty all
     * request popular shops and products, so those rows load even without categories, using
     * whatever favoriteCategoryIds held before.
     */
    private fun observeViewModels() {
        if (preferenceManager.getBoolean("is_logged_in"))
            categoryViewModel.getInterestCategories().observe(
                this,
                Observer {
                    when (it) {
                        is Result.Loading -> {
                            msvCategory.showProgress()
                        }
                        is Result.Success -> {
                            msvCategory.showData()

                            // showCategories must run before the popular requests, because it
                            // rebuilds favoriteCategoryIds, which both requests read.
                            showCategories(it.data)
                            requestPopularDataGuest()
                            requestPopularData()
                        }
                        is Result.Failure -> {
                            msvCategory.showError()
                            requestPopularDataGuest()
                            requestPopularData()
                        }
                        is Result.Empty -> {
                            requestPopularDataGuest()
                            requestPopularData()
                        }
                    }
                }
            ) else categoryViewModel.getInterestCategoriesGuest().observe(
            this,
            Observer {
                when (it) {
                    is Result.Loading -> {
                        msvCategory.showProgress()
                    }
                    is Result.Success -> {
                        msvCategory.showData()

                        showCategories(it.data)
                        requestPopularDataGuest()
                        requestPopularData()
                    }
                    is Result.Failure -> {
                        msvCategory.showError()
                        requestPopularDataGuest()
                        requestPopularData()
                    }
                    is Result.Empty -> {
                        requestPopularDataGuest()
                        requestPopularData()
                    }
                    is Result.Default -> {

                    }
                }
            }
        )
        popularViewModel.getPopularProductLiveData().observe(
            this,
            Observer {
                when (it) {
                    is Result.Loading -> {
                        msvPopularProduct.showProgress()
                    }
                    is Result.Success -> {
                        msvPopularProduct.showData()
                        showPopularProducts(it.data)
                    }
                    is Result.Failure -> {
                        // Retry re-sends the popular product request with the current favorite
                        // ids. The shop row's retry below calls requestPopularDataGuest, which
                        // refreshes popular shops.
                        msvPopularProduct.showError(
                            message = it.errorMsg,
                            title = getString(R.string.error_popular_product),
                            drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                            action = getString(R.string.action_retry) to ::requestPopularData
                        )
                    }
                    is Result.Empty -> {
                        msvPopularProduct.showEmpty(
                            message = getString(R.string.error_empty_popular_product),
                            drawable = resources.getDrawable(R.drawable.ic_img_err_no_product)
                        )
                    }
                }
            }
        )

        popularViewModel.getPopularShopLiveData().observe(
            this,
            Observer {
                when (it) {
                    is Result.Loading -> {
                        msvPopularShop.showProgress()
                    }
                    is Result.Success -> {
                        msvPopularShop.showData()

                        showPopularShops(it.data)
                    }
                    is Result.Failure -> {
                        msvPopularShop.showError(
                            message = it.errorMsg,
                            title = getString(R.string.error_popular_shop),
                            drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                            action = getString(R.string.action_retry) to ::requestPopularDataGuest
                        )
                    }
                    is Result.Empty -> {
                        msvPopularShop.showEmpty(
                            message = getString(R.string.error_empty_popular_shop),
                            drawable = resources.getDrawable(R.drawable.ic_img_err_no_product)
                        )
                    }
                }
            }
        )

        // A loading, failure or empty result hides the card, and so does a null limitAmount. The
        // balance is shown only when the limit's toInt value is above zero; for example, a limit
        // of 500000 shows it.
        creditViewModel.creditLiveData.observe(
            this,
            Observer {
                when (it) {
                    is Result.Loading -> hideCreditCard()
                    is Result.Success -> {
                        val credit = it.data
                        if (credit.limitAmount.isNotNull()) {
                            if ((credit.limitAmount?.toInt() ?: 0) > 0) {
                                showCredit(credit)
                            }
                        } else {
                            hideCreditCard()
                        }
                    }
                    is Result.Failure -> hideCreditCard()
                    is Result.Empty -> hideCreditCard()
                    else -> {}
                }
            }
        )
    }

    private fun loadCredit() {
        if (preferenceManager.getBoolean("is_logged_in")) {
            creditViewModel.fetchCredit()
        }
    }

    private fun showCredit(data: Credit) {
        llCredit.visible()
        cvCredit.visible()

        // The text is currentBalance formatted as currency; a null balance sets the text to null
        // through the safe call.
        tvCreditBalance.text =
            data.currentBalance?.toFormattedCurrencyNumber()
    }

    private fun hideCreditCard() {
        llCredit.gone()
        cvCredit.gone()
    }

    /**
     * The local manager is read only for its orientation when building the spacing decoration; the
     * recycler gets its own horizontal manager.
     */
    private fun setupPopularProductList() {
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        rvPopularProduct.layoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
        rvPopularProduct.addItemDecoration(ShopAdapter.SpaceItemDecoration((-9).px, linearLayoutManager.orientation))
        rvPopularProduct.adapter = popularProductAdapter
        rvPopularProduct.setHasFixedSize(true)
    }

    /**
     * Same horizontal layout and spacing decoration as the popular product row.
     */
    private fun setupPopularShopList() {
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        rvPopularShop.layoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
        rvPopularShop.addItemDecoration(ShopAdapter.SpaceItemDecoration((-9).px, linearLayoutManager.orientation))
        rvPopularShop.adapter = popularShopAdapter
        rvPopularShop.setHasFixedSize(true)
    }

    /**
     * RecyclerView throws if setHasStableIds is called on an adapter that already has registered
     * observers. The guard keeps a second setup of an attached adapter from crashing.
     */
    private fun setupShopList() {
        if (!shopAdapter.hasObservers()) {
            shopAdapter.setHasStableIds(true)
        }
        TorlevelLinearLayoutManager(requireContext())
        rvShopList.layoutManager = TorlevelLinearLayoutManager(requireContext())
        // The adapter's listingType falls back to shop-with-product when this fragment's value is
        // null.
        val adapager = shopAdapter.apply {
            this.listingType = this@HomeTabFragment.listingType ?: ListingType.LISTING_SHOP_WITH_PRODUCT.type
        }
        rvShopList.adapter = adapager
        rvShopList.setHasFixedSize(true)

        // The endless-scroll hook reports paging positions to onLoadMore, which turns them into
        // skip and limit for loadMoreShops.
        shopAdapter.setEndlessScroll(rvShopList)
        shopAdapter.setOnLoadMoreListener(this)
    }

    /**
     * Child categories (non-empty parentId) are inserted at position 0 in reverse order, which
     * keeps their original order at the front: A, B, C stays A, B, C. Top-level ones are each then
     * inserted at position 0, so P then Q ends as Q, P, A, B, C. favoriteCategoryIds gets C, B, A,
     * P, Q in insertion order. The adapter is not cleared here; onActivityResult clears it before
     * a reload.
     */
    private fun showCategories(category: List<Category>) {
        favoriteCategoryIds.clear()
        val childCategories = category.filter {
            it.parentId.isNotEmpty()
        }
        childCategories.asReversed().forEach {
            categoryPreviewAdapter.add(it, 0)
            favoriteCategoryIds.add(it.id)
        }
        // Top-level categories are added only when no child category points to them as parent
        category.filter {
            it.parentId.isEmpty()
        }.asReversed().asReversed().forEach { it1 ->
            if (!childCategories.map { it2 -> it2.parentId }.contains(it1.id)) {
                categoryPreviewAdapter.add(it1, 0)
                favoriteCategoryIds.add(it1.id)
            }
        }
        // Scrolls back to the start because the new items were inserted at position 0. Shops are
        // fetched next, after favoriteCategoryIds is rebuilt, since the logged-in request takes
        // its category filter from it.
        rvCategory.scrollToPosition(0)

        // Load shops
        if (preferenceManager.getBoolean("is_logged_in"))
            this.fetchShopsLoggedIn(productQuery)
        else
            this.fetchShopsGuest(productQuery)

        // Logs the full category list, parents included, as a user attribute on a
        // first-registration launch or after a category change. Clearing needsCategoryLog keeps
        // later reloads from logging again.
        if (isFirstRegister() || needsCategoryLog) {
            logFavoriteCategories(category)
            needsCategoryLog = false
        }
    }

    private fun isFirstRegister(): Boolean = firstTimeRegister

    private fun logFavoriteCategories(data: List<Category>) {
        // Ids are joined with the default ", " separator, so categories a and b give "a, b".
        val favoriteCategoriesList = data.joinToString { it.id }
        val userAttributes = UserAttributes(
            favoriteCategories = favoriteCategoriesList
        )
        TorlevelAnalytics.logUserAttributes(userAttributes)
    }

    /**
     * Each call observes the LiveData returned by loadBanners. The retry action points back to
     * this method, so a failed load is requested again and observed again.
     */
    internal fun observeJumboBanners() {
        contentViewModel.loadBanners().observe(
            this,
            Observer {
                when (it) {
                    is Result.Loading -> {
                        msvJumboBanner.showProgress()
                    }
                    is Result.Success -> {
                        msvJumboBanner.showData()
                        showJumboBanners(it.data)
                    }
                    is Result.Failure -> {
                        msvJumboBanner.showError(
                            message = it.errorMsg,
                            title = getString(R.string.error_load_banners),
                            drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                            action = getString(R.string.action_retry) to ::observeJumboBanners
                        )
                    }
                    is Result.Empty -> {
                        msvJumboBanner.showEmpty(
                            message = getString(R.string.message_promo_is_empty),
                            drawable = resources.getDrawable(R.drawable.ic_img_err_no_product)
                        )
                    }
                }
            }
        )
    }

    /**
     * Guest counterpart of observeJumboBanners: it reads loadGuestBanners and retries by calling
     * itself.
     */
    internal fun observeJumboBannersGuest() {
        contentViewModel.loadGuestBanners().observe(
            this,
            Observer {
                when (it) {
                    is Result.Loading -> {
                        msvJumboBanner.showProgress()
                    }
                    is Result.Success -> {
                        msvJumboBanner.showData()
                        showJumboBanners(it.data)
                    }
                    is Result.Failure -> {
                        msvJumboBanner.showError(
                            message = it.errorMsg,
                            title = getString(R.string.error_load_banners),
                            drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                            action = getString(R.string.action_retry) to ::observeJumboBannersGuest
                        )
                    }
                    is Result.Empty -> {
                        msvJumboBanner.showEmpty(
                            message = getString(R.string.message_promo_is_empty),
                            drawable = resources.getDrawable(R.drawable.ic_img_err_no_product)
                        )
                    }
                }
            }
        )
    }

    /**
     * Banners whose string form contains "jumbo" go to the jumbo pager adapter and the rest go to
     * bannerAdapter. When none match, an empty Banner is added so the pager has a page to show.
     * The pager auto-advances every 5000 ms and stops while touched; onResume and onPause restart
     * and stop it.
     */
    private fun showJumboBanners(banners: List<Banner>) {
        banners.forEach {
            when {
                it.toString().contains("jumbo") -> {
                    jumboBannerAdapter.addItem(it)
                }
                else -> {
                    bannerAdapter.addItem(it)
                }
            }
        }
        if (jumboBannerAdapter.count < 1) jumboBannerAdapter.addItem(Banner())
        val pageMargin = 0.px
        val pager = vpJumboPromoBanner.apply {
            setPageMargin(pageMargin)
            adapter = jumboBannerAdapter
            setStopScrollWhenTouch(true)
            setInterval(5000)
        }
        indicatorMainCarousel.setViewPager(pager)
    }

    /**
     * Passes the page to addOrUpdate and redraws the first row. The click listener, which opens
     * shop detail by position, is set only for non-all-product listings with data, so with
     * listingType at shop-with-product it is set again on each non-empty page.
     */
    private fun showShops(shops: List<Shop>) {
        shopAdapter.addOrUpdate(shops)
        if (shopAdapter.datas.size > 0) shopAdapter.notifyItemChanged(0)
        if (!isAllProductListing() && shopAdapter.datas.size > 0) {
            shopAdapter.setOnItemClickListener { view, position ->
                ShopDetailActivity.start(
                    context,
                    shopAdapter.datas[position].id
                )
            }
        }
    }

    /**
     * Clears the row before adding, so a retry or category reload shows only the newest result
     * instead of stacking lists.
     */
    private fun showPopularProducts(data: List<Product>) {
        if (popularProductAdapter.itemCount > 0) popularProductAdapter.clear()
        popularProductAdapter.add(data)
    }

    private fun showPopularShops(data: List<Shop>) {
        if (popularShopAdapter.itemCount > 0) popularShopAdapter.clear()
        popularShopAdapter.add(data)
    }

    private fun isAllProductListing(): Boolean = listingType == ListingType.LISTING_ALL_PRODUCT.type

    /**
     * Starts a fresh first page: endless scroll is reset and existing shop data cleared, then the
     * query asks for skip 0, limit 10 filtered by the joined favorite ids. Each call observes a
     * new LiveData from fetchListingShopAnalysis. Retry captures the original productQuery
     * argument, so it reapplies the same overrides with the favorite ids current at retry time.
     */
    internal fun fetchShopsLoggedIn(productQuery: ListingProductQuery) {
        shopAdapter.resetEndlessScroll()
        if (shopAdapter.datas.isNotEmpty()) shopAdapter.datas.clear()

        val modifiedProductQuery = productQuery.copy(
            categories = favoriteCategoryIds.joinToString(),
            skip = 0,
            limit = 10
        )

        shopViewModel.fetchListingShopAnalysis(modifiedProductQuery).observe(
            this,
            Observer {
                when (it) {
                    is Result.Loading -> {
                        msvHomeListing.showProgress()
                    }
                    is Result.Empty -> {
                        msvHomeListing.showEmpty(
                            message = getString(R.string.error_product_not_found),
                            drawable = resources.getDrawable(R.drawable.ic_img_err_no_product)
                        )
                    }
                    is Result.Failure -> {
                        msvHomeListing.showError(
                            message = it.errorMsg,
                            drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                            action = getString(R.string.action_retry) to { fetchShopsLoggedIn(productQuery) }
                        )
                    }
                    is Result.Success -> {
                        msvHomeListing.showData()

                        hideRefreshing()
                        showShops(it.data)
                    }
                    else -> {}
                }
            }
        )
    }

    /**
     * Guest first page: same reset and skip 0, limit 10 as the logged-in path, but it keeps the
     * categories already in productQuery and calls fetchListingShopsByProduct.
     */
    internal fun fetchShopsGuest(productQuery: ListingProductQuery) {
        shopAdapter.resetEndlessScroll()
        if (shopAdapter.datas.isNotEmpty()) shopAdapter.datas.clear()

        val modifiedProductQuery = productQuery.copy(
            skip = 0,
            limit = 10
        )

        shopViewModel.fetchListingShopsByProduct(modifiedProductQuery).observe(
            this,
            Observer {
                when (it) {
                    is Result.Loading -> {
                        msvHomeListing.showProgress()
                    }
                    is Result.Empty -> {
                        msvHomeListing.showEmpty(
                            message = getString(R.string.error_product_not_found),
                            drawable = resources.getDrawable(R.drawable.ic_img_err_no_product)
                        )
                    }
                    is Result.Failure -> {
                        msvHomeListing.showError(
                            message = it.errorMsg,
                            drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                            action = getString(R.string.action_retry) to { fetchShopsGuest(productQuery) }
                        )
                    }
                    is Result.Success -> {
                        msvHomeListing.showData()

                        hideRefreshing()
                        showShops(it.data)
                    }
                    else -> {}
                }
            }
        )
    }

    /**
     * Load-more uses the same shop endpoint as the first page. Logged-in users get the current
     * favorite ids as the category filter, and guests keep the filter from productQuery.
     */
    private fun loadMoreShops(productQuery: ListingProductQuery) {
        val copiedProductQuery = productQuery.copy(
            categories = favoriteCategoryIds.joinToString()
        )
        (if (preferenceManager.getBoolean("is_logged_in"))
            shopViewModel.fetchListingShopAnalysis(copiedProductQuery)
        else
            shopViewModel.fetchListingShopsByProduct(productQuery)).observe(
            this,
            Observer {
                // Empty marks the end of paging, failure shows the adapter's load-more error, and
                // success hides the loading row before passing the page to showShops.
                when (it) {
                    is Result.Empty -> {
                        shopAdapter.finishLoadMore()
                    }
                    is Result.Failure -> {
                        shopAdapter.showLoadMoreError()
                    }
                    is Result.Success -> {
                        shopAdapter.hideLoadMoreLoading()
                        showShops(it.data)
                    }
                }
            }
        )
    }

    /**
     * Refreshes popular products, filtered by the joined favorite ids current at call time.
     */
    internal fun requestPopularData() {
        popularViewModel.refreshPopularProducts(PopularRequestQuery(filterCategories = favoriteCategoryIds.joinToString()))
    }

    /**
     * Refreshes popular shops with the same favorite-id filter. The category observers call it for
     * logged-in and guest users alike.
     */
    internal fun requestPopularDataGuest() {
        popularViewModel.refreshPopularShops(PopularRequestQuery(filterCategories = favoriteCategoryIds.joinToString()))
    }

    /**
     * Click from the popular shop row. It opens the same detail screen as a list click but logs
     * the popular-seller event.
     */
    override fun onShopClick(it: View, adapterPosition: Int, shop: Shop) {
        ShopDetailActivity.start(context, shop.id)
        TorlevelAnalytics.logHomePopSellerClick(shop)
    }

    /**
     * Click on a shop in the main listing; it logs the list-seller event instead of the popular
     * one.
     */
    override fun onShopClick2(it: View, adapterPosition: Int, shop: Shop) {
        ShopDetailActivity.start(context, shop.id)
        TorlevelAnalytics.logHomeListSellerClick(shop)
    }

    override fun onFeaturedProductClick(product: Product, shopId: String) {
        ShopDetailActivity.start(context, shopId)
    }

    /**
     * A blocked cart for this shop shows a dialog that leads to the cart instead of opening the
     * product. The buy-click event is logged either way.
     */
    override fun onProductItemClick(product: Product, shopId: String) {
        if (cartViewModel.isCartBlocked(shopId)) {
            showBlockingCartDialog()
        } else if (context != null) {
            DetailProductActivity.start(context, product.id)
        }
        TorlevelAnalytics.logHomeListProductBuyClick(product)
    }

    override fun onProductClick(it: View, adapterPosition: Int, product: Product) {
        DetailProductActivity.start(context, product.id)
        TorlevelAnalytics.logHomePopProductClick(product)
    }

    override fun onProductSecondaryClick(product: Product) {
        DetailProductActivity.start(context, product.id)
        TorlevelAnalytics.logHomeListProductClick(product)
    }

    /**
     * The adapter supplies skip and limit for the next page, and they replace those in the base
     * query. For example, skip 10 and limit 10 ask for the items after the first ten.
     */
    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        val copiedProductQuery = productQuery.copy(
            skip = skip,
            limit = limit
        )
        loadMoreShops(copiedProductQuery)
    }

    /**
     * Retries the failed page by rebuilding the query from the skip and limit the adapter reports.
     */
    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        shopAdapter.showLoadMoreError()
        val copiedProductQuery = productQuery.copy(
            skip = skip,
            limit = limit
        )
        loadMoreShops(copiedProductQuery)
    }

    override fun onShopProductsLoad(shopId: String, adapterPosition: Int) {
    }

    /**
     * Called only on a successful first page; the check avoids resetting an indicator that is not
     * showing.
     */
    private fun hideRefreshing() {
        if (srfShopList.isRefreshing) srfShopList.isRefreshing = false
    }

    /**
     * The preview row's change button uses the same request code 92 as btnChangeCategory, so both
     * return through onActivityResult.
     */
    override fun onChangeCategoryClick() {
        startActivityForResult<ChangeCategoryActivity>(92)
    }

    private fun openCartScreen() {
        context?.let { CartActivity.startCart(it) }
    }

    /**
     * The positive action opens the cart. The dialog is built only while a context is attached.
     */
    private fun showBlockingCartDialog() {
        context?.let {
            val title = getString(R.string.title_buy_now_failed)
            val description = getString(R.string.message_buy_now_failed)
            val positiveActionText = getString(R.string.action_continue_order)
            val negativeText = getString(R.string.action_cancel)
            TorlevelDialogUtils.showTorlevelDialog(
                it,
                title,
                description,
                positiveActionText,
                { openCartScreen() },
                negativeText
            )
        }
    }

    /**
     * On RESULT_OK from the category picker, the preview row is cleared before reloading, because
     * showCategories inserts items without clearing. needsCategoryLog makes the next
     * showCategories log the new favorites.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 92 && resultCode == Activity.RESULT_OK) {
            categoryPreviewAdapter.clear()
            needsCategoryLog = true
            loadCategoryData()
        }
    }

    /**
     * Builds a level-1 parent from the clicked category's parentId and parentName, so the next
     * screen gets a parent-then-child path. A category with children opens CategoryExploreActivity
     * with both entries. Otherwise a level-2 category opens the shop listing with both in the
     * path, and any other level passes only itself. For example, a level-2 X under P opens the
     * listing with [P, X] and categories set to X.id.
     */
    override fun onCategoryClick(category: Category) {
        val selectedCategory = Category(
            id = category.parentId,
            extId = emptyString(),
            name = category.parentName,
            parentId = emptyString(),
            parentName = emptyString(),
            skuCode = emptyString(),
            iconUrl = emptyString(),
            categoryLevel = 1,
            hasChildren = true,
            children = listOf(),
            isVisible = category.isVisible,
            isIconable = category.isIconable
        )

        context?.let {
            if (category.hasChildren) {
                CategoryExploreActivity.start(it, arrayListOf(selectedCategory, category))
            } else {
                val childCategory: ArrayList<Category> = if (category.categoryLevel == 2) arrayListOf(selectedCategory, category) else arrayListOf(category)

                ListingShopCategoryExploreActivity.start(
                    context = it, type = ListingType.LISTING_SHOP_WITH_PRODUCT.type,
                    searchQueries = ListingProductQuery(categories = category.id),
                    selectedCategories = childCategory
                )
            }

            TorlevelAnalytics.logFavoriteCategoryClicked(category.id, category.name)
        }
    }

    /**
     * verticalOffset is 0 when the bar is fully expanded and equals minus totalScrollRange when
     * fully collapsed. Pull-to-refresh is enabled only at 0 and left untouched while a refresh
     * runs. With a range of 300, an offset of -300 shows the back-to-top button and slides it in;
     * any other offset hides it.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        if (isDetached) return
        if (srfShopList != null && !srfShopList.isRefreshing) {
            srfShopList.isEnabled = verticalOffset == 0
        }

        val isAppBarHidden = app_bar.totalScrollRange * -1 == verticalOffset
        if (isAppBarHidden) btnToTop.visible() else btnToTop.gone()
        btnToTop.animate().translationY(if (isAppBarHidden) 0f else 150f)
            .alpha(if (isAppBarHidden) 1.0f else 0.0f).setDuration(200)
    }

    /**
     * Auto-scroll stops here and in onStop, and restarts in onResume with the same 5000 ms
     * interval used in showJumboBanners.
     */
    override fun onPause() {
        super.onPause()
        vpJumboPromoBanner.stopAutoScroll()
    }

    override fun onResume() {
        super.onResume()
        vpJumboPromoBanner.startAutoScroll(5000)
    }

    /**
     * Writing false to is_first_register makes later fragment instances skip first-registration
     * logging. This instance's cached firstTimeRegister keeps its earlier value.
     */
    override fun onStop() {
        super.onStop()
        vpJumboPromoBanner.stopAutoScroll()

        // Reset the flag for logging to normal
        preferenceManager.putBoolean("is_first_register", false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each label is the string resource followed by a space and the stored preference text, joined
     * through "%s %s".
     */
    private fun setPopularLabels() {
        popularProductLabel = preferenceManager.getString(
            "label_popular_product"
        )

        val arr = arrayOf(
            getString(R.string.label_popular_product),
            popularProductLabel
        )
        tvPopularProductLabel.text = String.format("%s %s", *arr)

        popularShopLabel = preferenceManager.getString(
            "label_popular_shop"
        )

        val arr2 = arrayOf(
            getString(R.string.label_popular_seller),
            popularShopLabel
        )
        tvPopularSellerLabel.text = String.format("%s %s", *arr2)
    }
}

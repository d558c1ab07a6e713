/*
 * Shows a vertical list of shops on the home screen, each with products that match the user's
 * interest categories. initProcess asks the category view model for interest categories, taking
 * the signed-in or the guest path from the "is_logged_in" preference. The category observers turn
 * the returned ids into a ListingProductQuery, and that query drives the shop listing. Each shop
 * row then asks for its own products through onShopProductsLoad, and the result is written into
 * that shop's adapter entry before the row is redrawn. An event-bus subscription refetches
 * categories when interests change, which runs the same chain again.
 */
package com.torlevel.android.presentation.catalog.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.domain.category.model.Category
import com.torlevel.android.presentation.catalog.listing.ListingShopWithProductActivity
import com.torlevel.android.presentation.catalog.listing.ShopViewModel
import com.torlevel.android.presentation.catalog.listing.adapters.ShopAdapter
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.product.ProductViewModel
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.presentation.category.CategoryViewModel
import com.torlevel.android.presentation.order.cart.CartActivity
import com.torlevel.android.presentation.order.cart.CartViewModel
import com.torlevel.android.util.constants.ListingType
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.events.InterestCategoryUpdateEvent
import com.torlevel.android.util.events.RxEventBus
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_home.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

@Deprecated("This is old HomeFragment, should be not used anymore")
class HomeFragment : TorlevelBaseFragment(), ShopAdapter.ShopListener, ShopAdapter.ShopProductListener {

    /**
     * Passed as sortBy to the shop listing query and to every per-shop product query.
     */
    private val sortOrder: String = "random"
    private val productViewModel: ProductViewModel by viewModel()
    private val shopViewModel: ShopViewModel by viewModel()
    private val categoryViewModel: CategoryViewModel by viewModel()
    private val cartViewModel: CartViewModel by viewModel()
    private val snapHelper by lazy { provideSnapHelper() }
    /**
     * Built on first access, which happens in initUI, and given the shops list at that moment.
     */
    private val _shopAdapter by lazy { ShopAdapter(context, shops) }
    /**
     * Read by onShopItemClick to turn a clicked position into a shop id.
     */
    private var shops: MutableList<Shop> = ArrayList()
    private val preferenceManager: PreferenceManager by inject()
    override val layoutResource = R.layout.fragment_home
    override fun initIntent() {}
    /**
     * Holds the ids from the latest category Success joined with the default ", " separator, so
     * ids 3 and 7 become "3, 7". It stays blank until the first Success arrives.
     */
    private var categoryIdsQuery: String = emptyString()
    /**
     * Assigned only in a category Success handler. loadShopListing, onShopProductsLoad and
     * onFeaturedProductClick all read it, so they rely on categories having loaded at least once.
     */
    private lateinit var query: ListingProductQuery
    /**
     * Assigned by subscribeEvent from initLib and released in onDestroy.
     */
    private lateinit var eventDisposable: Disposable

    /**
     * Starts the category fetch and then attaches the observers. The fetch method and the observed
     * stream must come from the same branch, and both read the same preference to get that
     * pairing.
     */
    override fun initProcess() {
        if (preferenceManager.getBoolean("is_logged_in")) {
            categoryViewModel.fetchInterestCategories(true)
        } else {
            categoryViewModel.fetchInterestCategoriesGuest(true)
        }
        initObserver()
        onAfterViewsBound()
    }

    /**
     * Sets the home listing type and both listeners on the adapter, so shop taps and per-shop
     * product loads call back into this fragment.
     */
    override fun initUI() {
        with(rvShop) {
            layoutManager = LinearLayoutManager(this@HomeFragment.context)
            _shopAdapter.listingType = ListingType.LISTING_SHOP_WITH_PRODUCT_IN_HOME.type
            adapter = _shopAdapter
            _shopAdapter.setShopListener(this@HomeFragment)
            _shopAdapter.setShopProductListener(this@HomeFragment)
            isNestedScrollingEnabled = false
        }
    }

    override fun initAction() {
        // Opens shop detail for the tapped position through the shops list rather than the
        // adapter's own data.
        _shopAdapter.setOnItemClickListener { view, position ->
            onShopItemClick(view, position)
        }
    }

    /**
     * Binds the shop listing to msvListing state. It also observes whichever category stream
     * matches the login preference, and that stream is the one that leads to loadShopListing.
     */
    private fun initObserver() {
        shopViewModel.listingShops.observe(this) { result ->
            handleProductListing(result)
        }
        if (preferenceManager.getBoolean("is_logged_in")) {
            categoryViewModel.getInterestCategories().observe(this) { result ->
                handleLoggedInCategories(result)
            }
        } else {
            categoryViewModel.getInterestCategoriesGuest().observe(this) { result ->
                handleGuestCategories(result)
            }
        }
    }

    /**
     * Both branches copy the current query with limit 20 and the random sort. The signed-in path
     * calls refreshListingShops and the guest path calls loadListingProductShops. The Failure
     * retry action reuses this method.
     */
    internal fun loadShopListing() {
        if (preferenceManager.getBoolean("is_logged_in")) {
            shopViewModel.refreshListingShops(query.copy(limit = 20, sortBy = sortOrder))
        } else {
            shopViewModel.loadListingProductShops(query.copy(limit = 20, sortBy = sortOrder))
        }
    }

    /**
     * Only Success is handled. On Loading, Empty or Failure, query keeps its earlier value and no
     * listing is requested. A Success with ids 3 and 7 builds a fresh query with categories "3,
     * 7", which drops any fields copied in earlier.
     */
    private fun handleLoggedInCategories(result: Result<Any?>?) {
        when (result) {
            is Result.Success -> {
                (result.data as List<Category>).map { it.id }.let {
                    categoryIdsQuery = it.joinToString()
                }
                query = ListingProductQuery(categories = categoryIdsQuery)
                loadShopListing()
            }
        }
    }

    /**
     * Follows the same steps as the signed-in handler, fed by the guest category stream.
     */
    private fun handleGuestCategories(result: Result<Any?>?) {
        when (result) {
            is Result.Success -> {
                (result.data as List<Category>).map { it.id }.let {
                    categoryIdsQuery = it.joinToString()
                }
                query = ListingProductQuery(categories = categoryIdsQuery)
                loadShopListing()
            }
        }
    }

    /**
     * Maps each listing Result onto the multi-state view. Success shows content and hands the
     * shops to setShops. Failure offers a retry that repeats the listing request with the current
     * query.
     */
    private fun handleProductListing(result: Result<Any?>?) {
        when (result) {
            is Result.Loading -> {
                msvListing.showLoading()
            }
            is Result.Empty -> {
                msvListing.showEmpty(
                    getString(R.string.error_product_not_found),
                    resources.getDrawable(R.drawable.ic_img_err_no_product)
                )
            }
            is Result.Failure -> {
                msvListing.showError(
                    result.message,
                    drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                    action = getString(R.string.action_retry) to {
                        loadShopListing()
                    })
            }
            is Result.Success -> {
                msvListing.showContent()
                setShops(result.data as List<Shop>)
            }
        }
    }

    /**
     * Clears the adapter's current items before adding the new ones, so a reload replaces the list
     * instead of appending to it.
     */
    private fun setShops(data: List<Shop>) {
        if (_shopAdapter.getDatas().size > 0) {
            _shopAdapter.getDatas().clear()
        }
        _shopAdapter.addOrUpdate(data)
    }

    private fun onShopItemClick(view: View, position: Int) {
        ShopDetailActivity.start(context, shops[position].id)
    }

    /**
     * Uses the Shop handed over by the adapter, not a lookup by position.
     */
    override fun onShopClick2(it: View, adapterPosition: Int, data: Shop) {
        ShopDetailActivity.start(context, data.id)
    }

    /**
     * Called by the adapter for a shop row. It copies the query with that shop id, limit 10 and
     * the current category ids, then observes the result with this fragment as owner. For example,
     * shop "s1" at position 2 loads up to 10 products filtered to "s1", and the result updates
     * item 2. Every call adds a new observer.
     */
    override fun onShopProductsLoad(shopId: String, adapterPosition: Int) {
        if (preferenceManager.getBoolean("is_logged_in")) {
            productViewModel.loadListingProducts(
                query.copy(
                    categories = categoryIdsQuery,
                    limit = 10,
                    sortBy = sortOrder,
                    shops = shopId
                )
            ).observe(this) { result ->
                handleShopProductsLoggedIn(result, adapterPosition)
            }
        } else {
            productViewModel.fetchListingProducts(
                query.copy(
                    categories = categoryIdsQuery,
                    limit = 10,
                    sortBy = sortOrder,
                    shops = shopId
                )
            ).observe(this) { result ->
                handleShopProductsGuest(result, adapterPosition)
            }
        }
    }

    /**
     * Writes the outcome into the Shop at adapterPosition and then redraws only that row. Empty
     * and Failure set errorMessage, and Success appends products. Loading changes nothing.
     */
    private fun handleShopProductsLoggedIn(result: Result<Any?>?, adapterPosition: Int) {
        when (result) {
            is Result.Empty -> {
                (_shopAdapter.getDatas()[adapterPosition] as Shop).errorMessage =
                    getString(R.string.error_product_not_found)
                _shopAdapter.notifyItemChanged(adapterPosition)
            }
            is Result.Failure -> {
                (_shopAdapter.getDatas()[adapterPosition] as Shop).errorMessage = result.message
                _shopAdapter.notifyItemChanged(adapterPosition)
            }
            is Result.Success -> {
                val specificShop = (result.data as List<Product>)
                // The label's visibility follows each product's flag in turn
                for ((index, _) in specificShop.withIndex()) {
                    // A null closedListing counts as false. The label ends up following only the
                    // last product's flag. For example, flags [true, false] leave it gone.
                    if (specificShop[index].isClosedListing == true) {
                        imgVipLabelHorizontal?.visible()
                    } else {
                        imgVipLabelHorizontal?.gone()
                    }
                }
                // An empty Success gets the same not-found message as Empty. When products is
                // null, the safe call adds nothing.
                if (specificShop.isNotEmpty()) {
                    (_shopAdapter.getDatas()[adapterPosition] as Shop).products?.addAll(specificShop)
                } else {
                    (_shopAdapter.getDatas()[adapterPosition] as Shop).errorMessage =
                        getString(R.string.error_product_not_found)
                }
                _shopAdapter.notifyItemChanged(adapterPosition)
            }
        }
    }

    /**
     * Mirrors the signed-in handler for results from the guest product request.
     */
    private fun handleShopProductsGuest(result: Result<Any?>?, adapterPosition: Int) {
        when (result) {
            is Result.Empty -> {
                (_shopAdapter.getDatas()[adapterPosition] as Shop).errorMessage =
                    getString(R.string.error_product_not_found)
                _shopAdapter.notifyItemChanged(adapterPosition)
            }
            is Result.Failure -> {
                (_shopAdapter.getDatas()[adapterPosition] as Shop).errorMessage = result.message
                _shopAdapter.notifyItemChanged(adapterPosition)
            }
            is Result.Success -> {
                val specificShop = (result.data as List<Product>)
                // The label's visibility follows each product's flag in turn
                for ((index, _) in specificShop.withIndex()) {
                    // Same rules as the signed-in path. A null closedListing counts as false, and
                    // the last product decides the label.
                    if (specificShop[index].isClosedListing == true) {
                        imgVipLabelHorizontal?.visible()
                    } else {
                        imgVipLabelHorizontal?.gone()
                    }
                }
                if (specificShop.isNotEmpty()) {
                    (_shopAdapter.getDatas()[adapterPosition] as Shop).products?.addAll(
                        specificShop
                    )
                } else {
                    (_shopAdapter.getDatas()[adapterPosition] as Shop).errorMessage =
                        getString(R.string.error_product_not_found)
                }
                _shopAdapter.notifyItemChanged(adapterPosition)
            }
        }
    }

    /**
     * Opens product detail directly, with no cart check.
     */
    override fun onProductSecondaryClick(data: Product) {
        DetailProductActivity.start(context, data.id)
    }

    /**
     * A blocked cart for this shop shows the dialog instead of opening product detail. Nothing
     * opens once the fragment has no context.
     */
    override fun onProductItemClick(data: Product, shopId: String) {
        if (cartViewModel.isCartBlocked(shopId)) {
            showHasBlockingCartDialog()
        } else {
            context?.let { DetailProductActivity.start(it, data.id) }
        }
    }

    /**
     * Opens the all-products listing for the tapped product's shop, using a copy of the query with
     * that shop id and limit 1. The product itself is not passed on.
     */
    override fun onFeaturedProductClick(product: Product, shopId: String) {
        ListingShopWithProductActivity.start(
            context,
            ListingType.LISTING_ALL_PRODUCT.type,
            query.copy(shops = shopId, limit = 1)
        )
    }

    override fun initLib() {
        subscribeEvent()
    }

    /**
     * Reads the login preference once, when subscribing. The two branches differ only in which
     * refetch runs, and events are handled on the main thread.
     */
    private fun subscribeEvent() {
        if (preferenceManager.getBoolean("is_logged_in")) {
            eventDisposable = RxEventBus.subscribe<InterestCategoryUpdateEvent>()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    this.onInterestUpdateLoggedIn(event)
                }
        } else {
            eventDisposable = RxEventBus.subscribe<InterestCategoryUpdateEvent>()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    this.onInterestUpdateGuest(event)
                }
        }
    }

    /**
     * Refetches guest categories. The resulting Success rebuilds query and reloads the shop
     * listing.
     */
    private fun onInterestUpdateGuest(event: InterestCategoryUpdateEvent?) {
        categoryViewModel.fetchInterestCategoriesGuest(true)
    }

    /**
     * Refetches signed-in categories, which leads through handleLoggedInCategories to a fresh
     * listing.
     */
    private fun onInterestUpdateLoggedIn(event: InterestCategoryUpdateEvent?) {
        categoryViewModel.fetchInterestCategories(true)
    }

    private fun onAfterViewsBound() {
    }

    /**
     * Shows nothing when the fragment is detached. The positive button opens the cart, and the
     * negative button just closes the dialog.
     */
    private fun showHasBlockingCartDialog() {
        context?.let {
            TorlevelDialogUtils.showTorlevelDialog(
                it,
                getString(R.string.title_buy_now_failed),
                getString(R.string.message_buy_now_failed),
                positive = getString(R.string.action_continue_order),
                positiveListener = { openCart() },
                negative = getString(R.string.action_cancel)
            )
        }
    }

    private fun openCart() {
        context?.let { CartActivity.startCart(it) }
    }

    /**
     * Stops event delivery before the superclass teardown, so no refetch is triggered after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        if (!eventDisposable.isDisposed) {
            eventDisposable.dispose()
        }
        super.onDestroy()
    }

    companion object
}

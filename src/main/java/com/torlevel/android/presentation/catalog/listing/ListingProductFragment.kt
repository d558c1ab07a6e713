/*
 * Shows a paged list of shops, each row carrying its own short list of products, and sends taps to
 * shop detail, product detail, the cart or a narrower listing. initIntent reads the listing type
 * and the queries from the arguments, and initUI and initAction wire the ShopAdapter. The first
 * page of shops is then fetched through ShopViewModel, with a different call for logged-in users
 * and for guests. The adapter asks for each shop's products through onShopProductsLoad, and each
 * result is written into the row at its adapter position. Filter, sort, pull-to-refresh and retry
 * all reuse the shared listingProductQuery and restart from the first page, while the
 * endless-scroll callbacks request the later pages.
 */
package com.torlevel.android.presentation.catalog.listing

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.catalog.filter.model.Metadata
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.presentation.catalog.listing.adapters.ShopAdapter
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.product.ProductViewModel
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.presentation.order.cart.CartActivity
import com.torlevel.android.presentation.order.cart.CartViewModel
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.constants.ListingType
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.b
import com.zenbevex.nucleo.utils.extensions.e
import com.zenbevex.nucleo.utils.extensions.f
import com.zenbevex.nucleo.utils.extensions.g
import com.zenbevex.nucleo.utils.extensions.i
import com.zenbevex.nucleo.utils.extensions.j
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_listing_shop.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TorlevelDialogUtils

/**
 * Implements the adapter's shop, shop-product and load-more callbacks, so the adapter drives
 * per-shop product loading and paging by calling back into this fragment.
 */
class ListingProductFragment : TorlevelBaseFragment(),
    ShopAdapter.ShopListener, ShopAdapter.ShopProductListener,
    BaseEndlessRecyclerAdapter.OnLoadMoreListener {

    /**
     * The view models come from Koin's viewModel delegate, so each one is created on first access
     * and scoped to this fragment.
     */
    private val productViewModel: ProductViewModel by viewModel()
    private val shopViewModel: ShopViewModel by viewModel()
    private val cartViewModel: CartViewModel by viewModel()

    private var shops: List<Shop> = mutableListOf()
    /**
     * The adapter is created lazily with an empty list. Its datas list is the only store of shop
     * rows, and load results change that list in place by position.
     */
    private val shopAdapter: ShopAdapter by lazy {
        ShopAdapter(context, mutableListOf())
    }

    /**
     * Starts as shop-with-product but is replaced in initIntent. initUI falls back to
     * shop-with-product if it is null.
     */
    private var listingType: Int? = ListingType.LISTING_SHOP_WITH_PRODUCT.type
    /**
     * Holds the product count first and the shop count second, in the parameter order of
     * updateItemCounts. showShops and updateItemCounts both copy it into the adapter's
     * supplierRange.
     */
    private var itemCounts: Pair<Int, Int> = Pair(0, 0)

    /**
     * Both are injected with the same type. This code reads shop_id through preferenceManager and
     * is_logged_in through sessionPreferenceManager.
     */
    private val preferenceManager: PreferenceManager by inject()
    private val sessionPreferenceManager: PreferenceManager by inject()

    /** Query for loading product listing **/
    private var productQuery: ListingProductQuery? = null
    /** Query for loading shop & listing product in each supplier item **/
    private lateinit var listingProductQuery: ListingProductQuery

    override val layoutResource = R.layout.fragment_listing_shop
    override fun initLib() {}
    override fun initProcess() {}

    companion object {
        /**
         * Puts the listing type and both queries into the arguments under the keys that initIntent
         * reads back. productQuery may be null.
         */
        @JvmStatic
        fun newInstance(
            listingProductType: Int,
            productByShopQuery: ListingProductQuery,
            productQuery: ListingProductQuery? = null
        ) =
            ListingProductFragment().apply {
                arguments = Bundle().apply {
                    putInt("listing_product_type", listingProductType)
                    putParcelable("shop_product_query", productByShopQuery)
                    putParcelable("product_query", productQuery)
                }
            }
    }

    /**
     * Restarts the listing from the first page. It resets endless scroll, empties the adapter, and
     * fetches shops with skip 0 and limit 10 taken from a copy of the query, so the caller's query
     * keeps its own skip and limit. Logged-in users go through fetchListingShopAnalysis and guests
     * through fetchListingShopsByProduct. Both paths handle each result state the same way.
     */
    private fun initialLoadShopWithProductData(query: ListingProductQuery) {
        // Reset before reloading so that paging state from the earlier list does not carry over
        // into the new first page.
        shopAdapter.resetEndlessScroll()

        val isLoggedIn = sessionPreferenceManager.a("is_logged_in")
        if(isLoggedIn){
            // The old rows are cleared and redrawn before the fetch, so stale shops do not sit
            // beside the new first page. This step is skipped when the list is already empty.
            if(!shopAdapter.datas.isEmpty()){
                shopAdapter.datas.clear()
                shopAdapter.notifyDataSetChanged()
            }

            shopViewModel
                .fetchListingShopAnalysis(
                    query.copy(
                        skip = 0,
                        limit = 10
                    )
                )
                .observe(this, Observer { result ->
                    when (result) {
                        is Result.Loading -> {
                            msvListing.j()
                        }
                        is Result.Empty -> {
                            msvListing.g(
                                getString(R.string.error_product_not_found),
                                resources.getDrawable(R.drawable.ic_img_err_no_product)
                            )
                        }
                        is Result.Failure -> {
                            // Retry reruns the first-page load with listingProductQuery, the same
                            // query every caller of this method passes in.
                            msvListing.i(
                                result.value,
                                null,
                                resources.getDrawable(R.drawable.ic_img_err_no_product),
                                getString(R.string.action_retry) to { initialLoadShopWithProductData(listingProductQuery) }
                            )
                        }
                        is Result.Success -> {
                            // On success the pull-to-refresh spinner is stopped and the page is
                            // merged into the adapter by showShops.
                            msvListing.e()
                            stopRefreshing()
                            showShops(result.data as List<Shop>)
                        }
                    }
                })
        }
        else {

            // Same clearing step as the logged-in path, so both paths start from an empty adapter.
            if(!shopAdapter.datas.isEmpty()){
                shopAdapter.datas.clear()
                shopAdapter.notifyDataSetChanged()
            }

            shopViewModel
                .fetchListingShopsByProduct(
                    query.copy(
                        skip = 0,
                        limit = 10
                    )
                )
                .observe(this, Observer { result ->
                    when (result) {
                        is Result.Loading -> {
                            msvListing.j()
                        }
                        is Result.Empty -> {
                            msvListing.g(
                                getString(R.string.error_product_not_found),
                                resources.getDrawable(R.drawable.ic_img_err_no_product)
                            )
                        }
                        is Result.Failure -> {
                            msvListing.i(
                                result.value,
                                null,
                                resources.getDrawable(R.drawable.ic_img_err_no_product),
                                getString(R.string.action_retry) to { initialLoadShopWithProductData(listingProductQuery) }
                            )
                        }
                        is Result.Success -> {
                            msvListing.e()
                            stopRefreshing()
                            showShops(result.data as List<Shop>)
                        }
                    }
                })
        }
    }

    /**
     * The two checks are exact complements: any type other than all-product, null included, counts
     * as a shop listing.
     */
    private fun isAllProductListing(): Boolean = listingType == ListingType.LISTING_ALL_PRODUCT.type
    private fun isShopListing(): Boolean = listingType != ListingType.LISTING_ALL_PRODUCT.type

    /**
     * Fetches a later page using the skip and limit passed from the endless-scroll callbacks.
     * Empty asks the adapter to finish load-more, failure asks it to show its load-more error, and
     * success hides the loading row and appends the page through showShops. Loading has no branch,
     * so nothing changes while waiting.
     */
    private fun loadMoreShops(query: ListingProductQuery) {
        shopViewModel
            .fetchListingShopAnalysis(query)
            .observe(this, Observer {result ->
                when(result) {
                    is Result.Empty -> shopAdapter.finishLoadMore()
                    is Result.Failure -> shopAdapter.showLoadMoreError()
                    is Result.Success -> {
                        shopAdapter.hideLoadMoreLoading()
                        showShops(result.data as List<Shop>)
                    }
                }
            })
    }

    /**
     * Writes one shop's product result into the row at adapterPosition and redraws only that row.
     * getOrNull guards against a position that no longer exists, for example after a reload
     * cleared the list. In that case Empty and Failure still notify the row, but Success skips
     * even the redraw. A null result or Loading changes nothing.
     */
    private fun handleLoggedInProductsResult(adapterPosition: Int, shopId: String, result: Result<*>?){
        when (result) {
            is Result.Empty -> {
                shopAdapter.datas.getOrNull(adapterPosition)
                    ?.errorMessage = getString(R.string.error_product_not_found)
                shopAdapter.notifyItemChanged(adapterPosition)
            }
            is Result.Failure -> {
                shopAdapter.datas.getOrNull(adapterPosition)?.errorMessage = result.value
                shopAdapter.notifyItemChanged(adapterPosition)
            }
            is Result.Success -> {
                if(shopAdapter.datas.getOrNull(adapterPosition) != null){
                        val products = result.data as List<Product>
                        if(products.isNotEmpty()){
                            // Every product in one batch gets the same isOwnProduct value: true
                            // when shopId equals the value preferenceManager.h returns for
                            // "shop_id". For shopId "s1" and a stored "s1", all products are
                            // flagged.
                            products.forEach { product ->
                                product.isOwnProduct = shopId ==
                                        preferenceManager.h("shop_id", emptyString())
                            }

                            // The same label view is set once per product, so the last product in
                            // the list decides the final call. With closed-listing flags [true,
                            // false], f runs first and b runs last.
                            products.forEach { product ->
                                val closedListing = product.isClosedListing!!
                                if (closedListing && imgVipLabelHorizontal != null){
                                    imgVipLabelHorizontal.f()
                                }
                                else if (!closedListing && imgVipLabelHorizontal != null){
                                    imgVipLabelHorizontal.b()
                                }
                                else if (imgVipLabelHorizontal != null){
                                    imgVipLabelHorizontal.b()
                                }
                            }

                            // Replaces the row's products instead of appending, so loading the
                            // same shop again leaves a single copy.
                            shopAdapter.datas.getOrNull(adapterPosition)?.products?.clear()
                            shopAdapter.datas.getOrNull(adapterPosition)?.products?.addAll(
                                result.data as List<Product>
                            )
                        }
                        else {
                            shopAdapter.datas.getOrNull(adapterPosition)?.errorMessage =
                                getString(R.string.error_product_not_found)
                        }
                        shopAdapter.notifyItemChanged(adapterPosition)
                    }
                }
        }
    }

    /**
     * Handles a guest result the same way handleLoggedInProductsResult does, including the
     * own-product flag and the label loop. Only the fetch that produced the result differs, and
     * onShopProductsLoad chooses it.
     */
    private fun handleGuestProductsResult(adapterPosition: Int, shopId: String, result: Result<*>?){
        when (result) {
            is Result.Empty -> {
                shopAdapter.datas.getOrNull(adapterPosition)
                    ?.errorMessage = getString(R.string.error_product_not_found)
                shopAdapter.notifyItemChanged(adapterPosition)
            }
            is Result.Failure -> {
                shopAdapter.datas.getOrNull(adapterPosition)?.errorMessage = result.value
                shopAdapter.notifyItemChanged(adapterPosition)
            }
            is Result.Success -> {
                if(shopAdapter.datas.getOrNull(adapterPosition) != null){
                    val products = result.data as List<Product>
                    if(products.isNotEmpty()){
                        products.forEach { product ->
                            product.isOwnProduct = shopId ==
                                    preferenceManager.h("shop_id", emptyString())
                        }

                        products.forEach { product ->
                            val closedListing = product.isClosedListing!!
                            if (closedListing && imgVipLabelHorizontal != null){
                                imgVipLabelHorizontal.f()
                            }
                            else if (!closedListing && imgVipLabelHorizontal != null){
                                imgVipLabelHorizontal.b()
                            }
                            else if (imgVipLabelHorizontal != null){
                                imgVipLabelHorizontal.b()
                            }
                        }

                        shopAdapter.datas.getOrNull(adapterPosition)?.products?.clear()
                        shopAdapter.datas.getOrNull(adapterPosition)?.products?.addAll(
                            result.data as List<Product>
                        )
                    }
                    else {
                        shopAdapter.datas.getOrNull(adapterPosition)?.errorMessage =
                            getString(R.string.error_product_not_found)
                    }
                    shopAdapter.notifyItemChanged(adapterPosition)
                }
            }
        }
    }

    /**
     * Used when the cart reports the tapped shop as blocked. The confirm action opens the cart,
     * and nothing is shown once the fragment has no context.
     */
    private fun showHasBlockingCartDialog() {
        context?.let {
            TorlevelDialogUtils.showTorlevelDialog(
                it,
                getString(R.string.title_buy_now_failed),
                getString(R.string.message_buy_now_failed),
                getString(R.string.action_continue_order),
                { openCartActivity() },
                getString(R.string.action_cancel)
            )
        }
    }

    /**
     * Sets supplierRange from itemCounts before adding the page and then redraws position 0. A
     * later updateItemCounts therefore updates the same row.
     */
    private fun showShops(data: List<Shop>) {
        shopAdapter.supplierRange = itemCounts
        shopAdapter.addOrUpdate(data)
        shopAdapter.notifyItemChanged(0)

        // The row click is registered again after each page for shop listings that have at least
        // one row. A tap opens that row's shop detail, and all-product listings get no row click.
        if(!isAllProductListing() && shopAdapter.datas.size > 0) {
            shopAdapter.setOnItemClickListener { view, position ->
                openShopDetail(view, position)
            }
        }
    }

    private fun openShopDetail(view: View, position: Int) {
        // Reads datas by direct index, so position must be a current row index.
        ShopDetailActivity.start(context, shopAdapter.datas[position].id)
    }

    private fun stopRefreshing() {
        // Clears the indicator only while it is showing. Only the first-page success path calls
        // this.
        if (swipe_container.isRefreshing) {
            swipe_container.isRefreshing = false
        }
    }

    private fun openCartActivity() {
        context?.let {
            CartActivity.startCart(it)
        }
    }

    /** Apply filter query **/

    fun applyFilter(
        priceRange: Pair<Double?, Double?>, brandsFilter: List<Metadata>, sortBy: String
    ) {
        // Changes the shared listingProductQuery in place, so the filter also applies to later
        // load-more pages, per-shop product loads and refreshes. Brand ids are joined with commas,
        // so ids a and b become "a,b". Null price bounds are stored as given.
        listingProductQuery
            .brands = brandsFilter.joinToString(",") { it.id }
        listingProductQuery
            .priceMin = priceRange.first
        listingProductQuery
            .priceMax = priceRange.second
        listingProductQuery.sortBy = sortBy

        initialLoadShopWithProductData(listingProductQuery)
    }

    fun applySort(sortBy: String) {
        // Only the sort changes. Filters set earlier stay in effect because the query is changed
        // in place, not copied.
        listingProductQuery.sortBy = sortBy
        initialLoadShopWithProductData(listingProductQuery)
    }

    override fun onFeaturedProductClick(product: Product, shopId: String) {
        val type = ListingType.LISTING_ALL_PRODUCT.type
        // Opens a new listing in all-product mode for this one shop. It uses a copy of the current
        // query with shops set to shopId and limit 1, so filters and sort carry over.
        ListingShopWithProductActivity.start(
            context,
            type ,
            listingProductQuery
                .copy(shops = shopId, limit = 1)
        )
        TorlevelAnalytics.logProductListSeeMoreEvent()
    }

    /*** Shop by Product Item Callback ***/

    override fun onProductSecondaryClick(product: Product) {
        // Opens product detail directly, without the cart check that onProductItemClick applies.
        DetailProductActivity.start(context, product.id)
        TorlevelAnalytics.logProductListClickImageEvent(product.id, product.name)
    }

    override fun onProductItemClick(product: Product, shopId: String) {
        // When the cart view model reports the shop as blocked, the dialog replaces product
        // detail. The buy-click event is logged in both cases.
        if (cartViewModel.isCartBlocked(shopId)) {
            showHasBlockingCartDialog()
        } else {
            context?.apply {
                DetailProductActivity.start(this, product.id)
            }
        }
        TorlevelAnalytics.logProductListClickBuyEvent(product.id, product.name)
    }

    override fun initAction() {
        // The adapter reaches the click callbacks and onShopProductsLoad through these listeners,
        // so they must be set before rows start requesting products.
        shopAdapter.setShopListener(this)
        shopAdapter.setShopProductListener(this)
        swipe_container.setOnRefreshListener { initialLoadShopWithProductData(listingProductQuery) }
    }

    override fun initIntent() {
        // listingProductQuery is lateinit, so this must run before any method that reads it. The
        // !! requires that newInstance supplied shop_product_query.
        listingProductQuery = arguments?.getParcelable("shop_product_query")!!
        productQuery = arguments?.getParcelable("product_query")
        listingType = arguments?.getInt("listing_product_type")
    }

    /**
     * Loads the first ten products of one shop from a copy of the query, with shops set to shopId,
     * skip 0 and limit 10. Logged-in users use loadListingProducts and guests use
     * fetchListingProducts. The captured adapterPosition makes the result land in the row that
     * asked for it.
     */
    override fun onShopProductsLoad(shopId: String, adapterPosition: Int) {
        val isLoggedIn = sessionPreferenceManager.a("is_logged_in")
        if(isLoggedIn){
            productViewModel
                .loadListingProducts(
                    listingProductQuery.copy(
                        shops = shopId, skip = 0, limit = 10
                    )
                )
                .observe(this, Observer { result ->
                    handleLoggedInProductsResult(adapterPosition, shopId, result)
                })
        }
        else {
            productViewModel
                .fetchListingProducts(
                    listingProductQuery.copy(
                        shops = shopId, skip = 0, limit = 10
                    )
                )
                .observe(this, Observer { result ->
                    handleGuestProductsResult(adapterPosition, shopId, result)
                })
        }
    }

    override fun onShopClick2(it: View, adapterPosition: Int, shop: Shop) {
        // Takes the id from the shop passed in, not from an index into datas, and logs a seller
        // click.
        ShopDetailActivity.start(context, shop.id)
        TorlevelAnalytics.logProductListClickSellerEvent(shop.id, shop.name)
    }

    /** Load more listener **/

    override fun initUI() {
        rv_list.layoutManager = LinearLayoutManager(context)
        // The adapter needs the listing type before it is attached, with a fallback to
        // shop-with-product when listingType is null.
        shopAdapter.listingType = listingType ?: ListingType.LISTING_SHOP_WITH_PRODUCT.type
        rv_list.adapter = shopAdapter
        swipe_container.isEnabled = isShopListing() // disable pull to refresh on All Product Listing
        // Endless scrolling is bound to rv_list, and paging requests come back to this fragment
        // through onLoadMore.
        shopAdapter.setEndlessScroll(rv_list)
        shopAdapter.setOnLoadMoreListener(this)
    }

    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        // Only skip and limit come from the scroll callback. Filters and sort come from the
        // current listingProductQuery.
        loadMoreShops(listingProductQuery
            .copy(skip = skip, limit = limit))
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        shopAdapter.showLoadMoreError()
        // Retries the same page with the skip and limit that the adapter passes back.
        loadMoreShops(listingProductQuery
            .copy(skip = skip, limit = limit))
    }

    fun updateItemCounts(productCount: Int, shopCount: Int) {
        // Stores the pair before applying it, so pages shown later through showShops keep it. By
        // parameter order, (120, 8) means 120 products and 8 shops.
        itemCounts = Pair(productCount, shopCount)
        shopAdapter.supplierRange = itemCounts
        shopAdapter.notifyItemChanged(0)
    }

    private fun onFragmentResume() {
    }

    private fun onFragmentPause() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Shows one shop's products as a scrolling list with pull-to-refresh, filtering, sorting, paging
 * and buy, share and detail actions. A fetch clears the adapter and asks ShopViewModel for the
 * shops that match listingProductQuery. The listingShops observer then takes the first shop and
 * its counts, and asks ProductViewModel for that shop's first page of ten products. Later pages
 * come from the adapter's endless-scroll callback with its own skip and limit, and bindProducts
 * merges every page into the same adapter. Filters and sorts change listingProductQuery in place,
 * so refreshes and later pages reuse them.
 */
package com.torlevel.android.presentation.catalog.listing

import com.torlevel.android.util.analytic.TorlevelAnalytics
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevel.android.domain.catalog.filter.model.Metadata
import com.torlevel.android.domain.catalog.product.model.DetailProduct
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.presentation.catalog.listing.adapters.AllProductAdapter
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.product.ProductViewModel
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.presentation.chat.SharePreviewActivity
import com.torlevel.android.presentation.order.cart.CartActivity
import com.torlevel.android.presentation.order.cart.CartViewModel
import com.torlevel.android.presentation.order.orderquantity.OrderQuantityActivity
import com.torlevel.android.util.constants.ListingType
import com.torlevel.android.util.extensions.hideTorlevelLoading
import com.torlevel.android.util.extensions.showTorlevelLoading
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.e
import com.zenbevex.nucleo.utils.extensions.g
import com.zenbevex.nucleo.utils.extensions.i
import com.zenbevex.nucleo.utils.extensions.j
import com.zenbevex.nucleosnucleo.presentation.BaseFragment

import id.co.grosenia.android.R

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_all_product.*

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

import unnamed.TorlevelDialogUtils

/**
 * Acts as both the adapter's item-click listener and its load-more listener; initUI and initAction
 * wire the fragment onto the adapter for both.
 */
class AllProductFragment : BaseFragment(),
    AllProductAdapter.OnAllProductItemClickListener, BaseEndlessRecyclerAdapter.OnLoadMoreListener {

    private val productViewModel: ProductViewModel by viewModel()
    private val shopViewModel: ShopViewModel by viewModel()
    private val cartViewModel: CartViewModel by viewModel()
    private val preferenceManager: PreferenceManager by inject()

    /**
     * initIntent replaces this with the bundle value, and Bundle.getInt returns 0 when the key is
     * absent, so the default only holds until initIntent runs.
     */
    private var listingType : Int? = ListingType.LISTING_SHOP_WITH_PRODUCT.type
    /**
     * Set from the arguments in initIntent and required there; every request sends a copy of it
     * with the shop, paging and sort filled in.
     */
    private lateinit var listingProductQuery: ListingProductQuery
    // The order every product page asks for: the query's, or "latest" when none is chosen.
    private val productSortOrder get() = listingProductQuery.sortBy?.takeIf { it.isNotEmpty() } ?: "latest"
    override val layoutResource = R.layout.fragment_all_product
    override fun initProcess() {
        onPostInit()
    }

    /**
     * Created in initUI; initAction and every request path read it, so initUI must run before them
     * or the lateinit access throws.
     */
    private lateinit var adapter : AllProductAdapter
    private var productQuery: ListingProductQuery? = null
    /**
     * First is the product count and second the shop count, both taken from the first shop of the
     * latest shop result and handed to the adapter as listingCount.
     */
    private var productAndShopCount = Pair(0, 0)
    /**
     * Backing list given to the adapter when initUI builds it; the fragment never writes to it
     * directly, and products arrive through adapter.addOrUpdate.
     */
    private var products: MutableList<Product> = ArrayList()
    /**
     * The shop being listed; its id scopes every product request, and bindProducts passes it to
     * the adapter.
     */
    private var selectedShop: Shop? = null
    /**
     * Read in initIntent and passed into the adapter constructor in initUI, so it only takes
     * effect if initIntent has already run.
     */
    private var forShare: Boolean = false
    private var isProductListMode = false

    /**
     * Pull-to-refresh restarts from the shop step, so the counts and the selected shop reload
     * along with the products.
     */
    override fun initAction() {
        viewRefreshShop.setOnRefreshListener {
            reloadProducts()
        }
        adapter.itemClickListener = this
        observeShops()
    }

    private fun reloadProducts(){
        fetchProducts(listingProductQuery)
    }

    private fun observeShops() {
        // Registered once with this fragment as lifecycle owner; every later fetchProducts call
        // reports back through this observer, because fetchProducts itself observes nothing.
        shopViewModel.listingShops.observe(this) { result ->
            handleShopResult(result)
        }
    }

    private fun handleShopResult(result: Result<List<Shop>>) {
        // Stops the refresh spinner on any result, Loading included.
        hideRefreshing()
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
                    result.a(),
                    null,
                    resources.getDrawable(R.drawable.ic_img_err_no_product),
                    Pair(getString(R.string.action_retry), { fetchProducts(listingProductQuery) })
                )
            }
            is Result.Success -> {
                val data = result.a()
                // Counts come from the first shop only: a shop with count 42 and metadata.second 3
                // gives productAndShopCount (42, 3) before its products load.
                updateCounts(data[0].count, data[0].metadata.second.toInt())
                loadProductsForShop(data)
            }
        }
    }

    private fun loadProductsForShop(data: List<Shop>) {
        // Only the first shop in the result is listed.
        data.getOrNull(0)?.let { shop ->
            selectedShop = shop
        }

        // Logged-in users go through loadListingProducts and guests through fetchListingProducts.
        // Both request the first page (skip 0, limit 10) of the selected shop, in the query's sort
        // order, or "latest" when none is chosen.
        if (preferenceManager.a("is_logged_in")) {
            productViewModel.loadListingProducts(
                listingProductQuery = listingProductQuery.copy(
                    shops = selectedShop?.id,
                    skip = 0,
                    limit = 10,
                    sortBy = productSortOrder
                )
            ).observe(this@AllProductFragment, ::handleInitialProducts)
        } else {
            productViewModel.fetchListingProducts(
                listingProductQuery = listingProductQuery.copy(
                    shops = selectedShop?.id,
                    skip = 0,
                    limit = 10,
                    sortBy = productSortOrder
                )
            ).observe(this@AllProductFragment, ::handleGuestInitialProducts)
        }
    }

    /**
     * On Success this calls msvListing.e and binds the first page; Empty passes the not-found text
     * and drawable to msvListing.g. Failure's retry restarts from the shop step, not from this
     * product request.
     */
    private fun handleInitialProducts(result: Result<List<Product>>) {
        hideRefreshing()
        when (result) {
            is Result.Loading -> { }
            is Result.Empty -> {
                msvListing.g(
                    getString(R.string.error_product_not_found),
                    resources.getDrawable(R.drawable.ic_img_err_no_product)
                )
            }
            is Result.Failure -> {
                msvListing.i(
                    result.a(),
                    null,
                    resources.getDrawable(R.drawable.ic_img_err_no_product),
                    Pair(getString(R.string.action_retry), { fetchProducts(listingProductQuery) })
                )
            }
            is Result.Success -> {
                msvListing.e()
                bindProducts(result.a())
            }
        }
    }

    /**
     * Handles the guest branch of loadProductsForShop the same way handleInitialProducts handles
     * the other.
     */
    private fun handleGuestInitialProducts(result: Result<List<Product>>) {
        hideRefreshing()
        when (result) {
            is Result.Loading -> { }
            is Result.Empty -> {
                msvListing.g(
                    getString(R.string.error_product_not_found),
                    resources.getDrawable(R.drawable.ic_img_err_no_product)
                )
            }
            is Result.Failure -> {
                msvListing.i(
                    result.a(),
                    null,
                    resources.getDrawable(R.drawable.ic_img_err_no_product),
                    Pair(getString(R.string.action_retry), { fetchProducts(listingProductQuery) })
                )
            }
            is Result.Success -> {
                msvListing.e()
                bindProducts(result.a())
            }
        }
    }

    override fun initIntent() {
        // The !! makes this argument a precondition: creating the fragment without it, for example
        // without going through newInstance, throws here.
        listingProductQuery = arguments?.getParcelable(ARGUMENT_PRODUCT_BY_SHOP_QUERY)!!
        productQuery = arguments?.getParcelable(ARGUMENT_PRODUCT_QUERY)
        listingType = arguments?.getInt(ARGUMENT_LISTING_PRODUCT_TYPE)
        // A missing flag falls back to false, through both the default value and the elvis.
        forShare = arguments?.getBoolean(ARGUMENT_FOR_SHARE, false) ?: false
        isProductListMode = arguments?.getBoolean(ARGUMENT_PRODUCT_LIST_MODE, false) ?: false
    }

    override fun initLib() {
    }

    private fun onPostInit() {
    }

    override fun initUI() {
        // Logs only when at least one Timber tree is planted.
        if (Timber.treeCount() > 0) Timber.d("all data product fragment")
        val layoutManager = LinearLayoutManager(context)
        recyclerViewAllProductListing.layoutManager = layoutManager
        adapter = AllProductAdapter(context, products, forShare)
        recyclerViewAllProductListing.adapter = adapter
        // The endless scroll calls onLoadMore on this fragment with the next skip and limit.
        adapter.setEndlessScroll(recyclerViewAllProductListing)
        adapter.setOnLoadMoreListener(this)
    }

    override fun onShareClicked(data: Product, position: Int, shop: Shop) {
        // The share preview pairs the product with the shop the adapter reports for that row; the
        // event is logged with the product's id and name.
        val detailProduct = DetailProduct(shop, data)
        SharePreviewActivity.start(requireContext(), detailProduct)
        TorlevelAnalytics.logProductDetailShareEvent(data.id, data.name)
    }

    override fun onProductClicked(data: Product, position: Int) {
        DetailProductActivity.start(context, data.id)
    }

    /**
     * If the cart is blocked for this shop, the purchase stops and the dialog offers the cart
     * instead. Otherwise the full product is loaded before the quantity screen opens.
     */
    override fun onBuyClicked(data: Product, position: Int, shopId: String) {
        if (cartViewModel.isCartBlocked(shopId)) {
            showBlockingCartDialog()
            return
        }
        // Sends the request only while the fragment still has a context.
        context?.let {
            productViewModel.loadDetailProduct(productId = data.id).observe(this, ::handleBuyResult)
        }
    }

    private fun handleBuyResult(result: Result<DetailProduct>) {
        // Loading shows the loading overlay. Failure and Success both hide it first, then show an
        // error dialog or open OrderQuantityActivity with the loaded DetailProduct.
        if (result is Result.Loading) showTorlevelLoading()
        else if (result is Result.Failure) {
            hideTorlevelLoading()
            TorlevelDialogUtils.showTorlevelDialog(
                context = requireContext(),
                title = getString(R.string.label_error_ocurred),
                message = getString(R.string.error_get_sharing_url),
                positive = getString(R.string.action_ok),
                positiveListener = { }
            )
        } else if (result is Result.Success) {
            hideTorlevelLoading()
            OrderQuantityActivity.start(requireContext(), result.a())
        }
    }

    /**
     * Called by the adapter's endless scroll; totalItemsCount and view are ignored.
     */
    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        loadMoreProducts(skip, limit)
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        adapter.showLoadMoreError()
        loadMoreProducts(skip, limit)
    }

    /**
     * Uses the same login branch and query as loadProductsForShop but with the adapter's skip and
     * limit; for example, skip 10 and limit 10 asks the selected shop for products 11 to 20.
     */
    private fun loadMoreProducts(skip : Int?, limit : Int?) {
        if (preferenceManager.a("is_logged_in")) {
            productViewModel.loadListingProducts(
                listingProductQuery = listingProductQuery.copy(
                    shops = selectedShop?.id,
                    skip = skip,
                    limit = limit,
                    sortBy = productSortOrder
                )
            ).observe(this@AllProductFragment, ::handleLoadMoreResult)
        } else {
            productViewModel.fetchListingProducts(
                listingProductQuery = listingProductQuery.copy(
                    shops = selectedShop?.id,
                    skip = skip,
                    limit = limit,
                    sortBy = productSortOrder
                )
            ).observe(this@AllProductFragment, ::handleGuestLoadMoreResult)
        }
    }

    /**
     * Maps each result onto the adapter's load-more state: Loading shows it, Empty calls
     * finishLoadMore, and Failure shows the error. Success hides the loading state, then appends
     * the page.
     */
    private fun handleLoadMoreResult(result: Result<List<Product>>) {
        hideRefreshing()
        when (result) {
            is Result.Loading -> { adapter.showLoadMoreLoading() }
            is Result.Empty -> { adapter.finishLoadMore() }
            is Result.Failure -> { adapter.showLoadMoreError() }
            is Result.Success -> {
                adapter.hideLoadMoreLoading()
                bindProducts(result.a())
            }
        }
    }

    /**
     * Does the same for the guest branch of loadMoreProducts.
     */
    private fun handleGuestLoadMoreResult(result: Result<List<Product>>) {
        hideRefreshing()
        when (result) {
            is Result.Loading -> { adapter.showLoadMoreLoading() }
            is Result.Empty -> { adapter.finishLoadMore() }
            is Result.Failure -> { adapter.showLoadMoreError() }
            is Result.Success -> {
                adapter.hideLoadMoreLoading()
                bindProducts(result.a())
            }
        }
    }

    override fun onShopClicked(view: View, adapterPosition: Int, data: Shop) {
        ShopDetailActivity.start(context, data.id)
    }

    fun applyFilter(
        priceRange: Pair<Double, Double>,
        brandsFilter: List<Metadata>,
        sortBy: String
    ) {
        // Brands become a comma-joined id list, so brands with ids "7" and "9" give "7,9".
        listingProductQuery.brands = brandsFilter.joinToString(",") { it.id }
        listingProductQuery.priceMin = priceRange.first
        listingProductQuery.priceMax = priceRange.second
        listingProductQuery.sortBy = sortBy
        // The query was changed in place, so later pages and pull-to-refresh keep these filters
        // too.
        fetchProducts(listingProductQuery)
    }

    fun applySort(sortBy: String) {
        // Only the sort changes; earlier filters on the shared query stay in effect.
        listingProductQuery.sortBy = sortBy
        fetchProducts(listingProductQuery)
    }

    /**
     * Resets paging and clears the adapter before asking for shops, so the next result fills an
     * empty list from skip 0. Every caller passes listingProductQuery itself.
     */
    private fun fetchProducts(productByShopQuery: ListingProductQuery) {
        adapter.resetEndlessScroll()
        if (adapter.datas.isNotEmpty()) {
            adapter.clear()
        }

        if (preferenceManager.a("is_logged_in")) {
            shopViewModel.refreshListingShops(productByShopQuery)
        } else {
            shopViewModel.loadListingProductShops(productByShopQuery)
        }
    }

    private fun showBlockingCartDialog() {
        context?.let {
            TorlevelDialogUtils.showTorlevelDialog(
                context = it,
                title = getString(R.string.title_buy_now_failed),
                message = getString(R.string.message_buy_now_failed),
                positive = getString(R.string.action_continue_order),
                negative = getString(R.string.action_cancel),
                positiveListener = { openCart() }
            )
        }
    }

    private fun bindProducts(data: List<Product>) {
        // addOrUpdate merges the page into the adapter's data.
        adapter.addOrUpdate(data)
        // Only when at least one product is held does the adapter's item 0 receive the counts and
        // shop and get redrawn.
        if (adapter.datas.isNotEmpty()) {
            adapter.listingCount = productAndShopCount
            adapter.shop = selectedShop
            adapter.notifyItemChanged(0)
        }
    }

    private fun hideRefreshing(){
        // Writes the refresh flag only while a refresh is showing.
        if(viewRefreshShop.isRefreshing) viewRefreshShop.isRefreshing = false
    }

    private fun openCart() {
        context?.let { CartActivity.startCart(it) }
    }

    /**
     * Public, and unlike bindProducts it pushes the counts and redraws item 0 even before any
     * product is loaded.
     */
    fun updateCounts(productCount: Int, shopCount: Int) {
        productAndShopCount = Pair(productCount, shopCount)
        adapter.listingCount = productAndShopCount
        adapter.notifyItemChanged(0)
    }

    /**
     * Argument keys shared by newInstance and initIntent; renaming one side without the other
     * silently loses the value.
     */
    companion object {
        const val ARGUMENT_PRODUCT_BY_SHOP_QUERY = "shop_product_query"
        const val ARGUMENT_LISTING_PRODUCT_TYPE = "listing_product_type"
        const val ARGUMENT_PRODUCT_QUERY = "product_query"
        const val ARGUMENT_FOR_SHARE = "for_share"
        const val ARGUMENT_PRODUCT_LIST_MODE = "is_product_list_mode"

        /**
         * Puts every argument initIntent reads, including the non-null productByShopQuery that
         * initIntent's !! requires.
         */
        @JvmStatic
        fun newInstance(listingProductType: Int, productByShopQuery: ListingProductQuery, productQuery: ListingProductQuery? = null, isForShare: Boolean = false, isProductListMode: Boolean = false) =
            AllProductFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARGUMENT_LISTING_PRODUCT_TYPE, listingProductType)
                    putParcelable(ARGUMENT_PRODUCT_BY_SHOP_QUERY, productByShopQuery)
                    putParcelable(ARGUMENT_PRODUCT_QUERY, productQuery)
                    putBoolean(ARGUMENT_FOR_SHARE, isForShare)
                    putBoolean(ARGUMENT_PRODUCT_LIST_MODE, isProductListMode)
                }
            }
    }
}

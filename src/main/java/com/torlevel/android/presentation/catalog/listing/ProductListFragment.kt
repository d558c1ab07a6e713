/*
 * Shows a two-column staggered grid of products matching a keyword query taken from the fragment
 * arguments, with pull-to-refresh and endless scrolling. initIntent fills searchQuery and the
 * banner fields, and initUI builds the adapter and wires scrolling. initAction wires the refresh
 * listener, and initProcess starts the count metadata request and the first product page. Every
 * product request goes through ProductViewModel, using loadListingProducts when the "is_logged_in"
 * preference is true and fetchListingProducts otherwise. The observed Result drives the
 * MultiStateView for the first page or the adapter's load-more footer for later pages. Searched
 * and clicked products are also reported to TorlevelAnalytics.
 */
package com.torlevel.android.presentation.catalog.listing

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.catalog.content.banner.model.Banner
import com.torlevel.android.domain.catalog.filter.model.ProductMetadata
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.presentation.catalog.filter.FilterViewModel
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.product.ProductViewModel
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.invisible
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * [ProductListFragment] will load product from given keyword query
 */
class ProductListFragment :
    TorlevelBaseFragment(),
    BaseEndlessRecyclerAdapter.OnLoadMoreListener,
    ProductListAdapter.ProductListener {
    /**
     * Both view models come from Koin's viewModel delegate; filterViewModel feeds the result count
     * label and productViewModel feeds the product pages.
     */
    private val productViewModel: ProductViewModel by viewModel()
    private val filterViewModel: FilterViewModel by viewModel()

    /**
     * Falls back to an empty ListingProductQuery when the argument is absent. Each request copies
     * it with its own skip, limit and sortBy "latest", so the stored query itself never changes
     * after initIntent.
     */
    private var searchQuery = ListingProductQuery()
    /**
     * Holds only the keyword of searchQuery and is what the metadata request receives, so other
     * fields of the argument query do not affect the count. It is assigned in initializeSearch
     * before its first read.
     */
    private lateinit var searchQueries: ListingProductQuery

    /**
     * An empty id means the listing was not opened from a banner, and onProductClick then skips
     * the banner event.
     */
    private var homeBannerClickId = emptyString()
    private var homeBannerClickName = emptyString()
    private var homeBannerClickType = emptyString()
    /**
     * A single Banner instance that onProductClick refills from the three fields above before each
     * banner event.
     */
    private var homeBanner: Banner = Banner()

    /**
     * Assigned in initUI; every load and result handler touches it, so initUI must run before
     * initProcess or refresh, or the lateinit access throws.
     */
    private lateinit var adapter: ProductListAdapter

    private val preferenceManager by inject<PreferenceManager>()

    /**
     * Requests the page at the offsets the endless scroll adapter reports, for example skip 10 and
     * limit 10, sorted "latest". Results go to the load-more handlers, which change only the
     * footer and the list, not the MultiStateView.
     */
    private fun loadMoreProducts(skip: Int?, limit: Int?) {
        if (searchQuery.isNotNull()) {
            if (preferenceManager.getBoolean("is_logged_in")) {
                // Observing with the fragment as lifecycle owner means LiveData stops delivering
                // results once the fragment is destroyed.
                productViewModel.loadListingProducts(searchQuery.copy(skip = skip, limit = limit, sortBy = "latest", keyword = searchQuery.keyword)).observe(this) { result ->
                    handleLoadMoreResultLoggedIn(this, result)
                }
            } else {
                productViewModel.fetchListingProducts(searchQuery.copy(skip = skip, limit = limit, sortBy = "latest", keyword = searchQuery.keyword)).observe(this) { result ->
                    handleLoadMoreResult(this, result)
                }
            }
        }
    }

    /**
     * Guest handler for later pages. Loading shows the footer spinner, Empty ends load more and
     * Failure shows the footer error. Success appends the page and logs it. hideRefreshing runs
     * first so a pull-to-refresh spinner stops whatever the state.
     */
    private fun handleLoadMoreResult(fragment: ProductListFragment, result: Result<*>?) {
        fragment.hideRefreshing()
        when (result) {
            is Result.Loading -> {
                fragment.adapter.showLoadMoreLoading()
            } // Show load more loading while waiting for api response
            is Result.Empty -> {
                fragment.adapter.finishLoadMore()
            } // Finish load more when api return empty response
            is Result.Failure -> {
                fragment.adapter.showLoadMoreError()
            }
            is Result.Success -> {
                fragment.adapter.hideLoadMoreLoading()
                // Unchecked cast: Success data from listing requests is treated as List<Product>.
                fragment.addProducts(result.data as List<Product>)

                var ids = emptyList<String?>()
                var exposureName = emptyList<String?>()
                (result.data as List<Product>).forEachIndexed { index, product ->
                    ids = listOf(product.name)
                    exposureName = listOf(product.shopName)
                }

                // Skips the analytics call when the page produced no products.
                if (ids.isNotEmpty())
                    TorlevelAnalytics.logSearchKeyword(searchText = searchQuery.keyword ?: "",productName = ids, shopName = exposureName)

            }
        }
    }

    /**
     * Logged-in counterpart of handleLoadMoreResult with the same branch handling; only the view
     * model call feeding it differs.
     */
    private fun handleLoadMoreResultLoggedIn(fragment: ProductListFragment, result: Result<*>?) {
        fragment.hideRefreshing()
        when (result) {

            is Result.Loading -> {
                fragment.adapter.showLoadMoreLoading()
            } // Show load more loading while waiting for api response
            is Result.Empty -> {
                fragment.adapter.finishLoadMore()
            } // Finish load more when api return empty response
            is Result.Failure -> {
                fragment.adapter.showLoadMoreError()
            }
            is Result.Success -> {
                fragment.adapter.hideLoadMoreLoading()
                fragment.addProducts(result.data as List<Product>)

                var ids = emptyList<String?>()
                var exposureName = emptyList<String?>()
                (result.data as List<Product>).forEachIndexed { index, product ->
                    ids = listOf(product.name)
                    exposureName = listOf(product.shopName)
                }

                if (ids.isNotEmpty())
                    TorlevelAnalytics.logSearchKeyword(searchText = searchQuery.keyword ?: "",productName = ids, shopName = exposureName)

            }
        }
    }

    /**
     * Single entry point into the adapter, shared by the first-page and load-more handlers.
     */
    private fun addProducts(products: List<Product>) {
        adapter.addOrUpdate(products)
    }

    /**
     * Formats label_result_product with the quoted keyword and the metadata count, so keyword
     * shoes with count 42 fills the placeholders with "\"shoes\"" and 42.
     */
    private fun showResultCount(metadata: ProductMetadata) {
        var query = "\"${searchQuery.keyword ?: ""}\""
        requireView().findViewById<AppCompatTextView>(R.id.tvLabelResultCountProduct).text = String.format(getString(R.string.label_result_product), query, metadata.count)
    }

    /**
     * Looks the layout up through requireView on each call, so it may only run while the view
     * exists. It turns the spinner off only when it is showing.
     */
    private fun hideRefreshing() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.productListLayout).let {
            if (it.isRefreshing) {
                it.isRefreshing = false
            }
        }
    }

    /**
     * Drives the count label from metadata. Loading hides it but keeps its space, Success shows
     * the real count and Failure removes it from the layout. Empty shows it with a count of 0 in
     * the same format as showResultCount.
     */
    private fun handleFilterResult(fragment: ProductListFragment, result: Result<*>?) {
        when (result) {
            is Result.Loading -> {
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tvLabelResultCountProduct).invisible()
            }
            is Result.Success -> {
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tvLabelResultCountProduct).visible()
                fragment.showResultCount(result.data as ProductMetadata)
            }
            is Result.Failure -> {
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tvLabelResultCountProduct).gone()
            }
            is Result.Empty -> {
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tvLabelResultCountProduct).visible()
                var query = "\"${fragment.searchQuery.keyword ?: ""}\""
                fragment.requireView().findViewById<AppCompatTextView>(R.id.tvLabelResultCountProduct).text = String.format(getString(R.string.label_result_product), query, 0)
            }
        }
    }

    /**
     * Resets the adapter's endless scroll state, then requests skip 0 and limit 10. The initial
     * search and pull-to-refresh both use this path.
     */
    private fun initialLoadProducts() {
        adapter.resetEndlessScroll()
        if (searchQuery.isNotNull()) {
            if (preferenceManager.getBoolean("is_logged_in")) {
                productViewModel.loadListingProducts(searchQuery.copy(skip = 0, limit = 10, sortBy = "latest", keyword = searchQuery.keyword)).observe(this) { result ->
                    handleReloadResultLoggedIn(this, result)
                }
            } else {
                productViewModel.fetchListingProducts(searchQuery.copy(skip = 0, limit = 10, sortBy = "latest", keyword = searchQuery.keyword)).observe(this) { result ->
                    handleReloadResult(this, result)
                }
            }
        }
    }

    /**
     * Logged-in handler for the first page, switching the MultiStateView between empty, error and
     * content instead of touching the load-more footer. With no Loading branch, the view keeps its
     * previous state until a final result arrives.
     */
    private fun handleReloadResultLoggedIn(fragment: ProductListFragment, result: Result<*>?) {
        fragment.hideRefreshing()
        when (result) {
            is Result.Empty -> {
                fragment.requireView().findViewById<MultiStateView>(R.id.msvListing)
                    .showEmpty(fragment.getString(R.string.error_product_not_found), fragment.resources.getDrawable(R.drawable.ic_img_err_no_product))
            }
            is Result.Failure -> {
                fragment.requireView().findViewById<MultiStateView>(R.id.msvListing)
                    .showError(
                        message = result.message,
                        drawable = fragment.resources.getDrawable(R.drawable.ic_img_err_no_product),
                        action = fragment.getString(R.string.action_retry) to {}
                    )
            }
            is Result.Success -> {
                fragment.requireView().findViewById<MultiStateView>(R.id.msvListing).showContent()
                fragment.addProducts(result.data as List<Product>)

                var ids = emptyList<String?>()
                var exposureName = emptyList<String?>()
                (result.data as List<Product>).forEachIndexed { index, product ->
                    ids = listOf(product.name)
                    exposureName = listOf(product.shopName)
                }

                // Unlike the load-more handlers, this logs without checking whether ids is empty.
                TorlevelAnalytics.logSearchKeyword(searchText = searchQuery.keyword ?: "",productName = ids, shopName = exposureName)
            }
        }
    }

    /**
     * Guest counterpart of handleReloadResultLoggedIn with the same state handling.
     */
    private fun handleReloadResult(fragment: ProductListFragment, result: Result<*>?) {
        fragment.hideRefreshing()
        when (result) {
            is Result.Empty -> {
                fragment.requireView().findViewById<MultiStateView>(R.id.msvListing)
                    .showEmpty(fragment.getString(R.string.error_product_not_found), fragment.resources.getDrawable(R.drawable.ic_img_err_no_product))
            }
            is Result.Failure -> {
                fragment.requireView().findViewById<MultiStateView>(R.id.msvListing)
                    .showError(
                        message = result.message,
                        drawable = fragment.resources.getDrawable(R.drawable.ic_img_err_no_product),
                        action = fragment.getString(R.string.action_retry) to {}
                    )
            }
            is Result.Success -> {
                fragment.requireView().findViewById<MultiStateView>(R.id.msvListing).showContent()
                fragment.addProducts(result.data as List<Product>)
                var ids = emptyList<String?>()
                var exposureName = emptyList<String?>()
                (result.data as List<Product>).forEachIndexed { index, product ->
                    ids = listOf(product.name)
                    exposureName = listOf(product.shopName)
                }

                TorlevelAnalytics.logSearchKeyword(searchText = searchQuery.keyword ?: "",productName = ids, shopName = exposureName)
            }
        }
    }

    override val layoutResource = R.layout.fragment_product_list
    override fun initLib() {}

    /**
     * Acts only while attached to a context. When a banner id was passed, logs the banner status
     * with the stored banner fields before opening the detail screen for product.id and logging
     * the click.
     */
    override fun onProductClick(view: View, adapterPosition: Int, product: Product) {
        context?.let { context ->
            if (homeBannerClickId != emptyString()) {
                homeBanner.id = homeBannerClickId
                homeBanner.title = homeBannerClickName
                homeBanner.bannerType = homeBannerClickType
                TorlevelAnalytics.logHomeBannerStatus(homeBanner, true)
            }
            DetailProductActivity.start(context, product.id)
            TorlevelAnalytics.logSearchResultProductClickEvent(product.id, product.name)
        }
    }

    /**
     * Refresh calls initialLoadProducts only, so the result count label is not requested again.
     */
    override fun initAction() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.productListLayout).apply {
            setOnRefreshListener { onRefreshAction(this@ProductListFragment) }
        }
    }

    private fun onRefreshAction(fragment: ProductListFragment) {
        fragment.initialLoadProducts()
    }

    override fun initIntent() {
        // The "search_query" key must match the one newInstance writes. The banner keys are read
        // with empty defaults, so a missing key behaves like a non-banner entry.
        searchQuery = arguments?.getParcelable<ListingProductQuery>("search_query") ?: ListingProductQuery()
        homeBannerClickId = arguments?.getString("home_banner_click_id", emptyString()) ?: emptyString()
        homeBannerClickName = arguments?.getString("home_banner_click_name", emptyString()) ?: emptyString()
        homeBannerClickType = arguments?.getString("home_banner_click_type", emptyString()) ?: emptyString()
    }

    /**
     * The metadata observer is attached before initializeSearch starts the request, so every state
     * of that request reaches handleFilterResult.
     */
    override fun initProcess() {
        filterViewModel.getProductMetadataResult().observe(this) { result ->
            handleFilterResult(this, result)
        }
        initializeSearch()
    }

    /**
     * Chooses the metadata loader by the same "is_logged_in" preference the product loads use,
     * then starts the first page.
     */
    private fun initializeSearch() {
        searchQueries = ListingProductQuery(keyword = searchQuery.keyword)
        if (preferenceManager.getBoolean("is_logged_in")) {
            filterViewModel.loadProductMetadata(productQuery = searchQueries)
        } else {
            filterViewModel.loadGuestProductMetadata(productQuery = searchQueries)
        }
        initialLoadProducts()
    }

    override fun initUI() {
        // Two columns laid out vertically.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rvProductList).apply {
            this.layoutManager = layoutManager
            this@ProductListFragment.adapter = ProductListAdapter(this@ProductListFragment.context, mutableListOf()).apply {
                listener = this@ProductListFragment
            }
            adapter = this@ProductListFragment.adapter

            recycledViewPool.clear() // clear the recycler pool

            /**
             * Automatically add scrolling listener by calling this method. The listener will be
             * notified when scroll reached the bottom and [BaseEndlessRecyclerAdapter.OnLoadMoreListener.onLoadMore]
             * event will be triggered.
             */
            this@ProductListFragment.adapter.setEndlessScroll(this)
            this@ProductListFragment.adapter.setOnLoadMoreListener(this@ProductListFragment)
        }
    }

    /**
     * Callback from the adapter's scroll listener; only skip and limit are forwarded, while
     * totalItemsCount and view are ignored.
     */
    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        loadMoreProducts(skip, limit)
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        adapter.showLoadMoreError()
        loadMoreProducts(skip, limit)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Stores only the query, so the home banner keys stay empty unless a caller adds them to
         * the arguments.
         */
        @JvmStatic
        fun newInstance(productQuery: ListingProductQuery) = ProductListFragment().apply {
            arguments = Bundle().apply {
                putParcelable("search_query", productQuery)
            }
        }
    }
}

/*
 * Shows a shop's products in a two-column staggered grid, using the query passed in the fragment
 * arguments, and pages through them as the user scrolls. newInstance stores the query, initIntent
 * reads it back, and initUI wires the RecyclerView, adapter and listeners; adapterProductList is
 * lateinit, so initUI must run before onResume or any load callback uses it. onResume starts the
 * first page of 50 items through initialLoadProducts, and the adapter's endless scroll asks for
 * later pages through onLoadMore and loadProducts. Each load chooses a logged-in or guest
 * ViewModel call, observes its LiveData result, adds rows through appendProducts and logs how long
 * the request took.
 */
package com.torlevel.android.presentation.catalog.shop

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.base.TorlevelBaseFragment
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.presentation.catalog.listing.ProductShopListAdapter
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.catalog.product.ListingProductQuery
import com.torlevel.android.presentation.catalog.product.ProductViewModel
import com.torlevel.android.util.analytic.TorlevelAnalytics
import com.torlevel.android.util.extensions.isNotNull
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.setDebouncedClickListener
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import com.zenbevex.nucleo.utils.extensions.visible
import id.co.grosenia.android.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements both adapter callback interfaces, so the adapter calls back into this fragment for
 * page requests and product taps.
 */
class ProductShopListingFragment : TorlevelBaseFragment(),
    BaseEndlessRecyclerAdapter.OnLoadMoreListener,
    ProductShopListAdapter.ProductListener {

    /**
     * Assigned in initUI; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var adapterProductList: ProductShopListAdapter
    private val productViewModel by viewModel<ProductViewModel>()
    /**
     * Holds a default query until initIntent replaces it with the one from the arguments.
     */
    private var searchQuery: ListingProductQuery = ListingProductQuery()
    override val layoutResource = R.layout.fragment_product_in_shop_listing
    override fun initLib() {}
    override fun initProcess() {
        onDataReady()
    }

    /**
     * Resolved from Koin on first use, which is the first load, where it decides between the
     * logged-in and guest requests.
     */
    private val preferenceManager: PreferenceManager by lazy {
        inject<PreferenceManager>().value
    }

    /**
     * Set true as soon as initialLoadProducts starts and again on each logged-in success; onResume
     * reads it together with the adapter's item count.
     */
    private var initialLoadDone = false

    companion object {
        @JvmStatic
        fun newInstance(productQuery: ListingProductQuery) = ProductShopListingFragment().apply {
            arguments = Bundle().apply {
                putParcelable("search_query", productQuery)
            }
        }
    }

    /**
     * Does nothing once the fragment is detached and context is null; otherwise it opens the
     * detail screen by product id, then logs the click with that id and name.
     */
    override fun onProductClicked(it: View, adapterPosition: Int, product: Product) {
        context?.let {
            DetailProductActivity.start(it, product.id)
            TorlevelAnalytics.logSearchResultProductClickEvent(product.id, product.name)
        }
    }

    private fun onLayoutReady() {
    }

    private fun onDataReady() {
    }

    override fun initAction() {
        // The debounced listener ignores rapid repeat taps; scrollToPosition(0) jumps to the top
        // without animating.
        requireView().findViewById<FloatingActionButton>(ViewIds.btnToTopShop).setDebouncedClickListener {
            requireView().findViewById<RecyclerView>(ViewIds.rvProductListing).scrollToPosition(0)
        }
    }

    override fun initIntent() {
        // Falls back to a default query when there are no arguments or the key is missing, so
        // searchQuery is never null.
        searchQuery = arguments?.getParcelable("search_query") ?: ListingProductQuery()
    }

    override fun initUI() {
        // Two columns stacked vertically; items of different heights are packed into whichever
        // column is shorter.
        requireView().findViewById<RecyclerView>(ViewIds.rvProductListing).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Starts with an empty list; appendProducts later fills the adapter's datas and notifies
        // it.
        adapterProductList = ProductShopListAdapter(context, arrayListOf())
        adapterProductList.setOnProductListener(this)
        requireView().findViewById<RecyclerView>(ViewIds.rvProductListing).adapter = adapterProductList
        // Clears any cached item views, so the grid builds fresh row views for this adapter.
        requireView().findViewById<RecyclerView>(ViewIds.rvProductListing).recycledViewPool.clear()

        // Endless scroll is attached before the load-more listener is registered; the adapter then
        // reports skip and limit values through onLoadMore.
        adapterProductList.setEndlessScroll(requireView().findViewById<RecyclerView>(ViewIds.rvProductListing))
        adapterProductList.setOnLoadMoreListener(this)
        onLayoutReady()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Passes only the adapter's skip and limit on; totalItemsCount and view are not used.
     */
    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        loadProducts(skip, limit)
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        adapterProductList.showLoadMoreError()
        // Requests the same skip and limit the adapter passed in.
        loadProducts(skip, limit)
    }

    override fun onResume() {
        super.onResume()
        // initialLoadDone is already true once any first load has started, so the item count does
        // most of the work here. Example: the first page came back Empty, itemCount stays 0, and
        // the next resume requests page one again.
        if (!initialLoadDone || adapterProductList.itemCount == 0) {
            initialLoadProducts()
        }
    }

    /**
     * Empty data changes nothing. If the adapter has no rows, the page fills it with a full
     * refresh and marks the first load done; otherwise rows are appended. Example: 50 rows present
     * and 20 arriving gives notifyItemRangeInserted(50, 20).
     */
    private fun appendProducts(data: List<Product>) {
        if (data.isNotEmpty()) {
            if (adapterProductList.datas.isEmpty()) {
                adapterProductList.datas.clear()
                adapterProductList.datas.addAll(data)
                adapterProductList.notifyDataSetChanged()
                initialLoadDone = true
            } else {
                val start = adapterProductList.datas.size
                adapterProductList.datas.addAll(data)
                adapterProductList.notifyItemRangeInserted(start, data.size)
            }
        }
    }

    private fun initialLoadProducts() {
        // Resets the adapter's endless-scroll state so paging restarts from the first page.
        adapterProductList.resetEndlessScroll()
        initialLoadDone = true
        // Taken before the request; the Success branch subtracts it to log the round-trip time in
        // milliseconds.
        val begin = System.currentTimeMillis()
        if (searchQuery.isNotNull()) {
            // A stored "is_logged_in" flag chooses between loadListingProductsAsync and the guest
            // fetchListingProducts.
            if (preferenceManager.getBoolean("is_logged_in")) {
                // The first page always uses skip 0 and limit 50, whatever values the query holds;
                // the result is observed with the fragment as lifecycle owner.
                productViewModel.loadListingProductsAsync(searchQuery.copy(skip = 0, limit = 50))
                    .observe(this, Observer { result ->
                        when (result) {
                            is Result.Empty -> {
                                // No products: the state view shows the not-found message and
                                // image in place of the grid.
                                requireView().findViewById<MultiStateView>(ViewIds.msvProductListing).showEmpty(
                                    getString(R.string.error_product_not_found),
                                    resources.getDrawable(R.drawable.ic_img_err_no_product)
                                )
                            }
                            is Result.Failure -> {
                                // Failure: the state view shows the error taken from the result,
                                // with a retry label and the same image.
                                requireView().findViewById<MultiStateView>(ViewIds.msvProductListing).showError(
                                    result.asError(),
                                    drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                                    action = Pair(getString(R.string.action_retry), {}))
                            }
                            is Result.Success -> {
                                // Switches the state view to the grid before rows are added, so
                                // the new items appear at once.
                                requireView().findViewById<MultiStateView>(ViewIds.msvProductListing).showContent()
                                appendProducts(result.data)
                                initialLoadDone = true
                                val end = System.currentTimeMillis()
                                val res = end - begin
                                // This label marks the logged-in first-page timing; the guest
                                // branch logs under its own label.
                                TorlevelAnalytics.logApiDuration("productShopListingFragment_getListingProduct2", res)
                            }
                            is Result.Loading -> {
                                // Covers the whole list area while the first page loads.
                                requireView().findViewById<MultiStateView>(ViewIds.msvProductListing).showLoading()
                            }
                        }
                    })
            } else {
                // Guest path: the same state handling as the logged-in branch, but through
                // fetchListingProducts.
                productViewModel.fetchListingProducts(searchQuery.copy(skip = 0, limit = 50))
                    .observe(this, Observer { result ->
                        when (result) {
                            is Result.Empty -> {
                                requireView().findViewById<MultiStateView>(ViewIds.msvProductListing).showEmpty(
                                    getString(R.string.error_product_not_found),
                                    resources.getDrawable(R.drawable.ic_img_err_no_product)
                                )
                            }
                            is Result.Failure -> {
                                requireView().findViewById<MultiStateView>(ViewIds.msvProductListing).showError(
                                    result.asError(),
                                    drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                                    action = Pair(getString(R.string.action_retry), {}))
                            }
                            is Result.Success -> {
                                requireView().findViewById<MultiStateView>(ViewIds.msvProductListing).showContent()
                                appendProducts(result.data)
                                initialLoadDone = true
                                val end = System.currentTimeMillis()
                                val res = end - begin
                                TorlevelAnalytics.logApiDuration("productShopListingFragment_getListingProductGuest", res)
                            }
                            is Result.Loading -> {
                                requireView().findViewById<MultiStateView>(ViewIds.msvProductListing).showLoading()
                            }
                        }
                    })
            }
        }
    }

    @SuppressLint("SuspiciousIndentation")
    private fun loadProducts(skip: Int?, limit: Int?) {
        // Start time for the load-more timing, measured to the Success callback.
        val begin = System.currentTimeMillis()
        if (searchQuery.isNotNull()) {
            if (preferenceManager.getBoolean("is_logged_in")) {
                // Copies the query with the adapter's skip and limit; shops is carried over
                // unchanged.
                productViewModel.loadListingProducts(searchQuery.copy(shops = searchQuery.shops, skip = skip, limit = limit))
                    .observe(this, Observer { result ->
                        when (result) {
                            is Result.Loading -> {
                                // Posted so the adapter's footer change runs after the current
                                // RecyclerView pass, because load-more can start from inside a
                                // scroll callback.
                                requireView().findViewById<RecyclerView>(ViewIds.rvProductListing).post { adapterProductList.showLoadMoreLoading() }
                                requireView().findViewById<ProgressBar>(ViewIds.pbProductListing).visible()
                            }
                            is Result.Empty -> {
                                // No more items: the adapter is told paging has ended and the
                                // progress bar is hidden.
                                adapterProductList.finishLoadMore()
                                requireView().findViewById<ProgressBar>(ViewIds.pbProductListing).gone()
                            }
                            is Result.Failure -> {
                                // Failure leaves the footer in its error state and hides the
                                // progress bar.
                                adapterProductList.showLoadMoreError()
                                requireView().findViewById<ProgressBar>(ViewIds.pbProductListing).gone()
                            }
                            is Result.Success -> {
                                // Hides the footer spinner before appending, so the new rows
                                // follow the last product directly.
                                adapterProductList.hideLoadMoreLoading()
                                requireView().findViewById<ProgressBar>(ViewIds.pbProductListing).gone()
                                appendProducts(result.data)
                                initialLoadDone = true
                                val end = System.currentTimeMillis()
                                val res = end - begin
                                TorlevelAnalytics.logApiDuration("productShopListingFragment_getListingProduct_loadMore", res)
                            }
                        }
                    })
            } else {
                // Guest load-more uses the same handling, except that Success does not set
                // initialLoadDone.
                productViewModel.fetchListingProducts(searchQuery.copy(shops = searchQuery.shops, skip = skip, limit = limit))
                    .observe(this, Observer { result ->
                        when (result) {
                            is Result.Loading -> {
                                requireView().findViewById<RecyclerView>(ViewIds.rvProductListing).post { adapterProductList.showLoadMoreLoading() }
                                requireView().findViewById<ProgressBar>(ViewIds.pbProductListing).visible()
                            }
                            is Result.Empty -> {
                                adapterProductList.finishLoadMore()
                                requireView().findViewById<ProgressBar>(ViewIds.pbProductListing).gone()
                            }
                            is Result.Failure -> {
                                adapterProductList.showLoadMoreError()
                                requireView().findViewById<ProgressBar>(ViewIds.pbProductListing).gone()
                            }
                            is Result.Success -> {
                                adapterProductList.hideLoadMoreLoading()
                                requireView().findViewById<ProgressBar>(ViewIds.pbProductListing).gone()
                                appendProducts(result.data)
                                val end = System.currentTimeMillis()
                                val res = end - begin
                                TorlevelAnalytics.logApiDuration("productShopListingFragment_getListingProductGuest_loadMore", res)
                            }
                        }
                    })
            }
        }
    }
}

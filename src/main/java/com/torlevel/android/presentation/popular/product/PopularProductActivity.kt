/*
 * Shows a two-column grid of popular products, filtered by an interest-category string taken from
 * the launch intent, and loads them one page of 12 at a time. The base activity's init hooks run
 * the setup: they read the intent, build the toolbar and the grid, wire swipe-to-refresh and start
 * the first load. The first page replaces the adapter's contents and drives the MultiStateView.
 * Later pages come through the adapter's load-more callback and are appended. Every request is a
 * copy of one default query with only limit, skip and the category filter set, and tapping a
 * product opens its detail screen.
 */
package com.torlevel.android.presentation.popular.product

import android.content.Context
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.data.popular.model.request.PopularRequestQuery
import com.torlevel.android.domain.catalog.product.model.Product
import com.torlevel.android.presentation.catalog.product.DetailProductActivity
import com.torlevel.android.presentation.main.home.PopularViewModel
import com.torlevel.android.presentation.main.home.adapter.PopularProductAdapter
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.e
import com.zenbevex.nucleo.utils.extensions.g
import com.zenbevex.nucleo.utils.extensions.h
import com.zenbevex.nucleo.utils.extensions.j
import com.zenbevex.nucleosnucleo.presentation.BaseActivity
import id.co.grosenia.android.R
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class PopularProductActivity : BaseActivity(), PopularProductAdapter.ProductListener,
    BaseEndlessRecyclerAdapter.OnLoadMoreListener {

    companion object {

        /**
         * Stores the string under the same extra key that initIntent reads back; if only one of
         * the two keys changes, the screen loads with the empty default filter.
         */
        fun start(context: Context, interestCategoryString: String) {
            context.startActivity<PopularProductActivity>(
                Pair("interest_categories_string", interestCategoryString)
            )
        }

        /**
         * Swipe-to-refresh restarts from the first page rather than reloading only the pages
         * already shown.
         */
        private fun handleRefresh(activity: PopularProductActivity) {
            activity.initialLoadPopularProductData()
        }

        /**
         * The Failure branch attaches a retry action that reruns the first-page load. Only the
         * Success branch stops the swipe-refresh indicator.
         */
        private fun renderInitialResult(activity: PopularProductActivity, result: Result<List<Product>>) {
            when (result) {
                is Result.Loading -> with(activity) {
                    findViewById<MultiStateView>(ViewIds.msvPopularProduct).j()
                }
                is Result.Failure -> with(activity) {
                    findViewById<MultiStateView>(ViewIds.msvPopularProduct).h(
                        result.a(),
                        getString(R.string.error_popular_product),
                        resources.getDrawable(R.drawable.ic_img_err_no_product),
                        getString(R.string.action_retry) to { reloadProducts(this) }
                    )
                }
                is Result.Empty -> {
                    activity.findViewById<MultiStateView>(ViewIds.msvPopularProduct).g(
                        activity.getString(R.string.error_empty_popular_product),
                        activity.resources.getDrawable(R.drawable.ic_img_err_no_product)
                    )
                }
                is Result.Success -> {
                    activity.findViewById<MultiStateView>(ViewIds.msvPopularProduct).e()
                    result.a().apply {
                        activity.showProducts(this)
                        activity.hideRefreshing()
                    }
                }
            }
        }

        private fun reloadProducts(activity: PopularProductActivity) {
            activity.initialLoadPopularProductData()
        }

        /**
         * Later pages never touch the MultiStateView, so a failed or empty page only changes the
         * adapter's load-more state, and Success appends rather than replaces.
         */
        private fun renderLoadMoreResult(activity: PopularProductActivity, result: Result<List<Product>>) {
            when (result) {
                is Result.Loading -> {
                    // Pagination shows no separate loading state here
                }
                is Result.Failure -> {
                    with(activity) {
                        popularProductAdapter.showLoadMoreError()
                    }
                }
                is Result.Empty -> {
                    with(activity) {
                        popularProductAdapter.finishLoadMore()
                    }
                }
                is Result.Success -> {
                    with(activity) {
                        popularProductAdapter.hideLoadMoreLoading()
                        popularProductAdapter.addOrUpdate(result.a())
                    }
                }
            }
        }

    }

    private val viewModel by viewModel<PopularViewModel>()

    /**
     * Built lazily on first use in setupRecyclerView; this activity is passed as both its context
     * and its listener.
     */
    private val popularProductAdapter: PopularProductAdapter by lazy {
        PopularProductAdapter(this, ArrayList(), this, 912)
    }

    /**
     * This query is never changed itself; each request uses a copy with its own paging and filter
     * values.
     */
    private val requestQuery = PopularRequestQuery()

    /**
     * Used as the first-page limit, as the load-more limit given to the adapter, and as the
     * fallback when the adapter passes null skip or limit.
     */
    private val pageSize = 12

    /**
     * Stays empty when the intent carries no extra, so requests then go out with an empty category
     * filter.
     */
    private var interestCategories: String = emptyString()

    override fun initLib() {

    }

    override fun initIntent() {
        interestCategories = intent.getStringExtra("interest_categories_string") ?: emptyString()
    }

    override val layoutResource = R.layout.activity_popular_product

    override fun initUI() {
        setupToolbar(findViewById<Toolbar>(ViewIds.toolbar), getString(R.string.label_popular_product), true)
        // Setup the RecyclerView
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // Setup the Adapter
        with(popularProductAdapter) {
            // RecyclerView.Adapter.setHasStableIds throws IllegalStateException once observers are
            // registered, so stable ids are switched on only before the adapter is attached at the
            // end of this method.
            val observerRegistered = hasObservers()
            if (!observerRegistered) setHasStableIds(true)
        }
        with(findViewById<RecyclerView>(ViewIds.rvPopularProduct)) {
            layoutManager = GridLayoutManager(this@PopularProductActivity, 2)
            setHasFixedSize(true)
        }
        with(popularProductAdapter) {
            setLoadMoreLimit(pageSize)
            setEndlessScroll(findViewById<RecyclerView>(ViewIds.rvPopularProduct))
            setOnLoadMoreListener(this@PopularProductActivity)
        }
        findViewById<RecyclerView>(ViewIds.rvPopularProduct).adapter = popularProductAdapter
    }

    override fun initAction() {
        // SwipeRefresh
        findViewById<SwipeRefreshLayout>(ViewIds.srlPopularProduct).setOnRefreshListener {
            handleRefresh(this)
        }
    }

    override fun initProcess() {
        // Get initial Products
        initialLoadPopularProductData()
    }

    /**
     * The endless-scroll state is reset and items are cleared before the skip 0 request, so a
     * refresh starts pagination over instead of appending to earlier pages.
     */
    private fun initialLoadPopularProductData() {
        // Reset the status of endless scroll
        popularProductAdapter.resetEndlessScroll()
        // Clear items if needed
        with(popularProductAdapter) {
            if (datas.isNotEmpty()) clear()
        }
        // Query the initial Products
        viewModel.requestPopularProducts(
            requestQuery.copy(limit = pageSize, skip = 0, filterCategories = interestCategories)
        )
            .observe(this, Observer { result -> renderInitialResult(this, result) })
    }

    /**
     * Missing values fall back to pageSize: with skip and limit both null, the request becomes
     * skip 12 and limit 12, which is the second page.
     */
    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        loadMoreProducts(requestQuery.copy(skip = skip ?: pageSize, limit = limit
            ?: pageSize, filterCategories = interestCategories))
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        popularProductAdapter.showLoadMoreError()
        loadMoreProducts(requestQuery.copy(skip = skip ?: pageSize, limit = limit
            ?: pageSize, filterCategories = interestCategories))
    }

    /**
     * Unlike the first load, this path neither resets nor clears the adapter, and its results go
     * to renderLoadMoreResult.
     */
    private fun loadMoreProducts(requestQuery: PopularRequestQuery) {
        viewModel.requestPopularProducts(requestQuery)
            .observe(this, Observer { result -> renderLoadMoreResult(this, result) })
    }

    /**
     * Replaces any items still present, so a first-page result never stacks on top of an older
     * list.
     */
    private fun showProducts(data: List<Product>) {
        if (popularProductAdapter.itemCount > 0) popularProductAdapter.clear()
        popularProductAdapter.add(data)
    }

    /**
     * The indicator is switched off only when it is actually showing, so this is harmless after a
     * load that was not started by a swipe.
     */
    private fun hideRefreshing() {
        if (findViewById<SwipeRefreshLayout>(ViewIds.srlPopularProduct).isRefreshing) {
            findViewById<SwipeRefreshLayout>(ViewIds.srlPopularProduct).isRefreshing = false
        }
    }

    /**
     * Handles the toolbar's up arrow enabled in initUI; the result of super is still returned for
     * every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only the product's id is passed on to the detail screen.
     */
    override fun onProductClick(it: View, adapterPosition: Int, product: Product) {
        DetailProductActivity.start(this, product.id)
    }

}

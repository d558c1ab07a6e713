/*
 * Shows a two-column grid of popular shops, filtered by a category string from the launching
 * intent, with pull-to-refresh and endless paging. The first page is requested with skip 0 and
 * goes to handleInitialResult, which switches the state view between loading, error-with-retry,
 * empty and content, and replaces the adapter's items. Later pages come from the adapter's
 * load-more callback and go through handleLoadMoreResult, which changes only the adapter's footer
 * and items. Every request is a copy of one shared query template with the paging and filter
 * fields set. Tapping a shop opens its detail screen.
 */
package com.torlevel.android.presentation.popular.shop

import android.content.Context
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevel.android.data.popular.model.request.PopularRequestQuery
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.presentation.main.home.PopularViewModel
import com.torlevel.android.presentation.main.home.adapter.PopularShopAdapter
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.esafirm.imagepicker.view.GridSpacingItemDecoration
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showEmptyState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleosnucleo.presentation.BaseActivity

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_popular_shop.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class PopularShopActivity : BaseActivity(), PopularShopAdapter.ShopListener, BaseEndlessRecyclerAdapter.OnLoadMoreListener {

    private val viewModel: PopularViewModel by viewModel()

    private val popularShopAdapter: PopularShopAdapter by lazy {
        PopularShopAdapter(this, mutableListOf(), this, 912)
    }

    /**
     * Never sent as is: each request copies it and sets skip, limit and filterCategories, so its
     * other fields carry over unchanged.
     */
    private val query = PopularRequestQuery()

    /**
     * Page size for the first request and the fallback limit for load-more requests.
     */
    private val loadMoreLimit = 12

    /**
     * Read by every request, so initIntent must have set it before initProcess triggers the first
     * load; stays empty when the extra is absent.
     */
    private var interestCategories: String = emptyString()

    override val layoutResource: Int = R.layout.activity_popular_shop

    private fun setupRecyclerView() {
        // RecyclerView throws if stable ids are changed while the adapter has observers, so this
        // only runs before the adapter is attached.
        if (!popularShopAdapter.hasObservers()) {
            popularShopAdapter.setHasStableIds(true)
        }
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, 40, true))
        recyclerView.setHasFixedSize(true)
        // The limit and endless-scroll binding are set before the adapter is assigned to the list.
        popularShopAdapter.setLoadMoreLimit(loadMoreLimit)
        popularShopAdapter.setEndlessScroll(recyclerView)
        popularShopAdapter.setOnLoadMoreListener(this)
        recyclerView.adapter = popularShopAdapter
    }

    private fun loadInitialPopularShops() {
        // Paging state is reset and old items dropped so that a refresh or retry starts again from
        // the first page.
        popularShopAdapter.resetEndlessScroll()
        if (popularShopAdapter.datas.isNotEmpty()) {
            popularShopAdapter.clear()
        }
        // With loadMoreLimit 12 this asks for skip 0, limit 12. Each call adds a new observer,
        // bound to this activity's lifecycle.
        viewModel.requestPopularShops(query.copy(limit = loadMoreLimit, skip = 0, filterCategories = interestCategories)).observe(this, Observer {
            handleInitialResult(it)
        })
    }

    private fun handleInitialResult(result: Result<List<Shop>>) {
        when (result) {
            is Result.Loading -> {
                msvPopularShop.showLoadingState()
            }
            is Result.Failure -> {
                // The retry action runs the whole initial load again, including the paging reset.
                msvPopularShop.showErrorState(
                    result.message,
                    getString(R.string.error_popular_shop),
                    resources.getDrawable(R.drawable.ic_img_err_no_product),
                    getString(R.string.action_retry) to {
                        loadInitialPopularShops()
                    }
                )
            }
            is Result.Empty -> {
                msvPopularShop.showEmptyState(
                    getString(R.string.error_empty_popular_shop),
                    resources.getDrawable(R.drawable.ic_img_err_no_product)
                )
            }
            is Result.Success -> {
                msvPopularShop.showContentState()
                replaceShops(result.data)
                // Only the success branch stops the swipe-refresh spinner.
                hideRefreshing()
            }
        }
    }

    private fun loadMorePopularShops(query: PopularRequestQuery) {
        viewModel.requestPopularShops(query).observe(this, Observer {
            handleLoadMoreResult(it)
        })
    }

    private fun handleLoadMoreResult(result: Result<List<Shop>>) {
        // There is no Loading branch, so the footer is left as it is while a page loads. Failure
        // shows the footer's error, and Empty marks paging as finished.
        when (result) {
            is Result.Failure -> {
                popularShopAdapter.showLoadMoreError()
            }
            is Result.Empty -> {
                popularShopAdapter.finishLoadMore()
            }
            is Result.Success -> {
                popularShopAdapter.hideLoadMoreLoading()
                popularShopAdapter.addOrUpdate(result.data)
            }
        }
    }

    private fun replaceShops(data: List<Shop>) {
        // Clears only when the adapter reports items, then adds the fresh page.
        if (popularShopAdapter.itemCount > 0) {
            popularShopAdapter.clear()
        }
        popularShopAdapter.add(data)
    }

    private fun hideRefreshing() {
        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = false
        }
    }

    override fun onShopClick(it: View, adapterPosition: Int, shop: Shop) {
        // Only the shop's id is passed on; the detail screen loads the rest itself.
        ShopDetailActivity.start(this, shop.id)
    }

    override fun initAction() {
        swipeRefresh.setOnRefreshListener {
            loadInitialPopularShops()
        }
    }

    override fun initIntent() {
        interestCategories = intent.getStringExtra("interest_categories_string") ?: emptyString()
    }

    override fun initProcess() {
        loadInitialPopularShops()
    }

    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.label_popular_seller), true)
        setupRecyclerView()
    }

    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        // A null skip falls back to 12 and a null limit to loadMoreLimit. For example, skip 24
        // with limit null requests skip 24, limit 12.
        loadMorePopularShops(query.copy(skip = skip ?: 12, limit = limit ?: loadMoreLimit, filterCategories = interestCategories))
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        popularShopAdapter.showLoadMoreError()
        loadMorePopularShops(query.copy(skip = skip ?: 12, limit = limit ?: loadMoreLimit, filterCategories = interestCategories))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts as back, and the event is still passed on to super.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initLib() {}

    companion object {

        /**
         * Stores the categories under the same extra key that initIntent reads, so the two keys
         * must stay identical.
         */
        fun start(context: Context, interestCategoryString: String) {
            context.startActivity<PopularShopActivity>(
                "interest_categories_string" to interestCategoryString
            )
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of shops for a ListingShopQuery read from the fragment
 * arguments. loadShops starts over at a first page of ten. The adapter's endless-scroll callback
 * onLoadMore fetches later pages with the skip and limit the adapter supplies. Both paths observe
 * LiveData from ShopViewModel and route each Result into handleInitialResult or
 * handleLoadMoreResult. Sorting and filtering change the stored query in place and reload from the
 * first page, so later pages keep the same sort and filters.
 */
package com.torlevel.android.presentation.catalog.listing

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.torlevel.android.domain.catalog.filter.model.Metadata
import com.torlevel.android.domain.catalog.shop.model.Shop
import com.torlevel.android.presentation.catalog.listing.adapters.ShopAdapter
import com.torlevel.android.presentation.catalog.shop.ShopDetailActivity
import com.torlevel.android.util.constants.ListingType
import com.torlevel.android.util.layoutmanager.TorlevelLinearLayoutManager
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.fragment_listing_shop.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ListingShopFragment : BaseFragment(), BaseEndlessRecyclerAdapter.OnLoadMoreListener {

    companion object {
        /**
         * Stores the query under the "shop_query" key, which initIntent reads back, so the two
         * keys must stay equal.
         */
        @JvmStatic
        fun newInstance(query: ListingShopQuery): ListingShopFragment =
                ListingShopFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("shop_query", query)
                    }
                }
    }

    private val layoutId = R.layout.fragment_listing_shop
    private val viewModel: ShopViewModel by viewModel()

    /**
     * Assigned in initIntent and read by every fetch, so it must be set before any load, sort or
     * filter call.
     */
    private lateinit var listingShopQuery: ListingShopQuery

    /**
     * Handed to the adapter as its data, and also read by onShopClicked to map a clicked position
     * to a shop.
     */
    private var shops = mutableListOf<Shop>()

    /**
     * Stays 0 until setResultCount is called, and is written back to the adapter on every page
     * update.
     */
    private var resultCount = 0

    override val layoutResource = layoutId
    override fun initLib() {}

    override fun initAction() {
        swipeRefresh.setOnRefreshListener {
            reloadListing()
        }

        shopAdapter.setOnItemClickListener { view, position ->
            onShopClicked(view, position)
        }
    }

    override fun initIntent() {
        // A missing argument falls back to a default query with empty filters, skip 0 and no
        // limit.
        listingShopQuery = arguments?.getParcelable<ListingShopQuery>("shop_query") ?: ListingShopQuery()
    }

    private fun initViews() {
        // NO-OP
    }

    override fun initProcess() {
        // NO-OP
    }

    override fun initUI() {
        rvShop.apply {
            layoutManager = TorlevelLinearLayoutManager(requireContext())
            shopAdapter.listingType = ListingType.LISTING_SHOP.type
            adapter = shopAdapter
            // Endless scrolling is attached to this RecyclerView, and this fragment receives its
            // load-more and retry callbacks.
            shopAdapter.setEndlessScroll(rvShop)
            shopAdapter.setOnLoadMoreListener(this@ListingShopFragment)
        }
        initViews()
    }

    private fun loadShops(listingShopQuery: ListingShopQuery) {
        // Paging state is reset and already loaded items are cleared before the new first page is
        // requested.
        shopAdapter.resetEndlessScroll()

        if (shopAdapter.datas.isNotEmpty()) {
            shopAdapter.datas.clear()
        }

        // copy leaves the stored query untouched: a query holding skip 20 is sent with skip 0 and
        // limit 10, while its sort and filters carry over.
        viewModel.fetchListingShops(listingShopQuery.copy(skip = 0, limit = 10))
                .observe(this, Observer { result ->
                    handleInitialResult(result)
                })
    }

    private fun loadMoreShops(listingShopQuery: ListingShopQuery) {
        viewModel.fetchListingShops(listingShopQuery)
                .observe(this, Observer { result ->
                    handleLoadMoreResult(result)
                })
    }

    fun applySort(sortBy: String) {
        listingShopQuery.sortBy = sortBy
        loadShops(listingShopQuery)
    }

    fun applyFilter(categoriesFilter: List<Metadata>, provincesFilter: List<Metadata>, sortBy: String) {
        // Ids are joined with commas, so ids 3 and 7 give "3,7", and an empty list gives an empty
        // string.
        listingShopQuery.categories = categoriesFilter.joinToString(",") { it.id }
        listingShopQuery.provinces = provincesFilter.joinToString(",") { it.id }
        listingShopQuery.sortBy = sortBy

        loadShops(listingShopQuery)
    }

    fun setResultCount(count: Int) {
        resultCount = count
        shopAdapter.shopCount = resultCount
        // Only position 0 is redrawn to pick up the new count.
        shopAdapter.notifyItemChanged(0)
    }

    private fun handleInitialResult(result: Result<List<Shop>>?) {
        when (result) {
            is Result.Empty -> {
                msvListing.showEmpty(
                        getString(R.string.error_message_shop_not_found),
                        resources.getDrawable(R.drawable.ic_img_err_no_product)
                )
            }
            is Result.Failure -> {
                // The retry action reruns the whole first-page load with the current query.
                msvListing.showError(
                        result.message,
                        drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                        action = getString(R.string.action_retry) to { loadShops(listingShopQuery) })
            }
            is Result.Loading -> {
                msvListing.showLoading()
                // The swipe-refresh spinner is stopped once the loading state is shown.
                hideRefreshing()
            }
            is Result.Success -> {
                msvListing.showContent()
                updateShopList(result.data)
            }
        }
    }

    private fun handleLoadMoreResult(result: Result<List<Shop>>?) {
        when (result) {
            is Result.Empty -> {
                // An empty later page is reported to the adapter as the end of loading.
                shopAdapter.finishLoadMore()
            }
            is Result.Failure -> {
                shopAdapter.showLoadMoreError()
            }

            is Result.Loading -> {
                shopAdapter.showLoadMoreLoading()
            }

            is Result.Success -> {
                shopAdapter.hideLoadMoreLoading()
                updateShopList(result.data)
            }
        }
    }

    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        // The copy keeps the current sort and filters without changing the stored query.
        loadMoreShops(listingShopQuery.copy(skip = skip, limit = limit))
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        shopAdapter.showLoadMoreError()
        // Repeats the page request with the same skip and limit that the adapter passed in.
        loadMoreShops(listingShopQuery.copy(skip = skip, limit = limit))
    }

    private fun updateShopList(data: List<Shop>) {
        // Used for first and later pages alike: the count is reapplied, the items go to
        // addOrUpdate, and position 0 is redrawn.
        shopAdapter.shopCount = resultCount
        shopAdapter.addOrUpdate(data)
        shopAdapter.notifyItemChanged(0)
    }

    private fun hideRefreshing() {
        if (swipeRefresh.isRefreshing) swipeRefresh.isRefreshing = false
    }

    private fun reloadListing() {
        loadShops(listingShopQuery)
    }

    private val shopAdapter: ShopAdapter by lazy {
        // Built on first access, with the shops list as its data.
        ShopAdapter(
                context = context,
                data = shops
        )
    }

    private fun onShopClicked(view: View, position: Int) {
        // getOrNull returns null for a position outside the list, so such a click opens nothing.
        val shop = shops.getOrNull(position)
        shop?.let {
            ShopDetailActivity.start(context, it.id)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Shows a paged list of seller orders, filtered by an order type and a search keyword read from
 * the fragment arguments. The first page is fetched with skip 0 and limit 10, and its result
 * drives the whole-screen MultiStateView. Later pages come from the adapter's endless-scroll
 * callback and only change the adapter's load-more footer. Both paths merge results into the same
 * adapter through addOrUpdate. A swipe refresh or any SellerOrderUpdateEvent on the shared
 * RxEventBus clears the list and reloads from the first page.
 */
package com.torlevel.android.presentation.orders.sellerorder

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlevel.android.R as ViewIds
import com.torlevel.android.domain.orders.model.SellerOrder
import com.torlevel.android.presentation.order.orderhistory.OrderHistoryViewModel
import com.torlevel.android.presentation.orders.adapter.SellerOrderAdapter
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.constants.OrderStatusType
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.events.SellerOrderUpdateEvent
import com.torlevel.android.util.layoutmanager.TorlevelLinearLayoutManager
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.kennyc.view.MultiStateView
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.showContent
import com.zenbevex.nucleo.utils.extensions.showEmpty
import com.zenbevex.nucleo.utils.extensions.showError
import com.zenbevex.nucleo.utils.extensions.showLoading
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.androidx.viewmodel.ext.android.viewModel

class SellerOrderHistoryFragment : BaseFragment(), BaseEndlessRecyclerAdapter.OnLoadMoreListener {
    private val viewModel by viewModel<OrderHistoryViewModel>()
    /**
     * Placeholder until initIntent overwrites it from the arguments; the sort order of every
     * request depends on this value.
     */
    private var orderType = OrderStatusType.PLACED.type
    private var searchKeyword = emptyString()
    private lateinit var historyAdapter: SellerOrderAdapter
    /**
     * Assigned only in subscribeEvent and read in onDestroy, so initLib must have run before the
     * fragment is destroyed or the lateinit read throws.
     */
    private lateinit var eventDisposable: Disposable

    private fun onRefresh() {
        initialLoadHistory()
    }

    private fun openOrderDetail(view: View, position: Int) {
        // The position indexes the adapter's own data, and the cast assumes every item is a
        // SellerOrder.
        val order = historyAdapter.datas[position] as SellerOrder
        SellerOrderActivity.start(requireContext(), order.orderId)
    }

    private fun initialLoadHistory() {
        // The list is emptied and endless-scroll state is reset before the request, so paging
        // offsets start again from zero instead of continuing after stale items.
        if (historyAdapter.itemCount > 0) {
            historyAdapter.clear()
        }
        historyAdapter.resetEndlessScroll()

        // With the default PLACED type this yields "latest", while ACCEPTED or PAYMENT_OK yields
        // "earliest"; loadHistory repeats the same rule so every page keeps one order.
        val sortType = if (orderType == OrderStatusType.PAYMENT_OK.type || orderType == OrderStatusType.ACCEPTED.type) {
            "earliest"
        } else {
            "latest"
        }

        // Each call observes a fresh LiveData with the fragment as owner, asking for the first 10
        // orders at skip 0.
        viewModel.getSellerOrderList(orderType, searchKeyword, 10, 0, sortType).observe(this, Observer {
            handleInitialResult(it)
        })
    }

    private fun handleInitialResult(result: Result<Any>) {
        // Runs for every state, Loading included, so the pull-to-refresh spinner stops as soon as
        // any result arrives.
        hideRefreshing()
        when(result) {
            is Result.Loading -> {
                requireView().findViewById<MultiStateView>(ViewIds.id.msvOrderHistory).showLoading()
            }

            is Result.Empty -> {
                requireView().findViewById<MultiStateView>(ViewIds.id.msvOrderHistory).showEmpty(
                    getString(R.string.error_no_data_found),
                    resources.getDrawable(R.drawable.ic_img_err_no_product))
            }

            is Result.Failure -> {
                requireView().findViewById<MultiStateView>(ViewIds.id.msvOrderHistory).showError(
                    result.error(),
                    drawable = resources.getDrawable(R.drawable.ic_img_err_no_product),
                    action = getString(R.string.action_retry) to {
                        // The retry button has no action here
                    }
                )
            }

            is Result.Success -> {
                requireView().findViewById<MultiStateView>(ViewIds.id.msvOrderHistory).showContent()
                // Unchecked cast: a Success here must carry a List of SellerOrder, or addOrUpdate
                // will hit a ClassCastException when it reads the items.
                addOrUpdateOrders(result.data as List<SellerOrder>)
            }

        }
    }

    private fun loadHistory(skip: Int?, limit: Int?) {
        val sortType = if (orderType == OrderStatusType.PAYMENT_OK.type || orderType == OrderStatusType.ACCEPTED.type) {
            "earliest"
        } else {
            "latest"
        }

        // Null paging values from the adapter fall back to limit 10 and skip 0, so
        // onLoadMore(null, null, ...) would request the first page again.
        viewModel.getSellerOrderList(orderType, searchKeyword, limit ?: 10, skip ?: 0, sortType).observe(this, Observer {
            handleLoadMoreResult(it)
        })
    }

    private fun handleLoadMoreResult(result: Result<Any>) {
        hideRefreshing()
        when(result) {

            is Result.Loading -> {
                // Later-page states go to the adapter footer rather than the MultiStateView, so
                // already loaded orders stay visible during paging.
                historyAdapter.showLoadMoreLoading()
            }

            is Result.Empty -> {
                // An empty page is treated as the end of the list, and endless loading finishes.
                historyAdapter.finishLoadMore()
            }

            is Result.Failure -> {
                historyAdapter.showLoadMoreError()
            }

            is Result.Success -> {
                historyAdapter.hideLoadMoreLoading()
                addOrUpdateOrders(result.data as List<SellerOrder>)
            }

        }
    }

    private fun addOrUpdateOrders(orders: List<SellerOrder>) {
        historyAdapter.addOrUpdate(orders)
    }

    private fun hideRefreshing() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.id.swipeRefreshLayout).apply {
            // Writes the flag only while a refresh is showing, leaving an idle layout untouched.
            if (isRefreshing) isRefreshing = false
        }
    }

    private fun subscribeEvent() {
        // The shared bus carries many event types; only SellerOrderUpdateEvent passes, and
        // delivery on the main thread lets the reload touch views.
        eventDisposable = RxEventBus.publisher
            .filter { it is SellerOrderUpdateEvent }
            .map { it as SellerOrderUpdateEvent }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onOrderUpdated(it)
            }
    }

    private fun onOrderUpdated(event: SellerOrderUpdateEvent) {
        // The event's contents are not used; any update reloads the whole list from the first
        // page.
        initialLoadHistory()
    }

    override val layoutResource = R.layout.fragment_seller_order_history

    override fun initAction() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.id.swipeRefreshLayout).setOnRefreshListener {
            onRefresh()
        }
        historyAdapter.setOnItemClickListener { view, position ->
            openOrderDetail(view, position)
        }
    }

    override fun initIntent() {
        // The !! throws when no arguments were set; a Bundle without the key returns 0 from
        // getInt.
        orderType = arguments?.getInt("order_type")!!
        searchKeyword = arguments?.getString("search_keyword") ?: emptyString()
    }

    override fun initLib() {
        subscribeEvent()
    }

    override fun initProcess() {
        initialLoadHistory()
    }

    override fun initUI() {
        context?.let {
            val layoutManager = TorlevelLinearLayoutManager(it)

            requireView().findViewById<RecyclerView>(ViewIds.id.rvHistoryOrder).apply {
                this.layoutManager = layoutManager
                // The adapter is created here with an empty list, so initAction and initProcess
                // depend on initUI having run first.
                historyAdapter = SellerOrderAdapter(it, mutableListOf())
                historyAdapter.setEndlessScroll(this)
                adapter = historyAdapter
                historyAdapter.setOnLoadMoreListener(this@SellerOrderHistoryFragment)
            }
        }
        // Pull-to-refresh starts disabled, so the listener set in initAction fires only if the
        // layout is enabled again.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.id.swipeRefreshLayout).isEnabled = false
    }

    override fun onDestroy() {
        if (!eventDisposable.isDisposed) eventDisposable.dispose()
        super.onDestroy()
    }

    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        loadHistory(skip, limit)
    }

    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        historyAdapter.showLoadMoreError()
        // Retries reuse the skip and limit the adapter passed for the failed page.
        loadHistory(skip, limit)
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int, keyword: String) = SellerOrderHistoryFragment().apply {
            val bundle = Bundle()
            // These keys must match the ones initIntent reads back.
            bundle.putInt("order_type", type)
            bundle.putString("search_keyword", keyword)
            this.arguments = bundle
        }
    }
}

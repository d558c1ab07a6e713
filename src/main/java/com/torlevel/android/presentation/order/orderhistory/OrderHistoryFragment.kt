/*
 * Shows the orders for one status type, with an optional search keyword, both passed in through
 * the fragment arguments. A load starts on resume, on pull-to-refresh, on any OrderUpdateEvent
 * from RxEventBus and on error retry. Each load first empties the adapter, then asks the view
 * model for either one query or three grouped status queries, and only when the "is_logged_in"
 * preference is true. Results come back through two LiveData observers that switch the state view
 * and pass the list, newest first, to the adapter. initUI must create historyAdapter before
 * initAction, loadOrders or clearAdapterData touch it.
 */
package com.torlevel.android.presentation.order.orderhistory

import android.os.Bundle
import com.torlevel.android.domain.order.history.model.OrderHistory
import com.torlevel.android.presentation.order.orderdetail.OrderDetailActivity
import com.torlevel.android.util.constants.OrderStatusType
import com.torlevel.android.util.emptyString
import com.torlevel.android.util.events.OrderUpdateEvent
import com.torlevel.android.util.events.RxEventBus
import com.torlevel.android.util.layoutmanager.TorlevelLinearLayoutManager
import com.zenbevex.nucleo.data.PreferenceManager
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.showContentState
import com.zenbevex.nucleo.utils.extensions.showEmptyState
import com.zenbevex.nucleo.utils.extensions.showErrorState
import com.zenbevex.nucleo.utils.extensions.showLoadingState
import com.zenbevex.nucleosnucleo.presentation.BaseFragment
import id.co.grosenia.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_order_history.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class OrderHistoryFragment : BaseFragment() {

    companion object {
        private const val ARGS_ORDER_TYPE = "order_type"
        private const val ARGS_SEARCH_KEYWORD = "search_keyword"
        
        /**
         * Packs the status type and keyword into the arguments bundle, which initIntent reads back
         * once the fragment is created.
         */
        fun newInstance(
            type: Int,
            keyword: String = emptyString()
        ): OrderHistoryFragment {
            return OrderHistoryFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARGS_ORDER_TYPE, type)
                    putString(ARGS_SEARCH_KEYWORD, keyword)
                }
            }
        }
    }

    override val layoutResource = R.layout.fragment_order_history


    /**
     * Set by subscribeEvent through initLib and disposed in onDestroy; as a lateinit it throws on
     * access if initLib never ran before onDestroy.
     */
    private lateinit var eventDisposable: Disposable
    private lateinit var historyAdapter: com.torlevel.android.presentation.order.orderhistory.OrderHistoryAdapter
    private val viewModel: OrderHistoryViewModel by viewModel()
    /**
     * This default stays only when arguments is null; a bundle that lacks the key gives 0 from
     * getInt, which selects the 0 branch in loadOrders.
     */
    private var orderType: Int = OrderStatusType.PLACED.type
    private var searchKeyword: String = emptyString()
    /**
     * Sent as the limit of every query, and no further pages are requested, so a single query
     * lists at most 100 orders.
     */
    private val pageSize = 100
    
    private val preferenceManager: PreferenceManager by inject()

    override fun initAction() {
        swipeRefresh.setOnRefreshListener {
            loadOrders()
        }

        // The bounds check skips clicks whose position is no longer in datas, for example after
        // clearAdapterData has emptied the list while a reload is pending.
        historyAdapter.setOnItemClickListener { _, position ->
            if (historyAdapter.datas.size > 0 && position < historyAdapter.datas.size) {
                OrderDetailActivity.start(requireContext(), historyAdapter.datas[position].orderId)
            }
        }
    }

    override fun initIntent() {
        arguments?.let {
            orderType = it.getInt(ARGS_ORDER_TYPE)
            // getString may return null, so the keyword falls back to emptyString().
            searchKeyword = it.getString(ARGS_SEARCH_KEYWORD) ?: emptyString()
        }
    }

    override fun initLib() {
        subscribeEvent()
    }

    override fun initProcess() {
        initObserver()
    }

    override fun initUI() {
        historyAdapter = OrderHistoryAdapter(context)
        rvHistory.apply {
            layoutManager = TorlevelLinearLayoutManager(requireContext())
            adapter = historyAdapter
        }
    }

    /**
     * Disposing the event subscription stops loadOrders from running on this fragment's views
     * after it is destroyed.
     */
    override fun onDestroy() {
        if (!eventDisposable.isDisposed)
            eventDisposable.dispose()

        super.onDestroy()
    }

    /**
     * Reloads every time the fragment resumes, so returning from OrderDetailActivity shows current
     * data.
     */
    override fun onResume() {
        super.onResume()
        loadOrders()
    }

    /**
     * Resets the pull-to-refresh spinner only while it is showing; every non-loading result branch
     * calls this.
     */
    private fun stopRefreshing() {
        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = false
        }
    }

    /**
     * Subscribe to order update events
     */
    private fun subscribeEvent() {
        // The filter keeps only OrderUpdateEvent, so the cast in map cannot fail. The event's
        // content is ignored: any update reloads the whole list. observeOn moves the reload to the
        // main thread because loadOrders touches the adapter.
        eventDisposable = RxEventBus.publisher
            .filter { event -> event is OrderUpdateEvent }
            .map { event -> event as OrderUpdateEvent }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                loadOrders()
            }
    }

    private fun initObserver() {
        // Single-query results from fetchOrderHistory arrive here; results of
        // fetchMultipleStatusHistories arrive through multipleStatusLiveData below. Both use the
        // fragment as lifecycle owner.
        viewModel.orderHistoryLiveData.observe(this) { result ->
            handleOrderListResult(result)
        }
        viewModel.multipleStatusLiveData.observe(this) { result ->
            handleOrderRefreshResult(result)
        }
    }

    /**
     * Load orders with optional keyword filter
     */
    private fun loadOrders() {
        // Clearing first keeps the new results from mixing with the previous list, since
        // showOrders uses addOrUpdate rather than replacing the data.
        clearAdapterData()
        when (orderType) {
            // Type 0 is sent as filterStatus "0", the same single-query form as the plain status
            // branches.
            0 -> {
                // Fetch orders with sort and keyword
                if (preferenceManager.get("is_logged_in")) {
                    // Only reached when the "is_logged_in" preference is true; otherwise nothing
                    // is fetched, the list stays cleared and the state view keeps its last state.
                    viewModel.fetchOrderHistory(
                        OrderHistoryQuery(
                            limit = pageSize,
                            filterStatus = orderType.toString(),
                            sortBy = "latest",
                            keyword = searchKeyword
                        )
                    )
                }
            }
            // Any of these three types issues the same three queries, one per status, each with
            // limit 100, so the result can hold up to 300 orders. They go to
            // fetchMultipleStatusHistories, which reports through handleOrderRefreshResult.
            OrderStatusType.PLACED.type, OrderStatusType.PAYMENT_REQUESTED.type, OrderStatusType.PAYMENT_PENDING.type -> {
                val queryList = mutableListOf<OrderHistoryQuery>()
                queryList.add(OrderHistoryQuery(limit = pageSize, filterStatus = OrderStatusType.PLACED.type.toString(), sortBy = "latest", keyword = searchKeyword))
                queryList.add(OrderHistoryQuery(limit = pageSize, filterStatus = OrderStatusType.PAYMENT_REQUESTED.type.toString(), sortBy = "latest", keyword = searchKeyword))
                queryList.add(OrderHistoryQuery(limit = pageSize, filterStatus = OrderStatusType.PAYMENT_PENDING.type.toString(), sortBy = "latest", keyword = searchKeyword))
                if (preferenceManager.get("is_logged_in")) {
                    viewModel.fetchMultipleStatusHistories(queryList)
                }
            }
            // A single status here is fetched with orderType itself as the filter, sorted "latest"
            // and limited to pageSize.
            OrderStatusType.PAYMENT_OK.type -> {
                // Fetch PAYMENT_OK with sort and keyword
                if (preferenceManager.get("is_logged_in")) {
                    viewModel.fetchOrderHistory(
                        OrderHistoryQuery(
                            limit = pageSize,
                            filterStatus = orderType.toString(),
                            sortBy = "latest",
                            keyword = searchKeyword
                        )
                    )
                }
            }
            // Same grouping as the placed and payment branch, for ACCEPTED, PACKAGING and
            // PACKAGED.
            OrderStatusType.ACCEPTED.type, OrderStatusType.PACKAGING.type, OrderStatusType.PACKAGED.type -> {
                val queryList = mutableListOf<OrderHistoryQuery>()
                queryList.add(OrderHistoryQuery(limit = pageSize, filterStatus = OrderStatusType.ACCEPTED.type.toString(), sortBy = "latest", keyword = searchKeyword))
                queryList.add(OrderHistoryQuery(limit = pageSize, filterStatus = OrderStatusType.PACKAGING.type.toString(), sortBy = "latest", keyword = searchKeyword))
                queryList.add(OrderHistoryQuery(limit = pageSize, filterStatus = OrderStatusType.PACKAGED.type.toString(), sortBy = "latest", keyword = searchKeyword))
                if (preferenceManager.get("is_logged_in")) {
                    viewModel.fetchMultipleStatusHistories(queryList)
                }
            }
            // SHIPPED through SUCCESS below each repeat the single-status query with orderType as
            // the filter.
            OrderStatusType.SHIPPED.type -> {
                // Fetch SHIPPED with sort and keyword
                if (preferenceManager.get("is_logged_in")) {
                    viewModel.fetchOrderHistory(
                        OrderHistoryQuery(
                            limit = pageSize,
                            filterStatus = orderType.toString(),
                            sortBy = "latest",
                            keyword = searchKeyword
                        )
                    )
                }
            }
            OrderStatusType.DELIVERED.type -> {
                // Fetch DELIVERED with sort and keyword
                if (preferenceManager.get("is_logged_in")) {
                    viewModel.fetchOrderHistory(
                        OrderHistoryQuery(
                            limit = pageSize,
                            filterStatus = orderType.toString(),
                            sortBy = "latest",
                            keyword = searchKeyword
                        )
                    )
                }
            }
            OrderStatusType.CANCELED.type -> {
                // Fetch CANCELED with sort and keyword
                if (preferenceManager.get("is_logged_in")) {
                    viewModel.fetchOrderHistory(
                        OrderHistoryQuery(
                            limit = pageSize,
                            filterStatus = orderType.toString(),
                            sortBy = "latest",
                            keyword = searchKeyword
                        )
                    )
                }
            }
            OrderStatusType.PAYMENT_FAILED.type -> {
                // Fetch PAYMENT_FAILED with sort and keyword
                if (preferenceManager.get("is_logged_in")) {
                    viewModel.fetchOrderHistory(
                        OrderHistoryQuery(
                            limit = pageSize,
                            filterStatus = orderType.toString(),
                            sortBy = "latest",
                            keyword = searchKeyword
                        )
                    )
                }
            }
            OrderStatusType.REJECTED.type -> {
                // Fetch REJECTED with sort and keyword
                if (preferenceManager.get("is_logged_in")) {
                    viewModel.fetchOrderHistory(
                        OrderHistoryQuery(
                            limit = pageSize,
                            filterStatus = orderType.toString(),
                            sortBy = "latest",
                            keyword = searchKeyword
                        )
                    )
                }
            }
            OrderStatusType.SUCCESS.type -> {
                // Fetch SUCCESS with sort and keyword
                if (preferenceManager.get("is_logged_in")) {
                    viewModel.fetchOrderHistory(
                        OrderHistoryQuery(
                            limit = pageSize,
                            filterStatus = orderType.toString(),
                            sortBy = "latest",
                            keyword = searchKeyword
                        )
                    )
                }
            }
            // TRANSACTION passes no filterStatus, so the query carries whatever OrderHistoryQuery
            // uses when that argument is left out.
            OrderStatusType.TRANSACTION.type -> {
                // Fetch without a status filter
                if (preferenceManager.get("is_logged_in")) {
                    viewModel.fetchOrderHistory(
                        OrderHistoryQuery(
                            limit = pageSize,
                            sortBy = "latest",
                            keyword = searchKeyword
                        )
                    )
                }
            }
        }
    }

    /**
     * Notifies the adapter only when something was removed, which avoids a redundant redraw on an
     * already empty list.
     */
    private fun clearAdapterData() {
        if (historyAdapter.datas.size > 0) {
            historyAdapter.datas.clear()
            historyAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The state view follows the result: Loading shows the spinner; Success, Failure and Empty
     * each also end the pull-to-refresh.
     */
    private fun handleOrderListResult(result: Result<List<OrderHistory>>) {
        when (result) {
            is Result.Success -> {
                msvOrderHistory.showContentState()
                stopRefreshing()
                // Sorted by createdAt, largest first, before being handed to the adapter, so the
                // newest order is on top whatever order the server used.
                showOrders(result.data.sortedByDescending { it.createdAt })
            }
            is Result.Loading -> {
                msvOrderHistory.showLoadingState()
            }
            is Result.Failure -> {
                msvOrderHistory.showErrorState(
                    result.message,
                    null,
                    resources.getDrawable(R.drawable.ic_img_something_wrong),
                    Pair(getString(R.string.action_retry)) {
                        // Retry reruns the full load with the same orderType and searchKeyword.
                        loadOrders()
                    }
                )
                stopRefreshing()
            }
            is Result.Empty -> {
                // An empty single-query result wipes any rows still in the adapter before the
                // empty state is shown.
                if (historyAdapter.datas.isNotEmpty()) {
                    historyAdapter.clear()
                }
                msvOrderHistory.showEmptyState(
                    getString(R.string.label_empty_orders),
                    resources.getDrawable(R.drawable.ic_img_err_no_order)
                )
                stopRefreshing()
            }
        }
    }

    /**
     * Mirrors handleOrderListResult for the grouped status queries, differing only in how Empty is
     * handled.
     */
    private fun handleOrderRefreshResult(result: Result<List<OrderHistory>>) {
        when (result) {
            is Result.Success -> {
                msvOrderHistory.showContentState()
                stopRefreshing()
                showOrders(result.data.sortedByDescending { it.createdAt })
            }
            is Result.Loading -> {
                msvOrderHistory.showLoadingState()
            }

            is Result.Failure -> {
                msvOrderHistory.showErrorState(
                    result.message,
                    null,
                    resources.getDrawable(R.drawable.ic_img_something_wrong),
                    Pair(getString(R.string.action_retry)) {
                        loadOrders()
                    }
                )
                stopRefreshing()
            }
            is Result.Empty -> {
                // The empty state appears only if nothing is listed yet; if the adapter already
                // holds orders, they stay visible and only the refresh spinner stops.
                if (historyAdapter.datas.isEmpty()) {
                    msvOrderHistory.showEmptyState(
                        getString(R.string.label_empty_orders),
                        resources.getDrawable(R.drawable.ic_img_err_no_order)
                    )
                }
                stopRefreshing()
            }
        }
    }

    private fun showOrders(history: List<OrderHistory>) {
        // Receives an already sorted list; relies on loadOrders having cleared the adapter so that
        // stale rows from an earlier load are not kept.
        historyAdapter.addOrUpdate(history)
    }
}

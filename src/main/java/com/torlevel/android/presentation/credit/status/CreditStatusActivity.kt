/*
 * Shows a paged list of credit statuses under a horizontal row of five filter chips. The filter
 * type (1 to 5) comes from the intent extra or a chip tap, and setFilterType turns it into the
 * statusCode and filterKey pair sent with every filterCreditStatusList request. Filter counts
 * arrive through the view model's LiveData and rebuild the chips each time they are fetched. The
 * list loads a first page of 10 and then further pages through the adapter's load-more callbacks.
 * A request counter makes sure only the newest first-page load can update the screen.
 */
package com.torlevel.android.presentation.credit.status

import android.content.Context
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevel.android.base.TorlevelBaseActivity
import com.torlevel.android.domain.credit.model.CreditStatus
import com.torlevel.android.domain.credit.model.CreditStatusFilterCount
import com.torlevel.android.presentation.credit.CreditStatusFilterListItemAdapter
import com.torlevel.android.presentation.credit.CreditStatusFilterListItemAdapter.CreditStatusFilterListItem
import com.torlevel.android.presentation.credit.CreditStatusListItemAdapter
import com.torlevel.android.presentation.credit.CreditViewModel
import com.torlevel.android.presentation.order.orderdetail.OrderDetailActivity
import com.torlevel.android.presentation.payment.PaymentOptionActivity
import com.torlevel.android.util.loadmore.BaseEndlessRecyclerAdapter
import com.torlevel.android.util.recyclerview.HorizontalSpaceItemDecoration
import com.torlevel.android.util.recyclerview.VerticalSpaceItemDecoration
import com.zenbevex.nucleo.data.Result
import com.zenbevex.nucleo.utils.extensions.gone
import com.zenbevex.nucleo.utils.extensions.setContentView
import com.zenbevex.nucleo.utils.extensions.setEmptyView
import com.zenbevex.nucleo.utils.extensions.setErrorView
import com.zenbevex.nucleo.utils.extensions.setLoadingView
import com.zenbevex.nucleo.utils.extensions.visible

import id.co.grosenia.android.R
import kotlinx.android.synthetic.main.activity_credit_status.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class CreditStatusActivity : TorlevelBaseActivity(),
    CreditStatusFilterListItemAdapter.CreditStatusFilterListener,
    CreditStatusListItemAdapter.CreditStatusListPayNowListener,
    BaseEndlessRecyclerAdapter.OnLoadMoreListener {

    companion object {
        /**
         * Carries an Int filter type (1 to 5). A missing extra reads as 0, which maps to
         * statusCode 0 with an empty filterKey and leaves no chip highlighted.
         */
        const val KEY_CREDIT_STATUS_FILTER = "credit_status_filter"
        
        object DeepLinkIntents
        
        /**
         * Launches this screen with the given filter type stored under KEY_CREDIT_STATUS_FILTER.
         */
        fun start(
            context: Context,
            filter: Int
        ) = context.startActivity<CreditStatusActivity>(
            KEY_CREDIT_STATUS_FILTER to filter
        )
    }

    private val viewModel: CreditViewModel by viewModel()
    /**
     * Type of the highlighted chip, where 0 means none. It also picks the scroll position in
     * buildFilterItems, since types 1 to 5 sit at positions 0 to 4.
     */
    private var selectedFilter = 0
    /**
     * Set only by setFilterType and passed with filterKey into every list request, so both must be
     * updated before a reload.
     */
    private var statusCode = 0
    private var filterKey = ""
    /**
     * Rebuilt from each filter-count result and reused by updateFilterSelection to move the
     * highlight without a refetch.
     */
    private var filterItems = mutableListOf<CreditStatusFilterListItem>()
    /**
     * Kept as a field, not created inline, so buildFilterItems can scroll the selected chip into
     * view.
     */
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(
        this,
        LinearLayoutManager.HORIZONTAL,
        false
    )

    private val creditStatusFilterListItemAdapter by lazy {
        CreditStatusFilterListItemAdapter(this, arrayListOf(), 19)
    }
    private val creditStatusListItemAdapter by lazy {
        CreditStatusListItemAdapter(this, arrayListOf())
    }

    private fun readFilterExtra() {
        // A null intent falls back to 0, the same as a missing extra.
        val filterType = intent?.getIntExtra(KEY_CREDIT_STATUS_FILTER, 0) ?: 0
        setFilterType(filterType)
        selectedFilter = filterType
    }

    private fun setupRecyclerViews() {
        // Setup filter list
        rvCreditPaymentStatusFilters.addItemDecoration(
            HorizontalSpaceItemDecoration(8, 15, 15, this)
        )
        rvCreditPaymentStatusFilters.layoutManager = layoutManager
        rvCreditPaymentStatusFilters.adapter = creditStatusFilterListItemAdapter

        // Setup credit list
        rv_credit_status_list.addItemDecoration(
            VerticalSpaceItemDecoration(10, this)
        )
        rv_credit_status_list.layoutManager = LinearLayoutManager(this)
        rv_credit_status_list.adapter = creditStatusListItemAdapter

        // The adapter watches this RecyclerView's scrolling and calls back onLoadMore below when
        // more items are needed.
        creditStatusListItemAdapter.setEndlessScroll(rv_credit_status_list)
        creditStatusListItemAdapter.setOnLoadMoreListener(this)
    }

    /**
     * fetchCredit refreshes the credit and fetchCreditStatusFilterCount the filter counts observed
     * in initObserver, and the list then restarts from its first page.
     */
    private fun loadCreditStatuses() {
        viewModel.fetchCredit()
        viewModel.fetchCreditStatusFilterCount()
        initialLoadCreditStatus()
    }

    /**
     * The chip row is visible only on Success; Loading, Failure and Empty all hide it, so stale
     * chips never show during a refetch.
     */
    private fun onFilterResult(result: Result<List<CreditStatusFilterCount>>) {
        when (result) {
            is Result.Loading -> {
                rvCreditPaymentStatusFilters.gone()
            }
            is Result.Success -> {
                rvCreditPaymentStatusFilters.visible()
                buildFilterItems(result.data)
            }
            is Result.Failure -> {
                rvCreditPaymentStatusFilters.gone()
            }
            is Result.Empty -> {
                rvCreditPaymentStatusFilters.gone()
            }
        }
    }

    //    HANDLE RELOAD
    private fun onRefreshSwipe() {
        initialLoadCreditStatus()
    }

    /**
     * Restarts the list from skip 0 with a page size of 10. Each call adds a new observer and
     * bumps initialLoadRequest, and older observers stay attached but drop their results. For
     * example, if a resume load is request 1 and a chip tap makes request 2, a late result from
     * request 1 sees 1 != 2 and is ignored.
     */
    private fun initialLoadCreditStatus() {
        creditStatusListItemAdapter.resetEndlessScroll()
        creditStatusListItemAdapter.clear()
        val request = ++initialLoadRequest
        viewModel.filterCreditStatusList(filterKey, statusCode, "", 0, 10)
            .observe(this) { result ->
                if (request == initialLoadRequest) onInitialLoadResult(result)
            }
    }

    private var initialLoadRequest = 0

    /**
     * The pull-to-refresh spinner is stopped for every state, including Loading. The error view's
     * retry action starts a fresh first-page load.
     */
    private fun onInitialLoadResult(result: Result<List<CreditStatus>>) {
        hideRefreshing()
        when (result) {
            is Result.Empty -> {
                msvCreditStatus.setEmptyView(
                    getString(R.string.error_credit_status_not_found),
                    ContextCompat.getDrawable(this, R.drawable.ic_img_err_no_order)
                )
            }
            is Result.Failure -> {
                msvCreditStatus.setErrorView(
                    result.error,
                    null,
                    ContextCompat.getDrawable(this, R.drawable.ic_img_err_no_order),
                    getString(R.string.action_retry) to { initialLoadCreditStatus() }
                )
            }
            is Result.Loading -> {
                msvCreditStatus.setLoadingView()
            }
            is Result.Success -> {
                msvCreditStatus.setContentView()
                showCreditList(result.data)
            }
        }
    }

    /**
     * Takes skip and limit from the adapter. Unlike the first-page load, there is no request
     * check, so every result reaches onLoadMoreResult.
     */
    private fun loadMoreCredit(skip: Int?, limit: Int?) {
        viewModel.filterCreditStatusList(filterKey, statusCode, "", skip, limit)
            .observe(this) { result ->
                onLoadMoreResult(result)
            }
    }

    /**
     * Empty tells the adapter no more pages exist. Success removes the footer spinner and appends
     * the page through addOrUpdate.
     */
    private fun onLoadMoreResult(result: Result<List<CreditStatus>>) {
        hideRefreshing()
        when(result) {
            is Result.Loading -> creditStatusListItemAdapter.showLoadMoreLoading()
            is Result.Empty -> creditStatusListItemAdapter.finishLoadMore()
            is Result.Failure -> creditStatusListItemAdapter.showLoadMoreError()
            is Result.Success -> {
                creditStatusListItemAdapter.apply {
                    hideLoadMoreLoading()
                    showCreditList(result.data)
                }
            }
        }
    }

    /**
     * Builds the five chips in fixed order with types 1 to 5, matching setFilterType. Counts for
     * types 1 to 3 are looked up by server status string and are null when that status is missing.
     * Types 4 and 5 always show 0. The adapter's contents are then replaced, and the list scrolls
     * so the selected chip leads, e.g. selectedFilter 3 scrolls to position 2.
     */
    private fun buildFilterItems(creditStatusFilterCountList: List<CreditStatusFilterCount>) {
        filterItems.clear()
        
        filterItems.add(
            CreditStatusFilterListItem(
                1,
                getString(R.string.menu_filter_credit_sudah_jatuh_tempo),
                creditStatusFilterCountList.find { it.status == "DUE & OVERDUE" }?.count,
                R.drawable.ic_sudah_jatuh_tempo
            )
        )
        
        filterItems.add(
            CreditStatusFilterListItem(
                2,
                getString(R.string.menu_filter_credit_belum_jatuh_tempo),
                creditStatusFilterCountList.find { it.status == "ISSUED" }?.count,
                R.drawable.ic_belum_jatuh_tempo
            )
        )
        
        filterItems.add(
            CreditStatusFilterListItem(
                3,
                getString(R.string.menu_filter_credit_menunggu_konfirmasi_penjual),
                creditStatusFilterCountList.find { it.status == "DRAFT" }?.count,
                R.drawable.ic_menunggu_konfirmasi
            )
        )
        
        filterItems.add(
            CreditStatusFilterListItem(
                4,
                getString(R.string.menu_filter_credit_sudah_dibayar),
                0,
                R.drawable.ic_sudah_bayar
            )
        )
        
        filterItems.add(
            CreditStatusFilterListItem(
                5,
                getString(R.string.menu_filter_credit_dibatalkan),
                0,
                R.drawable.ic_dibatalkan
            )
        )

        // Update filter list
        filterItems.find { it.type == selectedFilter }?.selected = true
        
        creditStatusFilterListItemAdapter.apply {
            clear()
            addOrUpdate(filterItems)
        }
        layoutManager.scrollToPositionWithOffset(selectedFilter - 1, 0)
    }

    /**
     * Maps a chip type to request parameters. Types 2 to 5 set statusCode 2, 1, 3 and 4 with an
     * empty key. Type 1 sends statusCode 0 with key "overdue", which differs from the fallback for
     * any other value (statusCode 0 with an empty key) only by that key.
     */
    private fun setFilterType(type: Int) {
        when (type) {
            1 -> {
                statusCode = 0
                filterKey = "overdue"
            }
            2 -> {
                statusCode = 2
                filterKey = ""
            }
            3 -> {
                statusCode = 1
                filterKey = ""
            }
            4 -> {
                statusCode = 3
                filterKey = ""
            }
            5 -> {
                statusCode = 4
                filterKey = ""
            }
            else -> {
                statusCode = 0
                filterKey = ""
            }
        }
    }

    /**
     * Subscribes once. Every later fetchCreditStatusFilterCount result flows through
     * onFilterResult and rebuilds the chips.
     */
    private fun initObserver() {
        viewModel.apply {
            creditStatusFilterCountLiveData.observe(this@CreditStatusActivity) { status ->
                onFilterResult(status)
            }
        }
    }

    private fun showCreditList(creditStatusList: List<CreditStatus>) {
        creditStatusListItemAdapter.addOrUpdate(creditStatusList)
    }

    /**
     * Clears the old highlight before setting the new one, so at most one chip stays selected,
     * then pushes the same list back to the adapter.
     */
    private fun updateFilterSelection() {
        filterItems.find { it.selected }?.selected = false
        filterItems.find { it.type == selectedFilter }?.selected = true
        creditStatusFilterListItemAdapter.addOrUpdate(filterItems)
    }

    private fun hideRefreshing() {
        if (refreshLayout.isRefreshing) refreshLayout.isRefreshing = false
    }

    /**
     * Order matters here. selectedFilter must change before the highlight moves, and setFilterType
     * must run before the reload so the request uses the new statusCode and filterKey.
     */
    override fun onFilterSelected(view: View, position: Int, filterType: Int) {
        selectedFilter = filterType
        updateFilterSelection()
        setFilterType(selectedFilter)
        initialLoadCreditStatus()
    }

    override val layoutResource = R.layout.activity_credit_status

    override fun initAction() {
        creditStatusFilterListItemAdapter.setListener(this)
        creditStatusListItemAdapter.setOnPayNowListener(this)
        refreshLayout.setOnRefreshListener { onRefreshSwipe() }
    }

    /**
     * Reads the filter extra into statusCode, filterKey and selectedFilter. readFilterExtra
     * repeats the same reads with the same result.
     */
    override fun initIntent() {
        intent?.let {
            val filterType = it.getIntExtra(KEY_CREDIT_STATUS_FILTER, 0)
            setFilterType(filterType)
            selectedFilter = filterType
            readFilterExtra()
        }
    }

    override fun initLib() {
    }

    /**
     * Only the filter-count observer is set up here, because list results are observed per
     * request.
     */
    override fun initProcess() {
        initObserver()
    }

    /**
     * The RecyclerViews are given their adapters before loading starts, so results have somewhere
     * to go.
     */
    override fun initUI() {
        setupToolbar(toolbar, getString(R.string.title_credit_status), true)
        setupRecyclerViews()
        loadCreditStatuses()
    }

    override fun onLoadMore(skip: Int?, limit: Int?, totalItemsCount: Int?, view: RecyclerView?) {
        loadMoreCredit(skip, limit)
    }

    /**
     * The adapter's error footer is shown again and the same page is requested; its result then
     * replaces the footer through onLoadMoreResult.
     */
    override fun onLoadMoreRetryButtonClicked(skip: Int?, limit: Int?) {
        creditStatusListItemAdapter.showLoadMoreError()
        loadMoreCredit(skip, limit)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home acts as back, and the item is still passed on to the superclass.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Refetches the credit, the chip counts and the first page on every resume. This means data
     * changed on the order or payment screens shows up on return.
     */
    override fun onResume() {
        super.onResume()
        loadCreditStatuses()
    }

    /**
     * Opens the order detail for the tapped card's orderId.
     */
    override fun onCardClicked(view: View, position: Int, orderId: String) {
        OrderDetailActivity.start(this, orderId)
    }

    /**
     * Opens payment options in credit mode for that orderId.
     */
    override fun onPayNowClicked(view: View, position: Int, orderId: String) {
        PaymentOptionActivity.startCreditActivity(this, orderId)
    }
}
